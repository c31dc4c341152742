/*
 * Wraps Label in the adapter library's SectionEntity, so one list can hold both header rows and
 * Label rows.
 */
package com.meldalia.lawyeryuyao.bean

import com.chad.library.adapter.base.entity.SectionEntity
import java.io.Serializable

class HireSectionBean : SectionEntity<Label>, Serializable {

    /**
     * Header row that carries only its text.
     */
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
    constructor(t: Label?) : super(t)

}
