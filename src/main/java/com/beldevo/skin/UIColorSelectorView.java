/*
 * Maps a horizontal position to one entry of a fixed palette of hex colors. setColor(x) picks the
 * band i where i*step <= x < (i+1)*step, parses that entry, keeps it for getColor and passes it to
 * the preview view, which requests a repaint. step sets how wide each band is in pixels.
 */
package com.beldevo.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.beldevo.network.GlobalUnit;

/*
 *  A palette style color selector.
 */
@SuppressLint("DrawAllocation")
public class UIColorSelectorView extends BaseAbsoluteLayout {
    
	private int color;
	private int step;
	private ColorPreviewView previewView;
	private String[] colors = {"#ffffff","#eedbd8","#eebbb5","#ee9589","#ee6c5b","#ee4130","#ee1b0f","#ee0503",
			"#ee0012","#ee0040","#ee0081","#ee00c5","#e700e8","#c000ee","#8000ee","#3e00ee",
			"#0702ee","#0014ee","#0036ee","#0088f4","#0088EE","#00B5EE","#00d8ee","#00ebe8",
			"#00eed2","#00eeaf","#00ee82", "#00ee56","#00ee2f","#00ee10","#08ee02","#21ee00",
			"#42ee00","#6aee00","#91ee00","#b5ee00","#d6ee00","#ebe900","#eecb00","#ee9900",
			"#ee6200","#ee2d00","#e90500","#bc0000","#6d0000","#230000","#030000"};

	public interface ColorSelectorListener {
    }
    
	public UIColorSelectorView(Context context) {
		super(context);
        
        int width = GlobalUnit.dip2px(getContext(), 5);
	}

    private void setColor(float x){
		for (int i = 0; i < colors.length; i++){
			// With step 10, x 25 selects index 2; an x below 0 or past the last band matches
			// nothing and leaves the color unchanged.
			if (x >= i * step && x < (i + 1) * step){
				color = Color.parseColor(colors[i]);
				previewView.setPreviewColor(color);
				break ;
			}
		}
    }
    
	public void setColorSelectorListener(ColorSelectorListener listener) {
    }
    
    public int getColor() {
        return color;
    }
    
    class ColorPreviewView extends View{

		private Paint paint;

		ColorPreviewView(Context context) {
			super(context);
		}

		/**
		 * invalidate schedules a redraw so the new color appears.
		 */
		public void setPreviewColor(int color){
			paint.setColor(color);
			invalidate();
		}
    }
}
