/*
 * A dropdown control built on an absolute layout: a text or edit field, an optional left icon and
 * an arrow area at the right edge that opens a PopupWindow listing ConfigureData entries. The
 * calls must come in order. The view needs layout params, and setItemCount, setRadar and setIcon
 * should come first. Next, configureLayout or applyConfig scales the sizes to the screen. Then
 * initAll or buildAndShow builds the child views and one of the two popup styles, and setValues
 * fills the list. The arrow click, the popup's dismiss listener and the row clicks share the
 * showing flag, selectedIndex and the popupWindow.
 */
package com.beldevo.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvoto.b_tvt_live.R;
import com.beldevo.configure.ConfigureData;
import com.beldevo.network.GlobalUnit;

import java.util.ArrayList;

public class DropView extends BaseAbsoluteLayout {
	private Context context;
	private AbsoluteLayout arrowLayout;                             //透明背景布局
	private TextView textView;                                    //显示值的文本控件
	private EditText editText;                                    //显示值的输入框
	/**
	 * Chosen in applyConfig; initViews creates only the matching field, so every text accessor
	 * below branches on it and the other field stays null.
	 */
	private boolean useTextView;                                          //是否使用文本框
	private RoundRectView roundBackground;                          //圆角矩形背景
	private RoundRectView popupBackground;                          //弹出的圆角矩形背景

	private int width = 100;                                        //控件宽度
	private int height = 40;                                        //控件高度
	/**
	 * Popup width, taken from the applyConfig width argument but raised to minWidth when smaller.
	 */
	private int dropViewWidth;                                         //弹出框宽
	/**
	 * Popup height, computed in initInterface as itemCount * itemHeight + headerHeight.
	 */
	private int dropViewHeight;                                        //弹出框高
	/**
	 * Read by showPopup as 0 left, 1 up, 2 right, 3 down; any other value shows nothing.
	 */
	private int direction = 3;                                      //弹出框的位置方向
	private ListView listView;                                      //列表展示
	/**
	 * The list last passed to setValues; getView reads row labels from it directly.
	 */
	private ArrayList<ConfigureData> values;                          //数据列表
	private ItemAdapter adapter;                                  //数据适配器
	private AbsoluteLayout container;
	private PopupWindow popupWindow;                                //弹出框
	private PopupListener popupListener;                            //弹出框回调
	private ItemClickListener itemListener;                         //选中事件回调
	/**
	 * Width of the clickable arrow area; initInterface overwrites it.
	 */
	private int clickWidth = 0;                                     //下拉按钮宽
	private int triangleResource;                           //下拉箭头资源
	private int triangleSize;                                       //下拉箭头大小
	private int iconSize;                                           //左/右图标大小
	private int iconMargin;                                         //左/右图标边距
	private int iconResource;                                       //左/右图标资源
	private int backgroundColor;                                    //背景色
	private int dropMode = 0;//0 popup aligned to the end of the view, 1 popup aligned to the start
	int itemHeight = 0;//下拉框各个元素高度
	/**
	 * Rows shown before the list scrolls; initInterface multiplies it into dropViewHeight, so it
	 * must be set before applyConfig.
	 */
	int itemCount = 4;//下拉框显示元素个数
	private int listMargin;//下拉框内容列表距离两头边距
	private int popupOffset;//下拉框距离显示框距离
	/**
	 * Height of the shadow strip at the popup's bottom; in radar mode it is also the gap between
	 * field and popup.
	 */
	private int headerHeight;//底部阴影高
	int dividerHeight = 1;//间隔高
	private int minWidth;//弹出框最小宽度
	private boolean centerText;//text是否居中
	/**
	 * When set, a downward popup is pulled up so it does not pass this view's bottom edge.
	 */
	private ViewGroup referenceView;
	private boolean radarMode = false;
	/**
	 * Set only by createTitlePopup in radar mode; setValues uses it being non-null to know that
	 * divider children start at index 2 instead of 1.
	 */
	TextView radarTitle = null;
	private int roundBgColor = Color.WHITE;
	/**
	 * Left inset of the field; zero for narrow controls, listMargin for wide ones (see
	 * initInterface).
	 */
	private int iconOffset;
	private int textBgAlpha = 255;
    /**
     * Row clicked last, -1 for none; used for highlighting only when there is no edit field.
     */
    private int selectedIndex = -1;
	private boolean showBackground = true;

