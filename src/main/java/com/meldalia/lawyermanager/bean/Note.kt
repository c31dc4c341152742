/*
 * Immutable, Serializable record whose content and relatedId may be null.
 */
package com.meldalia.lawyermanager.bean

import java.io.Serializable

data class Note(val content: String?,
                val tag: Int,
                val relatedId: String?) : Serializable
