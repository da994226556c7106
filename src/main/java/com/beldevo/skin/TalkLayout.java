/*
 * Builds and lays out a push-to-talk panel inside an absolute layout, with a title bar holding a
 * close button, a divider, a volume line, a square press button and a label. initViews must run
 * once, after this layout has layout params, because it creates the children that UpdateLayout and
 * the setters use. Sizes scale design constants from SkinDimens against a reference screen 640
 * wide and 1136 high, using the screen size in GlobalUnit. Pressing the button recolors the volume
 * line, changes the label and reports 256 to the callback; release or cancel restores them and
 * reports 257.
 */
package com.beldevo.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import com.zalvoto.b_tvt_live.R;
import com.beldevo.activity.MainViewActivity;
import com.beldevo.network.GlobalUnit;

public class TalkLayout extends BaseAbsoluteLayout {
	private VoiceLineView voiceLine;
	private TalkCallback callback;
	private TextView pressLabel;
	private Button pressButton;
	private BaseAbsoluteLayout container;
	private TextView titleView;
	private Button closeButton;
	private TextView divider;

	public TalkLayout(Context context, MainViewActivity activity) {
		super(context, activity);
	}

	/**
	 * Keeps each child's current size and only recomputes positions; true scales spaceT by screen
	 * width and sets the background fully opaque, while false scales it by screen height and sets
	 * alpha 230.
	 */
	public void UpdateLayout(boolean screenOrientation)
	{
		//1.获取当前界面上各个元素的大小，以及输入子布局大小
		int containerWidth = getLayoutParams().width;
		int containerHeight = getLayoutParams().height;
		int closeButtonWidth = closeButton.getLayoutParams().width;
		int titileViewHeight = titleView.getLayoutParams().height;
		// For example, spaceT 20 on a screen 1280 wide gives 20 * 1280 / 640 = 40.
		int spaceT = SkinDimens.spaceT * (screenOrientation ? GlobalUnit.m_iScreenWidth : GlobalUnit.m_iScreenHeight) / 640;
		// Leaves room for the close button plus three gaps, matching the width used in initViews,
		// where the close button is spaceP wide.
		int titileViewWidth = containerWidth - closeButtonWidth - 3 * spaceT;
		int voiceLineWidth = voiceLine.getLayoutParams().width;
		int voiceLineHeight = voiceLine.getLayoutParams().height;
		int pressLabelHeight = pressLabel.getLayoutParams().height;

		//2.根据新的上下文，重新计算各个元素的位置
		container.setLayoutParams(new AbsoluteLayout.LayoutParams(containerWidth,containerHeight,0,0));
		container.getBackground().setAlpha(screenOrientation ? 255 : 230);
		titleView.setLayoutParams(new AbsoluteLayout.LayoutParams(titileViewWidth, titileViewHeight, spaceT, 0));
		closeButton.setLayoutParams(new AbsoluteLayout.LayoutParams(closeButtonWidth, closeButtonWidth
				,containerWidth-closeButtonWidth-spaceT,(titileViewHeight-closeButtonWidth)/2));
		divider.setLayoutParams(new AbsoluteLayout.LayoutParams(containerWidth,1,0,titileViewHeight+0));
		// Half the height left below the title after the square press button; a container of 600
		// with a title of 80 and a button of 200 gives 160, with the volume line centered in the
		// upper band.
		int middleHeight = (containerHeight - titileViewHeight - voiceLineWidth) / 2;
		voiceLine.setLayoutParams(new AbsoluteLayout.LayoutParams(voiceLineWidth, voiceLineHeight,
				(containerWidth-voiceLineWidth)/2,titileViewHeight+0+(middleHeight-voiceLineHeight)/2));
		pressButton.setLayoutParams(new AbsoluteLayout.LayoutParams(voiceLineWidth, voiceLineWidth,
				(containerWidth - voiceLineWidth) / 2, titileViewHeight + middleHeight));
		// Centered in the lower band, measured from the bottom: 600 - 40 - (160 - 40) / 2 = 500,
		// the same top that initViews computes as 80 + 160 + 60 + 200.
		pressLabel.setLayoutParams(new AbsoluteLayout.LayoutParams(containerWidth, pressLabelHeight,
				0, containerHeight - pressLabelHeight - (middleHeight - pressLabelHeight)/2));
	}
	//bind the click listener of dialog
	public void setCallback(TalkCallback callback) {
		this.callback = callback;
	}
	
    public void setColor(int color) {
    	voiceLine.setPaintColor(color); 
    }

    public void setTitle(String title) {
    	this.titleView.setText(title);
 	}
    
    public void setVolume(double volume) {
 		voiceLine.setVolume(volume);
 	}
    
