// Stand-in for Android-PickerView's IPickerViewData (obfuscated b.b.b.a_2): an option item that
// gives its own wheel text.
package b.b.b;

public interface a_2 {
    String getPickerViewText();
}
