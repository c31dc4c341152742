/*
 * Offers a picker its name as display text, alongside a list of CityBean entries.
 */
package com.meldalia.lawyermanager.bean

import com.contrarywind.interfaces.IPickerViewData

data class LocationBean(var name: String? = null, val city: List<CityBean>) : IPickerViewData {
    override fun getPickerViewText(): String? {
        return name
    }
}
