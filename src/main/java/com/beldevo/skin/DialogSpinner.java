/*
 * Shows a settings-style row with a title, the current value and an arrow, and opens an
 * AlertDialog that lists ConfigureData entries in single-choice or multiple-choice mode. Callers
 * set layout params first, then call setup, which reads those params and the screen size into
 * pixel metrics. They then call buildViews to create the anchor row and the popup, and setValues
 * to fill the list. In single mode, tapping a row copies its text to the value view, notifies
 * ItemSelectListener and closes the dialog. In multiple mode, rows and the header tick toggle each
 * item's enabled flag, and refreshSelectionText summarises the result. The adapter's copied list
 * shares its ConfigureData objects with the spinner's list, so a flag changed through either list
 * is seen by both.
 */
package com.beldevo.skin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvoto.b_tvt_live.R;
import com.beldevo.configure.ConfigureData;
import com.beldevo.network.GlobalUnit;
import com.beldevo.network.onCustomClickListener;

import java.util.ArrayList;

/**
 * Child views are placed with the AddOneABSLayout and AddTextViewToLayOut helpers of
 * BaseAbsoluteLayout.
 */
public class DialogSpinner extends BaseAbsoluteLayout {

    /**
     * These pixel sizes are filled by initInterface from the screen dimensions and stay zero until
     * setup runs.
     */
    private int gap, itemInset, arrowWidth, checkSize;

    private AbsoluteLayout triangleLayout;
    private int dropViewWidth, dropViewHeight;
    private ArrayList<ConfigureData> items;

    private String titleText;
    private int arrowSize;
    private TextView titleView;
    private AbsoluteLayout anchorLayout;
    private TextView valueView, arrowView;
    private int anchorWidth;
    private int anchorHeight;
    private AlertDialog dropDialog;
    /**
     * rowHeight is the height of the dialog's title row and of each list row.
     */
    private int rowHeight;
    /**
     * popupWidth and popupHeight size both the dialog window and the popup's root layout.
     */
    private int popupWidth, popupHeight;
    private int valueWidth;
    /**
     * The anchor layout gets this id, and it is passed back as spinnerId to onSpinnerItemSelected.
     */
    private int anchorViewId;
    private boolean highlightEnabled;
    private boolean multipleChoice;
    private boolean viewClickable;
    /**
     * Its tag holds a Boolean select-all state, which starts as false in createPopup.
     */
    private UIImageView checkImage;
    /**
     * Holds the position of the last tapped row, or -1 when no row has been tapped. It is set in
     * both modes but only drives highlighting and getSelectedId.
     */
    private int selectedIndex = -1;
    private ItemAdapter adapter;
    private ItemSelectListener itemListener;
    private BaseClickCallback baseClickCallback;
    /**
     * Only createPopup reads this value, so a change made with setItemCount after buildViews has
     * no effect.
     */
    int itemCount = 4;
    private ListView listView;
    private TextView labelText;
    private boolean showNameSelect;
    private AbsoluteLayout popupLayout;
    private EditText hintEditText;

    /**
     * Sizes stay zero until setup runs and no child views exist until buildViews runs, so setters
     * that touch views must wait for both.
     */
    public DialogSpinner(Context context) {
        super(context);
        anchorWidth = 0;
        anchorHeight = 0;
        arrowSize = 0;
        rowHeight = 0;
        popupWidth = 0;
        popupHeight = 0;
        valueWidth = 0;
        titleText = "";
        anchorViewId = 0;
        highlightEnabled = false;
        viewClickable = true;
        multipleChoice = false;
        showNameSelect = true;
        titleView = null;
        arrowView = null;
        anchorLayout = null;
        valueView = null;
        checkSize = 0;
        checkImage = null;
        labelText = null;
        this.context = context;
    }



    /**
     * Sets the same defaults as the one-argument constructor; attrs is neither read nor passed to
     * the superclass.
     */
    public DialogSpinner(Context context, AttributeSet attrs) {
        super(context);
        anchorWidth = 0;
        anchorHeight = 0;
        arrowSize = 0;
        rowHeight = 0;
        popupWidth = 0;
        popupHeight = 0;
        valueWidth = 0;
        titleText = "";
        anchorViewId = 0;
        highlightEnabled = false;
        viewClickable = true;
        multipleChoice = false;
        showNameSelect = true;
        titleView = null;
        arrowView = null;
        anchorLayout = null;
        valueView = null;
        checkSize = 0;
        checkImage = null;
        labelText = null;
        this.context = context;
    }

