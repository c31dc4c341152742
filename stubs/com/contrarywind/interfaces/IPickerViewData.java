// Stand-in for Android-PickerView's com.contrarywind.interfaces.IPickerViewData: an option item that
// gives its own wheel text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
