/*
 * Modal prompt whose texts and level can be set before or after it is shown. Each setter stores
 * its value and calls applyTexts, which does nothing until onCreate has found the views. onCreate
 * then applies whatever was stored, so values set before show() are kept. Each button click
 * dismisses the dialog first and then calls the listener's matching method, if a listener is set.
 */
package com.zalvoto.f_tvt_base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvoto.f_tvt_base.R;

/**
 * Prompt with a title, a message and a left and a right button. Level 1 is a notice and shows only
 * the right button; any other level shows both. A button click closes the dialog, then calls the
 * listener.
 */
public class MessageDialog extends Dialog {

    private CharSequence title;
    private CharSequence message;
    private CharSequence leftButtonText;
    private CharSequence rightButtonText;
    /**
     * Defaults to 2, so both buttons show unless setLevel(1) is called; only the value 1 hides the
     * left button.
     */
    private int level = 2;
    /**
     * May be null, and clicks still dismiss the dialog.
     */
    private ButtonClickListener buttonClickListener;

    private TextView titleView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;

    public MessageDialog(Context context, int style) {
        super(context, style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_dialog_message);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.tv_message_dialog_title);
        messageView = findViewById(R.id.tv_message_dialog_message);
        leftButton = findViewById(R.id.tv_message_dialog_left);
        rightButton = findViewById(R.id.tv_message_dialog_right);
        leftButton.setOnClickListener(v -> {
            dismiss();
            if (buttonClickListener != null) {
                buttonClickListener.onLeftButtonClick();
            }
        });
        rightButton.setOnClickListener(v -> {
            dismiss();
            if (buttonClickListener != null) {
                buttonClickListener.onRightButtonClick();
            }
        });
        applyTexts();
    }

    private void applyTexts() {
        // The views exist only after onCreate; before that, the setters only store their values.
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        // A null or empty title hides the title view entirely instead of leaving an empty line.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        leftButton.setText(leftButtonText);
        rightButton.setText(rightButtonText);
        leftButton.setVisibility(level == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        applyTexts();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        applyTexts();
    }

    public void setLeftButtonText(CharSequence text) {
        this.leftButtonText = text;
        applyTexts();
    }

    public void setRightButtonText(CharSequence text) {
        this.rightButtonText = text;
        applyTexts();
    }

    public void setLevel(int level) {
        this.level = level;
        applyTexts();
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public interface ButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }
}