    /**
     * Used for the orientation check and to create the popup, list and dialog views.
     */
    private Context context;


    /**
     * getLayoutParams() must already be set, because the anchor size comes from it. Orientation
     * decides which screen side scales each size: in landscape the /640 sizes use screen height
     * and the /1136 sizes use width, and portrait swaps them.
     */
    private void initInterface() {
        anchorWidth = getLayoutParams().width;
        anchorHeight = getLayoutParams().height;
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            gap = GlobalUnit.m_iScreenHeight * SkinDimens.spaceV / 640;
            itemInset = GlobalUnit.m_iScreenHeight * SkinDimens.spaceU / 640;
            arrowSize = GlobalUnit.m_iScreenHeight * SkinDimens.spaceF / 640;
             rowHeight = GlobalUnit.m_iScreenWidth * SkinDimens.spaceA / 1136;
            popupWidth = GlobalUnit.m_iScreenHeight * 4 / 5;
            // For example, rowHeight 88 and gap 20 give 88*5+20 = 460: one title row, four list
            // rows at the default itemCount, and a gap strip at the bottom.
            popupHeight = rowHeight * 5 + gap * 1;
            itemInset = GlobalUnit.m_iScreenHeight * SkinDimens.spaceU / 640;
            checkSize = GlobalUnit.m_iScreenWidth * SkinDimens.spaceL / 1136;
            arrowWidth=GlobalUnit.m_iScreenWidth * SkinDimens.spaceQ / 1136;
        }else{
            gap = GlobalUnit.m_iScreenWidth * SkinDimens.spaceT / 640;
            arrowSize = GlobalUnit.m_iScreenWidth * SkinDimens.spaceF / 640;
            rowHeight = GlobalUnit.m_iScreenHeight * SkinDimens.spaceA / 1136;
            popupWidth = GlobalUnit.m_iScreenWidth * 4 / 5;
            popupHeight = rowHeight * 5 + gap * 1;
            itemInset = GlobalUnit.m_iScreenWidth * SkinDimens.spaceU / 640;
            checkSize = GlobalUnit.m_iScreenHeight * SkinDimens.spaceL / 1136;
            arrowWidth=GlobalUnit.m_iScreenHeight * SkinDimens.spaceQ / 1136;
        }

    }

    /**
     * Returns null until setValues has created the adapter.
     */
    public BaseAdapter getAdapter() {
        if (adapter != null)
            return adapter;
        return null;
    }

    public int getDropViewHeight() {
        return dropViewHeight;
    }

    public int getDropViewWidth() {
        return dropViewWidth;
    }


    public void setBaseClickCallback(BaseClickCallback baseClickCallback) {
        this.baseClickCallback = baseClickCallback;
    }

    public void setHint(String hint){
        if (hintEditText!=null){
            hintEditText.setHint(hint);
            hintEditText.setHintTextColor(getResources().getColor(R.color.common_text_hint));
        }

    }

    public void setIsShowNameSelect(boolean isShow) {
        showNameSelect = isShow;
    }

    /**
     * Call this before buildViews; the list height, itemCount times rowHeight, is fixed when the
     * popup is built.
     */
    public void setItemCount(int size_) {
        itemCount = size_;
    }

    public void setItemInterface(ItemSelectListener listener) {
        itemListener = listener;
    }

    /**
     * Needs labelText and checkImage, so call it after buildViews. In multiple mode the title
     * moves left so the header tick on the right stays clear, and a dismiss listener rewrites the
     * value text each time the dialog closes. Rows pick up the mode on their next bind.
     */
    public void setMultipleChoice(boolean multi) {
        multipleChoice = multi;
        if (multipleChoice) {
            labelText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            labelText.setPadding(gap, 0, 0, 0);
            checkImage.setVisibility(VISIBLE);
            if (dropDialog != null) {
                dropDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshSelectionText();
                    }
                });
            }
        } else {
            checkImage.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only positions the ListView; selectedIndex and the row highlight do not change.
     */
    public void setSelection(int pos) {
        listView.setSelection(pos);
    }

    /**
     * Does nothing while triangleLayout is null. False hides it but keeps its space.
     */
    public void setTriangleVisible(boolean visibility) {
        if (triangleLayout == null)
            return;
        if(visibility){
            if(triangleLayout.getVisibility() == GONE || triangleLayout.getVisibility()==INVISIBLE){
                triangleLayout.setVisibility(VISIBLE);
            }
        }else{
            triangleLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * The adapter copies the list but not its elements, so toggles reach the caller's objects. The
     * ListView from buildViews must already exist.
     */
    public void setValues(ArrayList<ConfigureData> values) {
        items = values;
        adapter = new ItemAdapter(items);
        listView.setAdapter(adapter);
    }

    /**
     * In the disabled state, colours and the arrow turn grey, and anchorClickListener returns
     * early.
     */
    public void setViewClickable(boolean enable) {
        viewClickable = enable;
        if (enable) {
            anchorLayout.setBackgroundResource(R.drawable.cfg_btn_click);
            titleView.setTextColor(getResources().getColor(R.color.common_text));
            valueView.setTextColor(getResources().getColor(R.color.common_text_right));
            arrowView.setBackgroundResource(R.drawable.arrow_right);
        } else {
            anchorLayout.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
            titleView.setTextColor(getResources().getColor(R.color.common_text_right));
            valueView.setTextColor(getResources().getColor(R.color.common_text_right));
            arrowView.setBackgroundResource(R.drawable.arrow_right_disable);
        }
    }

    /**
     * Builds the dialog content once, using AbsoluteLayout coordinates in the order width, height,
     * x, y. The title sits at y 0, the list at y rowHeight, and an empty strip one gap high sits
     * at the bottom. The content is attached to the dialog later, in showDropDialog.
     */
    private void createPopup() {

        popupLayout = new AbsoluteLayout(context);
        popupLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(popupWidth, popupHeight, 0, 0));

        popupLayout.setBackgroundResource(R.drawable.background_graybox_fillet);

        labelText = AddTextViewToLayOut(getContext(), popupLayout, titleText, popupWidth, rowHeight, 0, 0, 1);
        labelText.setTextColor(getResources().getColor(R.color.common_text));
        labelText.setTextSize(GlobalUnit.m_NomallerTextSize);
        labelText.setGravity(Gravity.CENTER);
        labelText.setBackgroundResource(R.drawable.background_bluebox_fillet);

        // select-all toggle (multiple choice only)
        checkImage = new UIImageView(getContext());
        // The header tick takes the rightmost arrowWidth+2*gap pixels of the title row; its x is
        // popupWidth minus that width, so it ends exactly at the popup edge.
        checkImage.setLayoutParams(new AbsoluteLayout.LayoutParams((arrowWidth + gap*2), rowHeight, popupWidth - arrowWidth  - gap * 2, 0));
        popupLayout.addView(checkImage);
        checkImage.configure(R.drawable.image_edit_ok, R.drawable.tick_on, -1, true, arrowWidth + gap*2, arrowWidth, rowHeight, arrowWidth);
        checkImage.setTag(false);
        checkImage.setVisibility(INVISIBLE);
        // Flips the Boolean tag and the image, writes the new state into every item's enabled
        // flag, and redraws. It uses adapter, so setValues must have run.
        checkImage.setCustomClickListener(new onCustomClickListener() {
            @Override
            public void onCustomClick(View view, boolean longClick) {
                ImageView imageView = (ImageView)view;

                if((Boolean)imageView.getTag()){
                    imageView.setTag(false);
                    imageView.setImageResource(R.drawable.image_edit_ok);
                }else{
                    imageView.setTag(true);
                    imageView.setImageResource(R.drawable.tick_on);
                }

                if(items != null){
                    for(int i=0; i<items.size(); i++){
                        items.get(i).enabled = (Boolean)imageView.getTag();
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });
        // listview
        listView = new ListView(context);
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        listView.setDivider(null);
        listView.setSelector(R.drawable.info_listview_shape);
        listView.setVerticalScrollBarEnabled(true);
        // The list sits directly under the title row; at the default itemCount of 4 it is
        // 4*rowHeight tall.
        popupLayout.addView(listView, new AbsoluteLayout.LayoutParams(popupWidth, itemCount*rowHeight, 0, rowHeight));

        // An empty strip one gap high sits at popupHeight - gap, inset by 2*gap on each side.
        AddTextViewToLayOut(getContext(), popupLayout, "", popupWidth - gap*4, gap, gap*2, popupHeight - gap, 1);

        dropDialog = new AlertDialog.Builder(getContext()).create();
        Window window = dropDialog.getWindow();
        // The window is sized before it is first shown, so the dialog matches the popup root.
        window.setLayout(popupWidth, popupHeight);
    }

    /**
     * Lays out the title, the right-aligned ellipsized value and the arrow, separated by gap. For
     * example, anchorWidth 600, gap 10, arrowSize 30 and valueWidth 200 give a title of 330 at x
     * 10, the value at x 350 to 550, and the arrow at x 560 to 590.
     */
    private void createAnchor() {
        int titleWidth = anchorWidth - gap * 4 - arrowSize - valueWidth;

        anchorLayout = AddOneABSLayout(getContext(), this, anchorWidth, anchorHeight, 0, 0);
        anchorLayout.setBackgroundResource(R.drawable.cfg_btn_click);
        anchorLayout.setId(anchorViewId);
        anchorLayout.setOnClickListener(anchorClickListener);

        titleView = AddTextViewToLayOut(getContext(), anchorLayout, titleText, titleWidth, anchorHeight,gap,0, 1);
        titleView.setTextColor(getResources().getColor(R.color.common_text));
        titleView.setTextSize(GlobalUnit.m_NomalTextSize);

        valueView = AddTextViewToLayOut(getContext(), anchorLayout, "", valueWidth, anchorHeight, anchorWidth - gap * 2 - arrowSize - valueWidth, 0, 1);
        valueView.setGravity(Gravity.RIGHT |  Gravity.CENTER_VERTICAL);
        valueView.setTextColor(getResources().getColor(R.color.common_text_right));
        valueView.setTextSize(GlobalUnit.m_NomallestTextSize);
        valueView.setSingleLine();
        valueView.setEllipsize(TextUtils.TruncateAt.END);

        // (anchorHeight - arrowSize)/2 centres the arrow vertically in the anchor.
        arrowView = AddTextViewToLayOut(getContext(), anchorLayout, "", arrowSize, arrowSize, anchorWidth - gap - arrowSize, (anchorHeight - arrowSize) / 2, 1);
        arrowView.setBackgroundResource(R.drawable.arrow_right);
    }

    /**
     * Returns -1 when no row was tapped. Otherwise it returns the item's own index field, not its
     * list position. It returns 0 when items is null or selectedIndex falls past the end of the
     * list.
     */
    public int getSelectedId() {
        if (selectedIndex<0)
            return -1;
        if (items!=null && items.size()>selectedIndex )
            return items.get(selectedIndex).index;
        return 0;
    }

    public void buildViews() {
        createAnchor();
        createPopup();
    }

    /**
     * Joins the texts of enabled items with commas, so A on, B off, C on gives "A,C". All enabled
     * shows the Open_All string with the filled tick. None enabled shows Close_All. An empty or
     * null list shows No_Channel. Needs valueView and checkImage from buildViews.
     */
    public void refreshSelectionText(){
        if(items != null && items.size() > 0){
            boolean openAll = true;
            boolean closeAll = true;
            String result = "";
            for(int i=0; i<items.size(); i++){
                ConfigureData cd = items.get(i);
                if(cd.enabled != true){
                    openAll = false;
                }else{
                    if(!result.equals("")){
                        result += ("," + cd.text);
                    }else{
                        result += cd.text;
                    }
                    closeAll = false;
                }
            }

            if(openAll){
                setValueText(getResources().getString(R.string.UIPushConfigureView_Open_All));
                checkImage.setImageResource(R.drawable.tick_on);
            }else if(closeAll){
                setValueText(getResources().getString(R.string.UIPushConfigureView_Close_All));
                checkImage.setImageResource(R.drawable.image_edit_ok);
            }else{
                setValueText(result);
                checkImage.setImageResource(R.drawable.image_edit_ok);
            }


        }else{
            setValueText(getResources().getString(R.string.Push_Configure_No_Channel));
            checkImage.setImageResource(R.drawable.image_edit_ok);
        }


    }

    /**
     * AlertDialog installs its own content during its first show, so popupLayout is set after
     * show(). Content set earlier would be replaced. The same popupLayout is reused on every show.
     */
    public void showDropDialog() {
        dropDialog.show();
        dropDialog.setCanceledOnTouchOutside(true);
        dropDialog.setContentView(popupLayout);
    }

    /**
     * Ignored while disabled. It only opens a dialog that is not already showing, so
     * baseClickCallback fires once per opening, not on every tap.
     */
    private OnClickListener anchorClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (!viewClickable)
                return;
            if (dropDialog != null && !dropDialog.isShowing()){
                showDropDialog();

                if(baseClickCallback!=null)
                    baseClickCallback.onBaseClick();
            }
        }
    };

    /**
     * initInterface runs first and reads the layout params. The title, value width and anchor id
     * stored here are used by buildViews, so setup must come before it.
     */
    public void setup(String title, int valueW, boolean highlight, int anchorViewId_) {
        initInterface();
        titleText = title;
        valueWidth = valueW;
        highlightEnabled = highlight;
        anchorViewId = anchorViewId_;
    }

    /**
     * Has no effect unless setup enabled highlighting and the anchor has been built.
     */
    public void setTitleHighlight(boolean highlight) {
        if (titleView != null && highlightEnabled) {
            if (highlight) {
                titleView.setTextColor(getResources().getColor(R.color.common_button_click));
            } else
                titleView.setTextColor(getResources().getColor(R.color.common_text));
        }
    }

    public void setValueText(String text) {
        valueView.setText(text);
    }

    /**
     * Does nothing when the dialog was never built or is not showing.
     */
    public void dismissDialog() {
        if (dropDialog != null) {
            if (dropDialog.isShowing())
                dropDialog.dismiss();
        }

    }

    /**
     * Count comes from the adapter's own copy, while text, state and the bounds check read the
     * spinner's list.
     */
    class ItemAdapter extends BaseAdapter {
        private ArrayList<ConfigureData> items = null;

        /**
         * Copies only the references into a new list, so later adds or removes on the caller's
         * list do not change getCount.
         */
        public ItemAdapter(ArrayList<ConfigureData> arrlst) {
            int space = GlobalUnit.m_iScreenHeight * SkinDimens.spaceH / 1136;

            items = new ArrayList<ConfigureData>();
            items.addAll(arrlst);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        @SuppressLint("NewApi")
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            // Child views are built only when there is no view to recycle. The holder kept in the
            // row tag lets later binds reuse them.
            View row = null;
            if (convertView == null) {
                row = new AbsoluteLayout(getContext());

                ItemViewHolder viewHolder = new ItemViewHolder();
                // item_text
                viewHolder.label = new TextView(getContext());
                viewHolder.label.setTextSize(GlobalUnit.m_NomalTextSize);
                viewHolder.label.setTextColor(getResources().getColor(R.color.dialogSpinner_text));

                // The label spans the popup width minus itemInset on each side.
                viewHolder.label.setLayoutParams(new AbsoluteLayout.LayoutParams(popupWidth - itemInset * 2, rowHeight, itemInset, 0));
                viewHolder.label.setGravity(Gravity.CENTER);
                ((AbsoluteLayout) row).addView(viewHolder.label);


                // item_image
                viewHolder.check = new UIImageView(getContext());
                // The check's touch area is checkSize plus 2*gap wide and sits at the right side
                // of the row.
                viewHolder.check.setLayoutParams(new AbsoluteLayout.LayoutParams((checkSize+ gap*2), rowHeight, popupWidth - checkSize - itemInset - gap, 0));

                ((AbsoluteLayout) row).addView(viewHolder.check);
                viewHolder.check.configure(R.drawable.tick_off, R.drawable.checked_on, -1, true, checkSize+ gap*2, checkSize, rowHeight, checkSize);
                viewHolder.check.setTag(false);

                // The position comes from the view id reset on every bind, because holders move
                // between positions. Clearing an item always clears the header tick, but enabling
                // one sets it only when every item in the spinner's list is enabled.
                viewHolder.check.setCustomClickListener(new onCustomClickListener() {
                    @Override
                    public void onCustomClick(View view, boolean longClick) {
                        int pos = view.getId();
                        if(items != null && pos >= 0 && pos < items.size()){
                            items.get(pos).enabled = !items.get(pos).enabled;

                            if(!items.get(pos).enabled){
                                checkImage.setTag(false);
                                checkImage.setImageResource(R.drawable.image_edit_ok);
                            }else{
                                if(DialogSpinner.this.items != null){
                                    boolean allSelect = true;
                                    for(int i=0; i<DialogSpinner.this.items.size(); i++){
                                        if(!DialogSpinner.this.items.get(i).enabled){
                                            allSelect = false;
                                        }
                                    }

                                    if(allSelect){
                                        checkImage.setTag(true);
                                        checkImage.setImageResource(R.drawable.tick_on);
                                    }
                                }
                            }
                        }
                        ItemAdapter.this.notifyDataSetChanged();
                    }
                });

                // frameDivider
                viewHolder.divider = new ImageView(getContext());
                // A one-pixel line on the row's last pixel row, inset by gap on each side.
                viewHolder.divider.setLayoutParams(new AbsoluteLayout.LayoutParams(popupWidth - gap * 2, 1, gap, rowHeight - 1));
                viewHolder.divider.setBackgroundColor(getResources().getColor(R.color.common_line));
                ((AbsoluteLayout) row).addView(viewHolder.divider);

                row.setTag(viewHolder);
            } else
                row = convertView;

            ItemViewHolder holder = (ItemViewHolder) row.getTag();
            // For a position outside the spinner's list, the row is returned without rebinding, so
            // a recycled row keeps its old content.
            if (arg0 > DialogSpinner.this.items.size() - 1 || arg0 < 0)
                return row;

            if(multipleChoice){
                holder.label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                holder.check.setVisibility(VISIBLE);

            }else{
                holder.label.setGravity(Gravity.CENTER);
                holder.check.setVisibility(INVISIBLE);
            }

            // The enabled flag drives the tick image and the label colour; in single mode the
            // colour is then replaced below.
            ConfigureData configureData = DialogSpinner.this.items.get(arg0);
            // set data
            holder.label.setText(configureData.text);

            if(configureData.enabled){
                holder.check.setImageResource(R.drawable.checked_on);
                holder.label.setTextColor(getResources().getColor(R.color.common_button_click));
            }else{
                holder.check.setImageResource(R.drawable.tick_off);
                holder.label.setTextColor(getResources().getColor(R.color.dialogSpinner_text));
            }

            // set id
            row.setId(arg0);
            // Both the row id and the check id record the position for the click listeners.
            holder.check.setId(arg0);


            // In single mode only the row matching selectedIndex is highlighted, whatever its
            // enabled flag.
            if(! multipleChoice){

                if (selectedIndex == arg0){
                    holder.label.setTextColor(getResources().getColor(R.color.common_button_click));
                }
            else
                holder.label.setTextColor(getResources().getColor(R.color.dialogSpinner_text));

            }


            holder.divider.setVisibility(View.VISIBLE);

            // listener
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectedIndex = v.getId();
                    // In multiple mode the tapped item is toggled, and the header tick is
                    // recomputed in both directions, unlike in the check listener.
                    if (multipleChoice) {
                        if(adapter != null) {
                            items.get(v.getId()).enabled = !items.get(v.getId()).enabled;
                        }

                        if(DialogSpinner.this.items != null){
                            boolean allSelect = true;
                            for(int i=0; i<DialogSpinner.this.items.size(); i++){
                                if(!DialogSpinner.this.items.get(i).enabled){
                                    allSelect = false;
                                }
                            }

                            if(allSelect){
                                checkImage.setTag(true);
                                checkImage.setImageResource(R.drawable.tick_on);
                            }else{
                                checkImage.setTag(false);
                                checkImage.setImageResource(R.drawable.image_edit_ok);
                            }
                        }
                    } else {


                        // In single mode the steps run in this order: set the value text, call
                        // onSpinnerItemSelected while the dialog is still showing, dismiss the
                        // dialog, call onItemSelected, then highlight the title if showNameSelect
                        // is set.
                        if(adapter != null){
                            ConfigureData confData = items.get(v.getId());
                            if(confData != null){

                                setValueText(confData.text);
                            }
                            // on item selected
                            if (itemListener != null)
                                itemListener.onSpinnerItemSelected(DialogSpinner.this, adapter, v.getId(), anchorViewId);
                            if (dropDialog != null)
                                dropDialog.dismiss();
                            // on item selected;
                            if (itemListener!=null)
                                itemListener.onItemSelected(v.getId());
                            if (showNameSelect)
                                setTitleHighlight(true);
                        }
                    }
                    // Redraws so the new selectedIndex highlight and toggled ticks show.
                    ItemAdapter.this.notifyDataSetChanged();
                }
            });

            return row;
        }

        class ItemViewHolder {
            TextView label;
            ImageView divider;
            UIImageView check;
        }
    }

    /**
     * In single-choice mode, one row tap fires both methods: onSpinnerItemSelected before the
     * dialog closes and onItemSelected after.
     */
    public static interface ItemSelectListener {
        void onItemSelected(int position);
        void onSpinnerItemSelected(DialogSpinner spinner, BaseAdapter adapter, int id, int spinnerId);
    }

    public static interface OnShowPopupWindowListener {
    }

    public void setOnShowPopupWindowListener(OnShowPopupWindowListener listener) {
    }

    /**
     * Called each time an anchor tap opens the dialog.
     */
    public static interface BaseClickCallback {
        void onBaseClick();
    }
}
