/*
 * A text view whose background starts as the theme color and can stand in for a check mark or a
 * switch. setChecked records the state and, in mode 2, sets tick icons or, in mode 3, switch icons
 * as the background. In mode 0, the starting value, and in any other mode only the state changes.
 * toggle inverts the state through setChecked, so the icons stay in step.
 */
package com.beldevo.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalvoto.b_tvt_live.R;
import com.beldevo.network.GlobalUnit;

public class UICHTextView extends AppCompatTextView {
	private int tickOnIcon = R.drawable.tick_on;
	private int tickOffIcon = R.drawable.tick_off;
	private int switchOpenIcon = R.drawable.switch_open;
	private int switchCloseIcon = R.drawable.switch_close;
	private boolean checked = false;
	private int mode = 0;

	public UICHTextView(Context context) {
		super(context);
		this.setBackgroundColor(context.getResources().getColor(GlobalUnit.m_iThemeColor));
	}


	public void setChecked(boolean state) {
		checked = state;
		if (checked) {
			if (mode == 2) {
				this.setBackgroundResource(tickOnIcon);
			} else if (mode == 3) {
				this.setBackgroundResource(switchOpenIcon);
			}
		} else {
			if (mode == 2) {
				this.setBackgroundResource(tickOffIcon);
			} else if (mode == 3) {
				this.setBackgroundResource(switchCloseIcon);
			}
		}
	}

	public void toggle() {
		boolean pre = !checked;
		setChecked(pre);
	}

	public UICHTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(context.getResources().getColor(GlobalUnit.m_iThemeColor));
	}
}