	public DropView(Context context) {
		super(context);
		this.context = context;
	}

	public DropView(Context context, AttributeSet attrs) {
		super(context);
		this.context = context;

	}

	/**
	 * showBackground is read only by initViews, so this must run before initAll or buildAndShow.
	 */
	public void configureLayout(int width, int direction, int triangleImage, boolean enabled, int dropMode,
								int backColor, boolean centerText, boolean useTextView, boolean showBackground) {
		this.showBackground = showBackground;
		applyConfig(width, direction, triangleImage, enabled, dropMode, backColor, centerText, useTextView);
	}

	public void setText2(String string) {
		if (useTextView) {
			textView.setText(string);
		} else {
			editText.setText(string);
		}
	}

	public String getText() {
		if (useTextView) {
			return textView.getText().toString();
		} else {
			return editText.getText().toString();
		}
	}
	public void applyConfig(int width, int direction, int triangleImage, boolean enabled, int dropMode, int backColor,
							boolean centerText, boolean useTextView) {
		// Runs first because it computes minWidth, which the clamp below compares against, and
		// reads itemCount and radarMode into the popup sizes.
		initInterface();
		this.centerText = centerText;
		this.dropMode = dropMode;
		backgroundColor = backColor;
		triangleResource = triangleImage;
		this.direction = direction;
		this.enabled = enabled;
		dropViewWidth = width;
		// For example, width 60 with minWidth 88 gives a popup 88 wide.
		if (width < minWidth) {
			dropViewWidth = minWidth;
		}
		this.useTextView = useTextView;
	}

	public void setIcon(int size, int margin, int image) {
		iconSize = size;
		iconMargin = margin;
		iconResource = image;
	}

	public void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Requires listView, so call it after initAll or buildAndShow. Each call builds a new adapter
	 * over the new list.
	 */
	public void setValues(ArrayList<ConfigureData> values) {
		this.values = values;
        adapter = new ItemAdapter(this.values);
        listView.setAdapter(adapter);
		// Only for the title-style popup in radar mode (popupBackground stays null there). Rows
		// draw their own divider, so the fixed separator children are hidden when entries exceed
		// itemCount and shown again when fewer; an equal count leaves them as they were.
		if (radarMode && popupBackground == null){
			if (values.size() > itemCount){
				if (radarTitle == null){
					for (int i = 1;i < itemCount; i++){
						container.getChildAt(i).setVisibility(View.INVISIBLE);
					}
				}else {
					for (int i = 2;i < itemCount; i++){
						container.getChildAt(i).setVisibility(View.INVISIBLE);
					}
				}
			}else if (values.size() < itemCount){
				if (radarTitle == null){
					for (int i = 1;i < itemCount; i++){
						container.getChildAt(i).setVisibility(View.VISIBLE);
					}
				}else {
					for (int i = 2;i < itemCount; i++){
						container.getChildAt(i).setVisibility(View.VISIBLE);
					}
				}
			}
		}
    }

	/**
	 * Null until setValues has run.
	 */
	public BaseAdapter getAdapter() {
		if (adapter != null) {
			return adapter;
		} else {
			return null;
		}
	}

	public void setItemCount(int count) {
		itemCount = count;
	}

	public int getDropViewHeight() {
		return dropViewHeight;
	}

	public int getDropViewWidth(){
		return dropViewWidth;
	}

