/*
 * A loading spinner that always runs in indeterminate mode and draws its animation from the
 * progressbar_anim drawable instead of the theme default.
 */
package com.cg.media.widget.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.cg.media.R;

// 继承ProgressBar类
public class VideoProgressBar extends ProgressBar {
    public VideoProgressBar(Context context) {
        this(context, null);
    }

    public VideoProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors pass their arguments through to this one, so every way of
     * creating the bar installs the animation and turns on indeterminate mode.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public VideoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //刚开始初始化时显示的动画效果
        setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar_anim));
        // Indeterminate mode shows the animation
        setIndeterminate(true);
    }

}
