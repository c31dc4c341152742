/*
 * Turns numeric status codes, kept as strings, into Chinese display labels for share review,
 * reservations, question type, satisfaction and adoption. Each table is an ArrayMap filled once in
 * the init block, which runs when the object is first accessed. Callers read the tables through
 * the extension functions in BeanStateMapKt, and a code with no entry yields null.
 */
package com.meldalia.lawyermanager.bean

import android.util.ArrayMap

object BeanStateMap{

    /**
     *

    - 1-已通过

    - 2-未通过

    - 3-待审核

     */
    val shareState  = ArrayMap<String,String>(4)

    /**
     *

    - 0-预约中

    - 1-预约成功

    - 2-已完成

    - 3-已拒绝

    - 4-已撤销

    - 5-已过时

     *
     */
    val reservationState = ArrayMap<String,String>(4)

    /**
     *

    - 用户类别

    - 0-法律问题

    - 1-非法律问题

     *
     */
    val lawQuestion = ArrayMap<String,String>(4)

    /**
     *

    - 已服务完成的律师评价（1-针对该律师的满意度评价）

    - 满意度(0-满意，1-一般，2-不满意)

     *
     */
    val satisfaction = ArrayMap<String,String>(4)

    /**
     *

    - 已服务完成的律师评价（2-针对该律师提供援助程序的评价）

    - 采纳情况(0-采纳，1-部分采纳，2-不采纳)

     *
     */
    val adoption = ArrayMap<String,String>(4)


    init {
        adoption.put("0","采纳")
        adoption.put("1","部分采纳")
        adoption.put("2","不采纳")

        satisfaction.put("0","满意")
        satisfaction.put("1","一般")
        satisfaction.put("2","不满意")

        // Key "0" is stored with a null label, so looking it up returns null just like a missing
        // key; only containsKey tells the two apart.
        lawQuestion.put("0",null)
        lawQuestion.put("1","非法律问题")

        // Six entries outgrow the initial capacity of 4, and ArrayMap grows to fit them.
        reservationState.put("0","预约中")
        reservationState.put("1","预约成功")
        reservationState.put("2","已完成")
        reservationState.put("3","已拒绝")
        reservationState.put("4","已撤销")
        reservationState.put("5","已过时")

        // No "0" entry exists here, so "0".shareState() returns null.
        shareState.put("1","已通过")
        shareState.put("2","未通过")
        shareState.put("3","待审核")

    }

}
