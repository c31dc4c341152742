/*
 * Extension and top-level functions look up a code's label in BeanStateMap and return null for
 * unknown codes; JvmName sets the Java class these functions compile into.
 */
@file:JvmName("BeanStateMapKt")

package com.meldalia.lawyermanager.bean

fun String.toAdoption(): String? = BeanStateMap.adoption[this]

fun String.toSatisfaction(): String? = BeanStateMap.satisfaction[this]

/**
 * Without a distinct JVM name this would clash with the extension above, since both compile to a
 * static toAdoption(String).
 */
@JvmName("adoptionOf")
fun toAdoption(code: String): String? = code.toAdoption()

@JvmName("satisfactionOf")
fun toSatisfaction(code: String): String? = code.toSatisfaction()

fun String.toLawQuestion(): String? = BeanStateMap.lawQuestion[this]

fun String.reservationState(): String? = BeanStateMap.reservationState[this]

fun String.shareState(): String? = BeanStateMap.shareState[this]
