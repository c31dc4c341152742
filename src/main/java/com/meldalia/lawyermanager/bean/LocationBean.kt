package com.meldalia.lawyermanager.bean

import b.b.b.a_2

data class LocationBean(var name: String? = null, val city: List<CityBean>) : a_2 {
    /**
     * Picker text is the name, which may be null; city has no default.
     */
    override fun getPickerViewText(): String? {
        return name
    }
}