	//初始化各项数据
	private void initInterface() {
		// getLayoutParams returns null on a view without params, so the params must be set before
		// applyConfig or configureLayout.
		width = getLayoutParams().width;
		height = getLayoutParams().height;
		// Landscape scales horizontal sizes by screen width / 1136 and click width by screen
		// height / 640; portrait swaps the axes.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//landscape
			dividerHeight = 1;
			headerHeight = SkinDimens.sizeF * GlobalUnit.m_iScreenWidth / 1136;
			if (radarMode){
				popupOffset = headerHeight;
			}else {
				// E.g. a screen width of 2272 gives popupOffset 10 * 2272 / 1136 = 20,
				// triangleSize 52 and minWidth 176.
				popupOffset = 10 * GlobalUnit.m_iScreenWidth / 1136;
			}
			clickWidth = SkinDimens.spaceP * GlobalUnit.m_iScreenHeight / 640;
			itemHeight = SkinDimens.spaceC * GlobalUnit.m_iScreenWidth / 1136;
			triangleSize = 26 * GlobalUnit.m_iScreenWidth / 1136;
			minWidth = 88 * GlobalUnit.m_iScreenWidth / 1136;
			listMargin = SkinDimens.spaceT * GlobalUnit.m_iScreenWidth / 1136;
			// With a screen height of 720 the threshold is 150 * 720 / 640 = 168, so a 160-wide
			// control gets iconOffset 0 and a 300-wide one gets listMargin.
			if (width < 150 * GlobalUnit.m_iScreenHeight / 640) {
				iconOffset = 0;
			} else {
				iconOffset = listMargin;
			}
		} else {//portrait
			dividerHeight = 1;
			// Same rules as landscape with width and height swapped.
			headerHeight = SkinDimens.sizeF * GlobalUnit.m_iScreenHeight / 1136;
			if (radarMode){
				popupOffset = headerHeight;
			}else {
				popupOffset = 10 * GlobalUnit.m_iScreenHeight / 1136;
			}
			clickWidth = SkinDimens.spaceP * GlobalUnit.m_iScreenWidth / 640;
			itemHeight = SkinDimens.spaceC * GlobalUnit.m_iScreenHeight / 1136;
			minWidth = 88 * GlobalUnit.m_iScreenHeight / 1136;
			listMargin = SkinDimens.spaceT * GlobalUnit.m_iScreenHeight / 1136;
			triangleSize = 26 * GlobalUnit.m_iScreenHeight / 1136;
			if (width < 150 * GlobalUnit.m_iScreenWidth / 640) {
				iconOffset = 0;
			} else {
				iconOffset = listMargin;
			}
		}
		// E.g. itemCount 4, itemHeight 80 and headerHeight 10 give 330.
		dropViewHeight = itemCount * itemHeight + headerHeight;
	}

	/**
	 * Uses the sizes from initInterface and the values from setIcon, setTextBackgroudApha and
	 * configureLayout, so those must be set before it.
	 */
	private void initViews() {
		if (showBackground) {
			roundBackground = new RoundRectView(context);
			roundBackground.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, 0));
			roundBackground.setColors(backgroundColor, roundBgColor, textBgAlpha, GlobalUnit.dip2px(getContext(), 5));
			addView(roundBackground);
		}
		if (iconSize > 0) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(iconResource);
			// The icon is centered vertically: height 40 and size 24 put it at y = 8.
			addView(imageView, new AbsoluteLayout.LayoutParams(iconSize, iconSize, iconMargin, (height - iconSize) / 2));
		}

		if (useTextView) {
			textView = new TextView(context);
			textView.setTextSize(GlobalUnit.m_NomalTextSize);
			textView.setTextColor(enabled ? Color.BLACK : Color.GRAY);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setText("");
			if (iconSize > 0) {
				// The field starts after the icon plus three margins and ends where the arrow
				// begins. For example, width 300, clickWidth 60, iconOffset 0, icon 30 and margin
				// 10 give x = 60 and width 180, ending at 240.
				addView(textView, new AbsoluteLayout.LayoutParams(
						width - iconOffset - clickWidth - iconSize - iconMargin * 3, height, iconSize + iconMargin * 3, 0));
			} else {
				addView(textView, new AbsoluteLayout.LayoutParams(width - iconOffset - clickWidth, height, iconOffset, 0));
			}
		} else {
			editText = new EditText(context);
			// Caps the typed text with ByteLengthInputFilter at 100.
			editText.setFilters(new InputFilter[]{new ByteLengthInputFilter(100)});
			editText.setBackgroundColor(Color.TRANSPARENT);
			editText.setTextSize(GlobalUnit.m_NomalTextSize);
			editText.setTextColor(enabled ? Color.BLACK : Color.GRAY);
			editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			editText.setSingleLine();
			editText.setEllipsize(TextUtils.TruncateAt.END);
			editText.setPadding(5,0,0,0);
			if (iconSize != 0) {
				addView(editText, new AbsoluteLayout.LayoutParams(
						width - iconOffset - clickWidth - iconSize - iconMargin * 3, height, iconSize + iconMargin * 3, 0));
			} else {
				addView(editText, new AbsoluteLayout.LayoutParams(width - iconOffset - clickWidth, height, iconOffset, 0));
			}
		}

		arrowLayout = new AbsoluteLayout(context);
		// The arrow area fills the last clickWidth pixels and is the only part that opens the
		// popup.
		addView(arrowLayout, new AbsoluteLayout.LayoutParams(clickWidth, height, width - clickWidth, 0));
		arrowLayout.setOnClickListener(clickListener);
		TextView triangleView = new TextView(context);
		triangleView.setBackgroundResource(triangleResource);
		// Centers the triangle: clickWidth 60 and triangleSize 26 put it at x = 17.
		arrowLayout.addView(triangleView,
				new AbsoluteLayout.LayoutParams(triangleSize, triangleSize, (clickWidth - triangleSize) / 2, (height - triangleSize) / 2));

	}

	/**
	 * Gates the arrow click and turns the field text gray when false; set by applyConfig and
	 * setTriangleVisible.
	 */
	private boolean enabled = true;

	/**
	 * Tracks whether the popup is open; cleared by the dismiss listener and by a second arrow
	 * click.
	 */
	public boolean showing = false;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!enabled) {
				return;
			}
			if (popupWindow != null) {
				// When the window or flag says it is open, the click only clears the flag and
				// reports false; it does not call dismiss itself. Otherwise it shows the popup and
				// reports true.
				if (popupWindow.isShowing() || showing) {
					showing = false;
				} else {
					showPopup();
					showing = true;
				}
				if (popupListener != null) {
					popupListener.onPopupToggled(showing);
				}
			}
		}
	};

	public void setOnShowPopupWindowListener(PopupListener popupListener){
		this.popupListener = popupListener;
	}

	/**
	 * The anchor view only supplies the window. With Gravity.NO_GRAVITY the x and y are window
	 * coordinates, which is why getLocationInWindow is used.
	 */
	private void showPopup() {
		// 取得DropComp1控件的坐标位置
		int[] dropCompLocation1 = new int[2];
		getLocationInWindow(dropCompLocation1);
		int dropCompX = dropCompLocation1[0], dropCompY = dropCompLocation1[1];
		int referenceBottomY = 0;
		// Bottom edge of the reference view in the same window coordinates.
		if (referenceView != null){
			int[] referencCompLocation = new int[2];
			referenceView.getLocationInWindow(referencCompLocation);
			referenceBottomY = referencCompLocation[1] + referenceView.getHeight();
		}
		// Up: the popup's bottom sits popupOffset above the field. For example, y 700, height 330
		// and offset 20 place it at y = 350.
		if (direction == 1/*UP*/) {
			popupWindow.showAtLocation(useTextView ? textView : editText, Gravity.NO_GRAVITY, dropCompX,
					dropCompY - dropViewHeight - popupOffset);
		} else if (direction == 3/*DOWN*/) {
			if (dropMode == 1) {// 与控件左对齐
				// Downward placement runs past the reference bottom. For example, y 700, height
				// 40, offset 20 and popup 330 reach 1090; with a reference bottom of 900 the popup
				// moves to 900 - 330 = 570.
				if (referenceView != null && dropCompY + height + popupOffset + dropViewHeight > referenceBottomY) {
					popupWindow.showAtLocation(useTextView ? textView : editText, Gravity.NO_GRAVITY, dropCompX, referenceBottomY - dropViewHeight);
				}else {
					popupWindow.showAtLocation(useTextView ? textView : editText, Gravity.NO_GRAVITY, dropCompX, dropCompY + height + popupOffset);
				}
			} else {// 与控件右对齐
				if (referenceView != null && dropCompY + height + popupOffset + dropViewHeight > referenceBottomY) {
					// Right-aligned x: a view at x 300 and 200 wide with a 260-wide popup gives
					// 300 - 60 = 240, so both right edges meet at 500.
					popupWindow.showAtLocation(useTextView ? textView : editText, Gravity.NO_GRAVITY,
							dropCompX - (dropViewWidth - width), referenceBottomY - dropViewHeight);
				}else {
					popupWindow.showAtLocation(useTextView ? textView : editText, Gravity.NO_GRAVITY,
							dropCompX - (dropViewWidth - width), dropCompY + height + popupOffset);
				}
			}
		} else if (direction == 0/*LEFT*/) {
			// Left and right use fixed window positions that depend only on the view width.
			popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, -width, 0);
		} else if (direction == 2/*RIGHT*/) {
			popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, width, 0);
		}
	}

	/**
	 * Builds the title-style popup. The parameter decides whether the title is added, while
	 * setValues checks the radarMode field, so setRadar should be given the same value.
	 */
	public void createTitlePopup(boolean radarMode) {
		container = new AbsoluteLayout(context);
		AbsoluteLayout absoluteLayout = new AbsoluteLayout(getContext());
		// The white backdrop covers everything but the shadow strip at the bottom.
		container.addView(absoluteLayout, new AbsoluteLayout.LayoutParams(dropViewWidth, dropViewHeight - headerHeight, 0, 0));
		absoluteLayout.setBackgroundColor(Color.WHITE);
		int currentBaseHeight = 0;
		int i_ = 0;
		// In radar mode a title row of itemHeight sits at the top and the list starts below it.
		if (radarMode) {
			currentBaseHeight = itemHeight;
			radarTitle = new TextView(context);
			radarTitle.setText(getResources().getString(R.string.ServerList_Radar_Device));
			radarTitle.setBackgroundColor(getResources().getColor(R.color.dialogSpinner_title_bg));
			radarTitle.setGravity(Gravity.CENTER);
			radarTitle.setTextSize(GlobalUnit.m_NomalTextSize);
			radarTitle.setTextColor(getResources().getColor(R.color.common_text));
			container.addView(radarTitle, new AbsoluteLayout.LayoutParams(dropViewWidth, currentBaseHeight, 0, 0));
			i_ = 1;
		}
		// Fixed separators sit at the bottom of each row slot: itemCount 4 and itemHeight 80 put
		// lines at y = 79, 159 and 239, or only 159 and 239 with the radar title.
		for (int i = i_; i < itemCount - 1; ++i) {
			TextView itemView = AddTextViewToLayOut(getContext(), container, "", dropViewWidth - 2 * listMargin,
					dividerHeight, listMargin, itemHeight * (i + 1) - dividerHeight, 1);
			itemView.setBackgroundColor(getResources().getColor(R.color.common_line));
			// All separators share the id itemCount.
			itemView.setId(itemCount);
		}
		TextView shadow = AddTextViewToLayOut(getContext(), container, "", dropViewWidth, headerHeight, 0, dropViewHeight - headerHeight, 1);
		shadow.setBackgroundResource(R.drawable.shadow_line);

		listView = new ListView(context);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setCacheColorHint(0);
		listView.setScrollBarStyle(0);
		listView.setDivider(null);
		listView.setSelector(R.drawable.info_listview_shape);
		listView.setVerticalScrollBarEnabled(true);
		// The list fills the space between the title (if any) and the shadow strip: 330 - 80 - 10
		// = 240 in radar mode with the example sizes.
		AbsoluteLayout.LayoutParams listViewParams = new AbsoluteLayout.LayoutParams(dropViewWidth - listMargin * 2,
				dropViewHeight - currentBaseHeight - headerHeight, listMargin, currentBaseHeight);
		container.addView(listView, listViewParams);

		// 利用PopupWindow来实现DropView
		popupWindow = new PopupWindow(container);
		popupWindow.setWidth(dropViewWidth);
		popupWindow.setHeight(dropViewHeight);
		// A non-null background lets the focusable window close on outside touches.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// Both popup styles report dismissal the same way, which keeps showing in step however the
		// window closes.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				showing = false;
				if (popupListener != null) {
					popupListener.onPopupDismissed();
				}
			}
		});
	}

	/**
	 * Call before applyConfig, which reads it for popupOffset, and before initAll, which uses it
	 * to add the title.
	 */
	public void setRadar(boolean mode) {
		this.radarMode = mode;
	}

	public void setReferenceView(ViewGroup referenceView){
		this.referenceView = referenceView;
	}

	/**
	 * Builds the rounded-background popup used by initAll. Setting popupBackground here also turns
	 * off the radar divider handling in setValues.
	 */
	@SuppressLint("NewApi")
	private void createPopup() {

		container = new AbsoluteLayout(context);
		AbsoluteLayout.LayoutParams containerParams = new AbsoluteLayout.LayoutParams(dropViewWidth, dropViewHeight, 0, 0);
		popupBackground = new RoundRectView(context);
		popupBackground.setColors(backgroundColor, Color.WHITE, 255, GlobalUnit.dip2px(getContext(), 5));
		container.addView(popupBackground, containerParams);
		int originHeight = 0;
		if (radarMode){
			// The title's height, plus the divider and one pixel, is reserved above the list:
			// itemHeight 80 gives 82.
			originHeight = itemHeight + dividerHeight + 1;
			TextView radarTitle = new TextView(context);
			radarTitle.setText(getResources().getString(R.string.ServerList_Radar_Device));
			radarTitle.setBackgroundResource(R.drawable.rader_shader);
			radarTitle.setGravity(Gravity.CENTER);
			radarTitle.setTextSize(GlobalUnit.m_NomalTextSize);
			radarTitle.setTextColor(getResources().getColor(R.color.common_title_bg));
			container.addView(radarTitle,new AbsoluteLayout.LayoutParams(dropViewWidth - GlobalUnit.dip2px(getContext(),2),originHeight,
					GlobalUnit.dip2px(getContext(),1),GlobalUnit.dip2px(getContext(),1)));

			// A one-divider-high line just under the title, inset 1 dp like the title.
			ImageView itemView =new ImageView(getContext());
			AbsoluteLayout.LayoutParams par2 = new AbsoluteLayout.LayoutParams(dropViewWidth - GlobalUnit.dip2px(getContext(),2), dividerHeight,
					GlobalUnit.dip2px(getContext(),1), GlobalUnit.dip2px(getContext(),1) + originHeight);
			itemView.setLayoutParams(par2);
			itemView.setBackgroundColor(getResources().getColor(R.color.common_line));
			container.addView(itemView);
		}
		// The list is inset by the background's stroke width so the border stays visible.
		int strokeWidth = popupBackground.getStrokeWidth();
		listView = new ListView(context);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setCacheColorHint(0);
		listView.setScrollBarStyle(0);
		listView.setVerticalScrollBarEnabled(true);
		listView.setScrollBarSize(2);
		listView.setDivider(null);
		listView.setSelector(R.drawable.info_listview_shape);
		listView.setVerticalScrollBarEnabled(true);
		// E.g. itemCount 4, itemHeight 80, stroke 2 and no title give a list 316 high at y = 2;
		// with the title it is 234 high at y = 84.
		AbsoluteLayout.LayoutParams listViewParams = new AbsoluteLayout.LayoutParams(dropViewWidth - listMargin * 2,
				itemCount * itemHeight - strokeWidth * 2 - originHeight,
				listMargin, strokeWidth + originHeight);
		container.addView(listView, listViewParams);

		// 利用PopupWindow来实现DropView
		popupWindow = new PopupWindow(container);
		popupWindow.setWidth(dropViewWidth);
		// The window height is dropViewHeight, so the headerHeight part below the list stays as
		// background.
		popupWindow.setHeight(dropViewHeight);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				showing = false;
				if (popupListener != null) {
					popupListener.onPopupDismissed();
				}
			}
		});
	}

	/**
	 * Requires the list built by initAll or buildAndShow.
	 */
	public void setSelection(int position) {
		listView.setSelection(position);
	}

	/**
	 * Passes focusability to the inner field only; requires initViews to have run.
	 */
	@Override
	public void setFocusable(boolean enable) {
		if (useTextView) {
			textView.setFocusable(enable);
		} else {
			editText.setFocusable(enable);
		}
	}

	/**
	 * Only the edit field has a hint; with a text view this does nothing.
	 */
	public void setHint(String hint) {
		if (editText != null) {
			editText.setHint(hint);
			editText.setHintTextColor(getResources().getColor(R.color.common_text_hint));
		}
	}

	/**
	 * Builds the child views and the title-style popup; nothing opens until the arrow is clicked.
	 */
	public void buildAndShow(boolean radarMode) {
		initViews();
		createTitlePopup(radarMode);
	}

	/**
	 * Builds the child views and the rounded-background popup.
	 */
	public void initAll() {
		initViews();
		createPopup();
	}

	public void setSingleLine(boolean singleLine) {
		if (useTextView) {
			textView.setSingleLine(singleLine);
		} else {
			editText.setSingleLine(singleLine);
		}
	}

	public void setTextColor(int color) {

		if (useTextView) {
			textView.setTextColor(color);
		} else {
			editText.setTextColor(color);
		}
	}
	/**
	 * Unlike setTextColor, a disabled control keeps gray text.
	 */
	public void setShowTextColor(int color) {

		if (useTextView) {
			textView.setTextColor(enabled ? color:Color.GRAY);
		} else {
			editText.setTextColor(enabled ? color:Color.GRAY);
		}
	}

	/**
	 * Clicks follow arrow visibility. Hiding disables the control, and showing re-enables it only
	 * when the arrow was hidden.
	 */
	public void setTriangleVisible(boolean visible) {
		if (visible) {
			if(arrowLayout.getVisibility()== View.GONE||arrowLayout.getVisibility()== View.INVISIBLE){
				arrowLayout.setVisibility(View.VISIBLE);
				enabled = true;
			}
		} else {
			arrowLayout.setVisibility(View.INVISIBLE);
			enabled = false;
		}
	}

	/**
	 * initInterface overwrites this, so it takes effect only between applyConfig and initViews.
	 */
	public void setClickWidth(int clickWidth) {
		this.clickWidth = clickWidth;
	}

	public void setDirection(int Dir) {
		direction = Dir;
	}

	/**
	 * Read only when initViews draws the rounded background, so set it first.
	 */
	public void setTextBackgroudApha(int apha){
		textBgAlpha = apha;
	}

    /**
     * Binds rows from the outer values list and resolves clicks through its own copy, items, built
     * in the constructor.
     */
    class ItemAdapter extends BaseAdapter {

        private ArrayList<ConfigureData> items = null;

        public ItemAdapter(ArrayList<ConfigureData> results) {
            // A copy, so later changes to the caller's list do not change getCount.
            items = new ArrayList<>();
            items.addAll(results);
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Each new row is an absolute layout with a label over a divider line; the holder is
            // kept in the row's tag for reuse.
            if (convertView == null) {
                AbsoluteLayout absoluteLayout = new AbsoluteLayout(getContext());
                convertView = absoluteLayout;
                viewHolder = new ViewHolder();

                TextView textView = new TextView(getContext());
                textView.setTextSize(GlobalUnit.m_NomalTextSize);
                textView.setTextColor(getResources().getColor(R.color.dropview_text));
                // With itemHeight 80 and dividerHeight 1, the label is 79 high and the line sits
                // at y = 79.
                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight - dividerHeight, 0, 0);
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                viewHolder.label = textView;
                absoluteLayout.addView(viewHolder.label);

				ImageView itemView = new ImageView(getContext());
                params = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        dividerHeight, 0, itemHeight - dividerHeight);
                itemView.setLayoutParams(params);
                itemView.setBackgroundColor(getResources().getColor(R.color.common_line));
                viewHolder.divider = itemView;
                absoluteLayout.addView(viewHolder.divider);
                absoluteLayout.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rows are bound only for positions inside values.
            if (position <= (values.size() - 1) && position >= 0) {
                final ConfigureData entry = values.get(position);
                viewHolder.label.setText(entry.text);
				if (centerText) {
					viewHolder.label.setGravity(Gravity.CENTER);
				} else {
					viewHolder.label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				}
				// The row's id carries its position, which the click handler reads back.
				convertView.setId(position);
                // With an edit field, every entry whose text contains the typed text is
                // highlighted. Typing "Cam" marks "Cam 1" and "Cam 2", and an empty field marks
                // none. The flag is stored under tag_first.
                if (editText != null) {
                    if (!editText.getText().toString().equals("") && entry.text.indexOf(editText.getText().toString()) != -1) {
                        convertView.setTag(R.id.tag_first, true);
                        viewHolder.label.setTextColor(getResources().getColor(R.color.common_button_click));
                    } else {
                        convertView.setTag(R.id.tag_first, false);
                        viewHolder.label.setTextColor(getResources().getColor(R.color.dropview_text));
                    }
                } else {
                    // Without an edit field, only the last clicked row is highlighted.
                    if (selectedIndex == position) {
                        convertView.setTag(R.id.tag_first, true);
                        viewHolder.label.setTextColor(getResources().getColor(R.color.common_button_click));
                    } else {
                        convertView.setTag(R.id.tag_first, false);
                        viewHolder.label.setTextColor(getResources().getColor(R.color.dropview_text));
                    }
                }
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
						selectedIndex = v.getId();
                        if (adapter != null) {
							// The entry comes from the adapter's copy at the clicked position.
							final ConfigureData entry = items.get(v.getId());
							if (entry != null){
								String str = getText();
								// Without a listener every click writes the entry text into the
								// field.
								if (itemListener == null) {
									setText2(entry.text);
								}
                                // With a listener, nothing happens when the field already holds
                                // the entry's text, so picking the same entry again
                                // does not fire.
                                if (itemListener != null && (str != null && (str.isEmpty() || !entry.text.equals(str)))){
                                    setText2(entry.text);
                                    itemListener.onItemSelected(DropView.this, adapter, v.getId(), 0);
                                }
							}
                        }
                        // Redraws the highlight for the new selectedIndex, then closes the popup,
                        // which fires the dismiss listener.
                        notifyDataSetChanged();
                        dismissPopup();
                    }
                });
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches a row's label and divider so recycled rows skip the lookup.
         */
        class ViewHolder {
            TextView label;
            ImageView divider;
        }
    }

    public void setItemInterface(ItemClickListener listener) {
        this.itemListener = listener;
    }

    /**
     * onPopupToggled gets the new showing value after an arrow click; onPopupDismissed runs
     * whenever the window closes.
     */
    public interface PopupListener {
        void onPopupToggled(boolean shown);

        void onPopupDismissed();
    }

    /**
     * Called with the clicked position; id is always 0.
     */
    public interface ItemClickListener {
        void onItemSelected(DropView parentView, BaseAdapter itemView, int postion, long id);
    }
}
