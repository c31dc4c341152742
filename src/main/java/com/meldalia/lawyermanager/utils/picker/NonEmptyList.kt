/*
 * Rejects empty path lists so the Maybe from pickImages completes without a value.
 */
package com.meldalia.lawyermanager.utils.picker

import io.reactivex.functions.Predicate

object NonEmptyList : Predicate<List<String>> {
    override fun test(list: List<String>): Boolean = list.isNotEmpty()
}
