/*
 * Wraps one string as a picker item that displays exactly that string.
 */
package com.braroro.magicpotato.mvp.model.picker

import com.contrarywind.interfaces.IPickerViewData

class PickerBean(val string: String) : IPickerViewData {
    override fun getPickerViewText(): String {
        return string
    }
}
