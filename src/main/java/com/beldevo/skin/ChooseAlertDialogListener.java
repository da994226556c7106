/*
 * Callback for an alert dialog's two buttons, each given the current type.
 */
package com.beldevo.skin;

public interface ChooseAlertDialogListener {
    void ChooseAlertDialog_Positive_Clicked(int currentType);

    void ChooseAlertDialog_Negative_Clicked(int currentType);
}
