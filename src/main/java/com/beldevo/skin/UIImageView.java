/*
 * Image button that swaps between normal, pressed and disabled drawables. It centres a smaller
 * image inside its touch area with padding. configure must run first: it stores the resources and
 * sizes and attaches the listeners. A plain button shows the pressed image while a finger is down
 * on it. A toggle button flips its image on each click instead. Either kind reports clicks, with
 * the toggled flag, to an onCustomClickListener.
 */
package com.beldevo.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.network.onCustomClickListener;

public class UIImageView extends AppCompatImageView {

    /**
     * This flag is what both listeners check; the overriding setEnabled only records it and swaps
     * the image.
     */
    private boolean enabled = true;

    private int normalResId, pressedResId, disabledResId;
    private int width, height;// 按钮区域宽度高度
    private int imageWidth, imageHeight;// 图片显示区域宽与高

    private boolean toggleable;

    /**
     * Only changes on click when toggleable and clickChangeEnabled are both set, or when
     * setClickState sets it directly.
     */
    boolean toggled = false;// 状态

    onCustomClickListener customClickListener;

    boolean clickChangeEnabled = true;

    private int layoutX, layoutY;

    public boolean getEnabled() {
        return enabled;
    }

    public void setClickChangeState(boolean enabled) {
        clickChangeEnabled = enabled;
    }

    /**
     * Forces the toggle state and its image without notifying the click listener.
     */
    public void setClickState(boolean state) {
        setImageResource(state ? pressedResId : normalResId);
        toggled = state;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        setImageResource(enabled ? normalResId : disabledResId);
    }

    /**
     * Reapplies the centring padding on every image change. For example, a 100-wide button with a
     * 60-wide image gets 20 on each side.
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (width != imageWidth) {
            int paddingX = (width - imageWidth) / 2;
            int paddingY = (height - imageHeight) / 2;
            this.setPadding(paddingX, paddingY, paddingX, paddingY);
        }
    }

    public UIImageView(Context context) {
        super(context);

    }

    /**
     * Sizes must be set before the first setImageResource call, because that call computes padding
     * from them.
     */
    public void configure(int normalResId, int pressedResId, int disabledResId, boolean toggleable, int btnWidth, int imageWidth, int btnHeight, int imageHeight) {
        this.width = btnWidth;
        this.height = btnHeight;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.normalResId = normalResId;
        this.pressedResId = pressedResId;
        this.disabledResId = disabledResId;
        this.toggleable = toggleable;

        setImageResource(normalResId);
        this.setScaleType(ScaleType.FIT_XY);

        if (btnWidth != imageWidth) {
            int paddingX = (btnWidth - imageWidth) / 2;
            int paddingY = (btnHeight - imageHeight) / 2;
            this.setPadding(paddingX, paddingY, paddingX, paddingY);
        }
        if (!toggleable) {
            // Pressed feedback through touch is only wired for non-toggle buttons; toggle buttons
            // change image in the click handler instead.
            this.setOnTouchListener(new View.OnTouchListener() {
                boolean pressedOutside = false;
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!enabled) {
                        return false;
                    }
                    Logger.log("UIImageView", "" + event.getAction());
                    int eventaction = event.getAction();
                    if (eventaction == MotionEvent.ACTION_DOWN) {
                        ((ImageView) v).setImageResource(pressedResId);
                    } else if (eventaction == MotionEvent.ACTION_MOVE) {
                        if (!pressedOutside) {
                            float x = event.getX();
                            float y = event.getY();
                            // Once the finger leaves the button's bounds, the normal image returns
                            // and stays until the gesture ends, even if the finger comes back.
                            if (x < 0 || x > width || y < 0 || y > height) {
                                pressedOutside = true;
                                ((ImageView) v).setImageResource(normalResId);
                            }
                        }
                    } else if (eventaction == MotionEvent.ACTION_CANCEL
                            || eventaction == MotionEvent.ACTION_UP) {

                        // pressedOutside is cleared at the end of the gesture so the next press
                        // starts fresh.
                        if (!pressedOutside) {
                            ((ImageView) v).setImageResource(normalResId);
                        } else {
                            pressedOutside = false;
                        }
                    }

                    // Returning false leaves the event to the view's own handling, which the click
                    // listener below depends on.
                    return false;
                }
            });
        }
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!enabled) {
                    return;
                }
                if (toggleable && clickChangeEnabled) {
                    toggled = !toggled;
                    setImageResource(toggled ? pressedResId : normalResId);
                }
                if (customClickListener != null) {
                    // A non-toggle button passes whatever toggled was last set to, which stays
                    // false unless setClickState changed it.
                    customClickListener.onCustomClick(view, toggled);
                }
            }
        });
    }

    public void setCustomClickListener(onCustomClickListener onCustomClickListener) {
        customClickListener = onCustomClickListener;
    }

    /**
     * Places the button at layoutX, layoutY through AbsoluteLayout parameters and recomputes its
     * padding.
     */
    public void setLayoutBounds(int btnWidth, int imageWidth, int btnHeight, int imageHeight, int layoutX, int layoutY) {
        // 判断大小和位置是否有变化
        if (btnWidth == width && btnHeight == height && this.layoutX == layoutX && this.layoutY == layoutY) {
            return;
        }
        this.width = btnWidth;
        this.height = btnHeight;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
        this.layoutX = layoutX;
        this.layoutY = layoutY;
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, layoutX, layoutY);
        this.setLayoutParams(params);
        if (btnWidth != imageWidth) {
            int paddingX = (btnWidth - imageWidth) / 2;
            int paddingY = (btnHeight - imageHeight) / 2;
            this.setPadding(paddingX, paddingY, paddingX, paddingY);
        } else {
            // When the image fills the button, padding from an earlier, smaller image is cleared.
            this.setPadding(0, 0, 0, 0);
        }
    }
}
