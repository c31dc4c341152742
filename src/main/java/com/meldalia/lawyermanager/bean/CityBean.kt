/*
 * City name with its area names; both fields are nullable and mutable.
 */
package com.meldalia.lawyermanager.bean

data class CityBean(
    var name: String? = null,
    var area: List<String>? = null
) {
}
