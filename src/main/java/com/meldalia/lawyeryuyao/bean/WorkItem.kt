package com.meldalia.lawyeryuyao.bean

import java.io.Serializable

data
class WorkItem(
    val content: String? = "",
    val createTime: String? = "",
    val deptId: String = "",
    val deptName: String? = "",
    val deptType: String = "",
    val fileUrl: String? = "",
    val id: Int = 0,
    val lawyerId: Int? = 0,
    val modifyTime: String? = "",
    val title: String = "",
    val updateFlag: Boolean = false,
    val workBeginTime: String = "",
    val workEndTime: String? = ""
) : Serializable{
    // First 16 characters of workBeginTime
    val workBeginTimeHint:String
       get() {
           // A 19-character value drops its last 3; a shorter one, the default "" too, stays whole.
           return workBeginTime.take(16)
       }
}
