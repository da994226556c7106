/*
 * Builds and shows MessageDialog boxes with the R.style.AlarmDialog style. showConfirmDialog and
 * showTwoButtonDialog fill in the cancel and sure button labels and the warning title from string
 * resources. They then pass everything to showFullDialog, which sets every field and shows the
 * dialog.
 */
package com.zalvoto.f_tvt_base.utils;

import android.content.Context;

import com.zalvoto.f_tvt_base.R;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;

public class DialogUtils {


    /**
     * 两个按钮提示框
     */
    public static void showConfirmDialog(Context context, String info, MessageDialog.ButtonClickListener clickListener) {
        // The cancel label goes on the left button and the sure label on the right.
        showTwoButtonDialog(context, context.getString(R.string.common_text_cancel), context.getString(R.string.common_text_sure), info, clickListener);
    }

    /**
     * 两个按钮提示框
     */
    public static MessageDialog showTwoButtonDialog(Context context, String leftBtnName, String rightBtnName, String info, MessageDialog.ButtonClickListener clickListener) {
        // Every dialog made through this method gets level 2 and the warning title string.
        return showFullDialog(context, leftBtnName, rightBtnName, info, context.getString(R.string.common_text_warr), 2, clickListener);
    }

    /**
     * 提示框
     */
    public static void showLevelDialog(Context context, String info, int level, MessageDialog.ButtonClickListener clickListener) {
        showFullDialog(context, context.getString(R.string.common_text_cancel), context.getString(R.string.common_text_sure), info, context.getString(R.string.common_text_warr), level, clickListener);
    }

    /**
     * 提示框
     */
    public static MessageDialog showFullDialog(Context context, String leftBtn, String rightBrn, String info, String title, int level, MessageDialog.ButtonClickListener clickListener) {
        // The dialog is shown before it is returned, so callers get a visible dialog they can keep
        // for dismissing later.
        MessageDialog dialog = new MessageDialog(context,R.style.AlarmDialog);
        dialog.setLeftButtonText(leftBtn);
        dialog.setRightButtonText(rightBrn);
        dialog.setMessage(info);
        dialog.setTitle(title);
        dialog.setButtonClickListener(clickListener);
        dialog.setLevel(level);
        dialog.show();
        return dialog;
    }
}
