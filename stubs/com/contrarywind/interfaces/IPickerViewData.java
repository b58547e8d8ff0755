// Stand-in for Android-PickerView 4.1.x (com.contrarywind): the text an option item shows.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
