package com.zalvoto.f_tvt_base.widget.picker.model;

/**
 * An entry of an option picker: the text the picker shows for it.
 */
public interface PickerItem {
    String getPickerViewText();
}
