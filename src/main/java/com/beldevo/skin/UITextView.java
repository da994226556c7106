/*
 * Single-line, ellipsized label that shows its full text in a popup while it is pressed. The popup
 * holds a copy of the constructor text and style. showPopup places it just above the view: centred
 * over it, or pinned to the view's left edge and narrowed when the text would run past the
 * screen's right edge.
 */
package com.beldevo.skin;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldevo.network.GlobalUnit;

public class UITextView extends TextView {

    private TextView popupText;
    private PopupWindow popup;

    /**
     * Integer math multiplies first: with spaceT at 20, a 1136-wide screen gives 20 and a
     * 2272-wide screen gives 40.
     */
    private final int padding = SkinDimens.spaceT * GlobalUnit.m_iScreenWidth / 1136;

    public UITextView(Context context, String text, int fontSize, int color, int gravity) {
        super(context);
        // The popup keeps this constructor text; a later setText on this view does not change it.
        initPopup(text, fontSize, color, gravity);
        this.setText(text);
        this.setTextSize(fontSize);
        this.setTextColor(color);

        this.setGravity(gravity);
        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
    }

    private void showPopup() {
        int[] location = new int[2];
        this.getLocationInWindow(location);
        int locationX = location[0];
        int locationY = location[1];

        TextPaint paint = this.getPaint();
        Rect rect = new Rect();
        paint.getTextBounds(popupText.getText().toString(), 0, popupText.getText().toString().length(), rect);
        // The width estimate adds the unscaled spaceT to the measured text, using this view's
        // paint rather than the popup's.
        int width = rect.width() + SkinDimens.spaceT;

        int viewWidth = getLayoutParams().width;
        // For example, with the view at x 900 on a 1136 screen and text 300 wide, the popup is cut
        // to 236 and shown at x 900.
        if (width + locationX > GlobalUnit.m_iScreenWidth) {
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(GlobalUnit.m_iScreenWidth - locationX, ActionBar.LayoutParams.WRAP_CONTENT);
            popupText.setLayoutParams(params);
            popup.setWidth(GlobalUnit.m_iScreenWidth - locationX);
            popup.showAtLocation(UITextView.this, Gravity.NO_GRAVITY, locationX, locationY - padding);

        } else {
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            popupText.setLayoutParams(params);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Centres the popup: a view 200 wide and text 120 wide puts it at locationX plus 40.
            popup.showAtLocation(UITextView.this, Gravity.NO_GRAVITY, locationX + (viewWidth - width) / 2, locationY - padding);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            showPopup();
        } else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            popup.dismiss();
        }

        // Returning true keeps the up and cancel events coming, so the popup is always dismissed.
        return true;
    }

    private void initPopup(String text, int fontSize, int color, int gravity) {
        popupText = new TextView(this.getContext());
        popupText.setText(text);
        popupText.setTextColor(color);
        popupText.setBackgroundColor(0xFFFFFFFF);// 白色背景
        popupText.getBackground().setAlpha(203);// 80%透明度
        popupText.setTextSize(fontSize);
        popupText.setGravity(gravity);

        popup = new PopupWindow(popupText, ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
