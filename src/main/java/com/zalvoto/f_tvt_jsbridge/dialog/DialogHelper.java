/*
 * Shows a two-button confirm dialog with the given message, passing the localized cancel and sure
 * labels and the click listener to DialogUtils.
 */
package com.zalvoto.f_tvt_jsbridge.dialog;

import android.content.Context;

import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_jsbridge.R;

public class DialogHelper {

    public static void showConfirmDialog(
            Context context, String msg, MessageDialog.ButtonClickListener listener) {

        DialogUtils.showTwoButtonDialog(
                context,
                context.getString(R.string.common_text_cancel),
                context.getString(R.string.common_text_sure),
                msg,
                listener);
    }
}