    public void initViews(String title)
    {
    	//1.Layout
    	//1.1 scale the spaces defined in dimens to the screen
    	int spaceP = SkinDimens.spaceP;
    	int spaceT = SkinDimens.spaceT;
    	int containerWidth = getLayoutParams().width;
    	int containerHeight = getLayoutParams().height;
    	// spaceP scales with screen height over 1136 and spaceT with screen width over 640.
    	spaceP = spaceP * GlobalUnit.m_iScreenHeight / 1136;
    	spaceT = spaceT * GlobalUnit.m_iScreenWidth / 640;

    	int titileViewHeight = SkinDimens.spaceA * GlobalUnit.m_iScreenHeight / 1136;
    	int voiceLineWidth = SkinDimens.sizeJ * GlobalUnit.m_iScreenHeight / 1136;
    	int voicelineViewHeight = SkinDimens.spaceK * GlobalUnit.m_iScreenHeight / 1136;
    	int pressLabelHeight = SkinDimens.spaceM * GlobalUnit.m_iScreenHeight / 1136;
    	// Same formula as in UpdateLayout, so both methods place the children identically.
    	int middleHeight = (containerHeight - titileViewHeight - voiceLineWidth) / 2;

    	//2.1init the container
		container = AddOneABSLayout(getContext(), this, containerWidth,
    			containerHeight, 0, 0);
		container.setBackgroundColor(getResources().getColor(R.color.live_channel_bg));
         
		//2.2 init the title view and its close button 
        titleView = AddTextViewToLayOut(getContext(), container, title,
               getResources().getColor(R.color.common_text), GlobalUnit.m_NomallestTextSize,
               Gravity.CENTER_VERTICAL | Gravity.LEFT, containerWidth - spaceP - 3*spaceT, titileViewHeight, spaceT, 0, 1);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		// The close button is a square of side spaceP, right-aligned with a gap of spaceT and
		// centered vertically in the title bar.
		int closeButtonWidth = spaceP;
		int closeButtonLeft = containerWidth - closeButtonWidth - spaceT;
		int closeButtonTop = (titileViewHeight - closeButtonWidth) / 2;

		closeButton = AddButtonToLayout(getContext(),container,"",closeButtonWidth, closeButtonWidth
				,closeButtonLeft,closeButtonTop,1);
        closeButton.setBackgroundResource(R.drawable.liveview_talk_close_selector);
        
        //2.3 add line to separate the title bar
        divider = AddTextViewToLayOut(getContext(), container, "",
        		containerWidth, 1, 0, 0+titileViewHeight, 1);
        divider.setBackgroundColor(getResources().getColor(R.color.common_line)); 

        //2.4 init voice line 
		voiceLine = new VoiceLineView(getContext());
		// Added with addView directly because the view helpers do not create this type.
		voiceLine.setLayoutParams(new AbsoluteLayout.LayoutParams(voiceLineWidth, voicelineViewHeight, (containerWidth - voiceLineWidth) / 2, titileViewHeight + 0
				+ (middleHeight - voicelineViewHeight) / 2));
		voiceLine.setPaintColor(getResources()
                .getColor(R.color.live_talk_volume));
		container.addView(voiceLine);

		//2.5 init press button
		pressButton = AddButtonToLayout(getContext(),container,"",voiceLineWidth, voiceLineWidth
				,(containerWidth - voiceLineWidth)/2,(titileViewHeight + middleHeight),1);
		pressButton.setBackgroundResource(R.drawable.liveview_talk_press_selector);

		//2.6 init press label
		pressLabel = AddTextViewToLayOut(getContext(),container,getResources().getString(R.string.LiveView_Press_Talk),
				getResources().getColor(R.color.live_talk_volume),GlobalUnit.m_NomallestTextSize, Gravity.CENTER_VERTICAL | Gravity.CENTER
				,containerWidth,pressLabelHeight,0, titileViewHeight + middleHeight + (middleHeight - pressLabelHeight)/2 + voiceLineWidth,1);

        
        //3.set up event responson
		//3.1 event of close button
        closeButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				if (callback	 != null)
				{
					callback.CloseResponse();
				}
                // The volume history is cleared whether or not a callback is set.
                voiceLine.clearValues();
			}
		});
        
        //3.2 event of press button
        pressButton.setOnTouchListener(new View.OnTouchListener()
        {
			@SuppressLint("ClickableViewAccessibility") 
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int event_action = event.getAction();
				if (event_action == MotionEvent.ACTION_DOWN)
				{
					TalkLayout.this.setColor(getResources()
			                .getColor(R.color.common_button_click));
					if (pressLabel != null)
					{
						pressLabel.setText(getResources().getString(R.string.LiveView_Press_Talking));//update press label's text
					}
					if (callback != null)
					{
						//start talking
						callback.TalkResponse(256);
					}

				}
				else if ((event_action == MotionEvent.ACTION_UP) || (event_action == MotionEvent.ACTION_CANCEL))
				{
					TalkLayout.this.setColor(getResources()
			                .getColor(R.color.live_talk_volume));
					if (pressLabel != null)
					{
						pressLabel.setText(getResources().getString(R.string.LiveView_Press_Talk));//update press label's text
					}
					if (callback != null)
					{
						//stop talking
						callback.TalkResponse(257);
					}
				}
				// Returning false lets the button's own handling run, so its selector background
				// still shows the pressed state.
				return false;
			}        	
        });       
 
    }

	//the callback interface
	public interface TalkCallback{
		/**
		 * Called when the close button is clicked.
		 */
		public void CloseResponse();
		/**
		 * Receives 256 when the button is pressed and 257 on release or cancel.
		 */
		public void TalkResponse(int identity);
	}
}
