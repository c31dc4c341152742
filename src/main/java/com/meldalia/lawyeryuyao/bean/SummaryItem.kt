/*
 * Holds one summary record with every field nullable and defaulted, and derives employmentIds from
 * employmentRecordIds.
 */
package com.meldalia.lawyeryuyao.bean

import com.meldalia.lawyeryuyao.extractPageNumbers
import java.io.Serializable

/**
 * employmentIds is recomputed on every read and is null whenever employmentRecordIds is null.
 */
data class SummaryItem(
    val content: String? = "",
    val employmentRecordIds: String? = "",
    val id: Int? = 0,
    val lastModifiedTime: String? = "",
    val lawyerId: Int? = 0,
    val selfAssessment: String? = "",
    val selfAssessmentBasis: String? = "",
    val title: String? = ""
) : Serializable {
    // Derived from employmentRecordIds
    val employmentIds: String?
    get() = employmentRecordIds?.extractPageNumbers()
}
