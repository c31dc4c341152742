/*
 * Flattens a HireBean into the rows of a sectioned list: for each group, one header row made from
 * its value, followed by one row per label.
 */
@file:JvmName("HireBeanKt")

package com.meldalia.lawyeryuyao.bean

/**
 * 扩展：转为分组类型对象
 * */
fun HireBean.toHireSectionBean(): MutableList<HireSectionBean> {
    val lists = mutableListOf<HireSectionBean>()
    // A null list or null labels add nothing, so the result can be empty.
    list?.forEach {
        lists.add(HireSectionBean(true, it.value.toString()))
        it.label?.forEach { value ->
            lists.add(HireSectionBean(value))
        }
    }
    return lists
}
