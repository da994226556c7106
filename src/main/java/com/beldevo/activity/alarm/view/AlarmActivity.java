/*
 * Shows a paged list of alarms, with a horizontal bar of top-level alarm types, a drop-down filter
 * popup, pull-to-refresh and load-more, an edit mode for deleting alarms, and a detail dialog. The
 * startup chain is onCreate building the views and asking AlarmController for the types;
 * showChildTypes then builds the type bar and requests the first page. Results come back through
 * onAlarmListLoaded and onMoreAlarmsLoaded, tagged with the type they were requested for. The
 * public getters expose the popup's current filter values, and local broadcasts carry picture
 * requests out and alarm data back in through AlarmReceiver.
 */
package com.beldevo.activity.alarm.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalvoto.nvms2.R;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.AlarmAdapter;
import unnamed.AlarmBean;
import unnamed.AlarmController;
import unnamed.AlarmDetailDialogFragment;
import unnamed.BaseActivity;
import unnamed.ChildTypeAdapter;
import unnamed.DateUtil;
import unnamed.DensityUtil;
import unnamed.LocalBroadcastManager;
import unnamed.OnLoadMoreListener;
import unnamed.OnOptionsSelectListener;
import unnamed.OnRefreshListener;
import unnamed.OnTimeSelectListener;
import unnamed.PickerDialogBuilder;
import unnamed.RefreshLayout;
import unnamed.ScreenUtil;
import unnamed.SpacingItemDecoration;
import unnamed.SpinnerStyle;
import unnamed.ToastUtil;

/**
 * Every clickable view in both the screen and the filter popup reports to the single onClick,
 * which dispatches on the view id.
 */
public class AlarmActivity extends BaseActivity
        implements ChildTypeAdapter.OnChildTypeSelectListener, AlarmAdapter.OnAlarmItemClickListener,
        View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    /**
     * Anchor view for the time and option pickers, which are shown at the bottom of this view.
     */
    private View contentView;
    private AppCompatImageView backButton;
    private AppCompatTextView  titleView;
    /**
     * Visible only while the alarm adapter is in edit mode; clicking it leaves edit mode without
     * deleting anything.
     */
    private AppCompatImageView deleteButton;
    /**
     * Toggles behaviour: the first click enters edit mode, and a click while in edit mode deletes
     * the selected alarms.
     */
    private AppCompatImageView editButton;


    /**
     * Holds the top-level alarm types in a horizontal list and is also the anchor the filter popup
     * drops down from.
     */
    private RecyclerView       filterRecycler;
    private View       filterView;
    private RecyclerView       alarmRecycler;
    private SmartRefreshLayout refreshLayout;

    /**
     * Created lazily; it is set to null on destroy and whenever a new top-level type is selected,
     * so the next open inflates a fresh layout with default widget values.
     */
    private PopupWindow filterPopup;
    private AppCompatImageView closeButton;
    private RadioGroup         readGroup;
    private RadioButton        readAllButton;
    private RadioGroup         disposeGroup;
    private RadioButton        disposeAllButton;

    /**
     * Row for picking a sub type; it is shown and made clickable only when the selected top-level
     * type has sub types.
     */
    private View                  childTypesView;
    private AppCompatTextView     childTypesValue;

    private View                     startTimeView;
    private View                     endTimeView;
    private AppCompatTextView        startTimeValue;
    private AppCompatTextView        endTimeValue;

    private AppCompatTextView     sureButton;

    /**
     * Shown only while the first top-level type (position 0) is selected.
     */
    private ConstraintLayout      maskFeverLayout;
    private CheckBox              noMaskCheckBox;
    private CheckBox              feverCheckBox;

    private AlarmController       alarmController;
    private AlarmAdapter          alarmAdapter;
    /**
     * Holds only the dialogs opened through the complete-pictures path or the receiver, so that an
     * update broadcast can refresh the one on screen.
     */
    private AlarmDetailDialogFragment alarmDetailDialog;
    private ChildTypeAdapter      childTypeAdapter;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private AlarmReceiver         receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the views because initHeader immediately asks it to load the alarm types.
        alarmController = new AlarmController(this);
        setContentView(R.layout.activity_alarmlist);
        // The order matters: initHeader and bindListeners dereference fields that initViews fills,
        // and a null field here would throw.
        initViews();
        initHeader();
        bindListeners();
        registerReceiver();
    }

    private void registerReceiver(){
        receiver = new AlarmReceiver();
        IntentFilter filter = new IntentFilter();
        // The first action delivers an alarm to show in the detail dialog; the second signals that
        // alarm data was updated.
        filter.addAction("FILTER_ALARM_SERVICE_RECEIVER_ALARM_VALUE");
        filter.addAction("FILTER_ALARM_SERVICE_UPDATE_ALARM_DATA_SUCCESS");
        // Registered with the application context, and unregistered with the same context in
        // onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }

    private void bindListeners(){
        backButton.setOnClickListener(this);
        filterView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void initHeader(){
        titleView.setText(R.string.str_alarm);
        backButton.setImageResource(R.mipmap.icon_back);
        editButton.setImageResource(R.mipmap.icon_edit);
        deleteButton.setImageResource(R.mipmap.icon_delete_success);

        // Starts the load chain; the result arrives in showChildTypes, which then requests the
        // first page of alarms.
        alarmController.loadAlarmTypes();
    }

    private void initViews(){
        // Runs first so the popup's widget fields are bound before any click or getter can reach
        // them.
        createFilterPopup();
        contentView    = findViewById(R.id.cl_content);
        backButton     = findViewById(R.id.iv_head_left);
        titleView      = findViewById(R.id.tv_head_center);

        deleteButton   = findViewById(R.id.iv_head_lright);
        // Hidden until edit mode is entered from onClick.
        deleteButton.setVisibility(View.INVISIBLE);
        editButton     = findViewById(R.id.iv_head_right);
        filterView      = findViewById(R.id.cl_filter);
        filterRecycler  = findViewById(R.id.rv_filter);
        alarmRecycler   = findViewById(R.id.rv_alarm);

        refreshLayout   = findViewById(R.id.srl_refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new BallPulseFooter(this)
                .setSpinnerStyle(SpinnerStyle.a));
    }

    private void createFilterPopup(){
        // Guard that lets showFilterPopup call this on every open and only inflate again after the
        // popup was set to null.
        if (filterPopup == null){
            // Inflated without a parent; the popup size is given instead by the PopupWindow
            // constructor: full width, height wrapping its content.
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.portal_popwindow_alarm_filter,null);
            bindFilterViews(view);
            // Must follow bindFilterViews because the listener targets are the fields that call
            // fills in.
            bindPopupListeners();

            filterPopup = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A focusable popup with a background drawable takes focus and can be dismissed by a
            // touch outside it or by the back key.
            filterPopup.setFocusable(true);

            filterPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_bg_popwindow));
            filterPopup.setAnimationStyle(R.style.pop_animation);
        }
    }


    private void bindPopupListeners(){
        // The sub-type row is left out here; showFilterPopup attaches or removes its listener
        // depending on whether sub types exist.
        closeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
    }

    private void bindFilterViews(View view){
        closeButton     = view.findViewById(R.id.iv_close);
        readGroup       = view.findViewById(R.id.rg_read);
        readAllButton   = view.findViewById(R.id.rb_read_all);
        disposeGroup    = view.findViewById(R.id.rg_dispose);
        disposeAllButton= view.findViewById(R.id.rb_dispose_all);
        childTypesView     = view.findViewById(R.id.cl_childAlarmTypes);
        childTypesValue= view.findViewById(R.id.tv_childAlarmTypes_value);

        startTimeView  = view.findViewById(R.id.cl_startTime);
        endTimeView    = view.findViewById(R.id.cl_endTime);
        startTimeValue = view.findViewById(R.id.tv_startTime_value);
        endTimeValue   = view.findViewById(R.id.tv_endTime_value);
        sureButton     = view.findViewById(R.id.tv_sure);

        maskFeverLayout= view.findViewById(R.id.cl_mask_fever);
        noMaskCheckBox = view.findViewById(R.id.cb_no_mask);
        feverCheckBox  = view.findViewById(R.id.cb_fever);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_head_left){
            finish();
        }  else if (view.getId() == R.id.cl_filter){
            showFilterPopup();
        }  else if (view.getId() == R.id.cl_childAlarmTypes){
            showChildTypePicker();
        } else if (view.getId() == R.id.cl_startTime){
            showTimePicker(startTimeValue);
        } else if (view.getId() == R.id.cl_endTime){
            showTimePicker(endTimeValue);
        } else if (view.getId() == R.id.iv_close){
            dismissFilterPopup(false);
        } else if (view.getId() == R.id.tv_sure){
            // If the controller rejects the filter the popup stays open and nothing reloads.
            if (alarmController.isFilterValid()) {
                reloadAlarms();
                dismissFilterPopup(false);
            }
        }  else if (view.getId() == R.id.iv_head_right){
            // The adapter exists only after the first non-empty page, so the edit button does
            // nothing before that.
            if (alarmAdapter != null){
                if (alarmAdapter.isEditMode()){
                    ArrayList<AlarmBean> selectedAlarms = alarmAdapter.getSelectedAlarms();
                    // Deletion is scoped to the currently selected top-level type.
                    alarmController.deleteAlarms(selectedAlarms, getSelectedChildType());
                } else {
                    alarmAdapter.setEditMode(true);
                    editButton.setImageResource(R.mipmap.icon_delete);
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (view.getId() == R.id.iv_head_lright){
            // Dereferences the adapter without a check; this button only becomes visible after
            // edit mode was entered on a non-null adapter.
            deleteButton.setVisibility(View.INVISIBLE);
            alarmAdapter.setEditMode(false);
            editButton.setImageResource(R.mipmap.icon_edit);
        }
    }

    @Override
    protected void onDestroy() {
        if (receiver != null){
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        }
        if(alarmDetailDialog != null){
            alarmDetailDialog.dismiss();
            alarmDetailDialog = null;
        }
        // Passing true also drops the popup reference so the inflated view is not kept.
        dismissFilterPopup(true);
        super.onDestroy();
    }

    /**
     * 重新加载报警数据
     */
    private void reloadAlarms() {
        // Reloads the first page for the current type; the controller is expected to read the
        // popup's filter through the public getters.
        alarmController.loadAlarms(getSelectedChildType());
    }

    /**
     * Null until showChildTypes has created the adapter.
     */
    private String getSelectedChildType(){
        if (childTypeAdapter == null){
            return null;
        } else {
            return childTypeAdapter.getSelectedType();
        }
    }

    /**
     * Falls back to 0, which makes the mask and fever row visible before any types have loaded.
     */
    private int getSelectedChildPosition(){
        if (childTypeAdapter == null){
            return 0;
        } else {
            return childTypeAdapter.getSelectedPosition();
        }
    }

    /**
     * 展示报警类型
     */
    public void showChildTypes(LinkedHashMap<String, LinkedHashMap<String, String[]>> childTypes){
        // Each call replaces the type adapter, so any earlier selection is lost, and then loads
        // the alarms for the adapter's initial selection.
        List<String> data = alarmController.getTypeNames(childTypes);
        childTypeAdapter  = new ChildTypeAdapter(this,data);
        LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL,false);
        filterRecycler.setLayoutManager(manager);
        filterRecycler.setAdapter(childTypeAdapter);
        childTypeAdapter.setOnChildTypeSelectListener(this);

        alarmController.loadAlarms(getSelectedChildType());
    }

    public void showMessage(final String message){
        showToast(message);
    }

    public void showToast(final String text){
        // Posting to the UI thread lets controller callbacks on background threads show messages.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(AlarmActivity.this,text,1);
            }
        });
    }

    /**
     * True means the popup is also discarded, forcing createFilterPopup to inflate it again next
     * time.
     */
    private void dismissFilterPopup(boolean isActivityDestroy){
        if (filterPopup != null && filterPopup.isShowing()){
            filterPopup.dismiss();
        }
        if (isActivityDestroy){
            filterPopup = null;
        }
    }

    /**
     * valueView is startTimeValue or endTimeValue; the picked date is written with minute
     * precision in the pattern yyyy-MM-dd HH:mm, and getStartTime or getEndTime later read that
     * text back.
     */
    private void showTimePicker(final AppCompatTextView valueView){
        PickerDialogBuilder.createTimePicker(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (valueView != null){
                    String value = DateUtil.format(date, "yyyy-MM-dd HH:mm");
                    Log.d("CGTEST","showTimePickerView date = " + date.getTime());
                    valueView.setText(value);
                }
            }
        }).showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    private void showChildTypePicker() {
        // The options are the sub-type names of the selected top-level type, and the first wheel
        // index options1 picks from that same list.
        LinkedHashMap<String, String[]> subs = alarmController.getSubTypes(getSelectedChildType());
        final List<String> childTypes = alarmController.getTypeNames(subs);
        PickerDialogBuilder.createOptionsPicker(this, childTypes,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (childTypesValue != null){
                            childTypesValue.setText(childTypes.get(options1));
                        }
                    }
                }).showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    private void showFilterPopup(){
        createFilterPopup();
        // A second tap on the filter bar while the popup is open closes it instead.
        if (filterPopup.isShowing()){
            dismissFilterPopup(false);
            return;
        }

        if (childTypeAdapter != null){
            String curChildType = getSelectedChildType();
            LinkedHashMap<String,String[]> subChildTypes = alarmController.getSubTypes(curChildType);
            List<String> data = alarmController.getTypeNames(subChildTypes);
            // An empty or null sub-type list hides the row and removes its listener, so the picker
            // can never open with no options.
            if (data == null || data.size() <= 0){
                childTypesView.setVisibility(View.GONE);
                childTypesView.setOnClickListener(null);
            } else {
                childTypesView.setVisibility(View.VISIBLE);
                childTypesView.setOnClickListener(this);
            }
        } else {
            childTypesView.setVisibility(View.GONE);
            childTypesView.setOnClickListener(null);
        }

        // The mask and fever filters apply only to the first top-level type.
        if(getSelectedChildPosition() == 0){
            maskFeverLayout.setVisibility(View.VISIBLE);
        }else {
            maskFeverLayout.setVisibility(View.GONE);
        }

        // Drops the popup 10 dp below the type bar.
        filterPopup.showAsDropDown(filterRecycler, 0, DensityUtil.dp2px(10.0F));
    }

    @Override
    public void onChildTypeSelected(int position){
        // Does nothing when selectItem returns false; otherwise it clears the controller's filter,
        // discards the popup so its widgets reset, and reloads the first page for the newly
        // selected type.
        if (childTypeAdapter.selectItem(position)){
            alarmController.clearFilter();
            dismissFilterPopup(true);
            refreshLayout.b();
            refreshLayout.c();
            alarmController.loadAlarms(getSelectedChildType());
        }
    }

    /**
     * Maps the read radio group to 0 for all, 1 for unread and 2 for read; an unbound group or any
     * other checked id also gives 0.
     */
    public int getReadState() {
        if (readGroup != null){
            if (readGroup.getCheckedRadioButtonId() == R.id.rb_unRead){
                return 1;
            } else if (readGroup.getCheckedRadioButtonId() == R.id.rb_read){
                return 2;
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Same mapping as getReadState for the dispose group: 0 for all, 1 for undisposed, 2 for
     * disposed.
     */
    public int getDisposeState() {
        if (disposeGroup != null){
            if (disposeGroup.getCheckedRadioButtonId() == R.id.rb_unDispose){
                return 1;
            } else if (disposeGroup.getCheckedRadioButtonId() == R.id.rb_dispose){
                return 2;
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Resolves the sub-type label shown in the popup (trimmed, empty when none was picked) against
     * the current top-level type; null is passed only when the label view is unbound.
     */
    public int[] getChildTypeIds() {
        if (childTypesValue != null){
            return alarmController.getSubTypeIds(getSelectedChildType(),childTypesValue.getText().toString().trim());
        }
        return alarmController.getSubTypeIds(getSelectedChildType(),null);
    }

    /**
     * Assumes the popup views are bound; it restores the widgets to their defaults, with both
     * radio groups on their all option and empty time texts.
     */
    public void resetFilter() {
        childTypesValue.setText("");

        readAllButton.setChecked(true);
        disposeAllButton.setChecked(true);

        startTimeValue.setText("");
        endTimeValue.setText("");
    }

    /**
     * Returns an empty string when no time was picked or after resetFilter.
     */
    public String getStartTime() {
        if (startTimeValue != null){
            return startTimeValue.getText().toString().trim();
        }
        return null;
    }

    public String getEndTime() {
        if (startTimeValue != null){
            return endTimeValue.getText().toString().trim();
        }
        return null;
    }

    /**
     * Reports unchecked when the popup views are not bound.
     */
    public boolean isNoMaskChecked() {
        if (noMaskCheckBox == null){
            return false;
        }
        return noMaskCheckBox.isChecked();
    }

    public boolean isFeverChecked() {
        if (feverCheckBox == null){
            return false;
        }
        return feverCheckBox.isChecked();
    }

    /**
     * 加载报警数据
     * @param alarmList
     */
    public void onAlarmListLoaded(List<AlarmBean> alarmList, String childType) {
        refreshLayout.e(true);
        // Drops results for a type that is no longer selected; for example, if type A is still
        // loading when the user switches to B, A's page is ignored. A null type is always dropped.
        if (childType == null || !childType.equals(getSelectedChildType())){
            return;
        }

        // An empty page only hides the list; the adapter keeps its old rows.
        if (alarmList == null || alarmList.size() == 0){
            alarmRecycler.setVisibility(View.INVISIBLE);
            return;
        }
        alarmRecycler.setVisibility(View.VISIBLE);
        // The adapter and its spacing decoration are set up once on the first non-empty page;
        // later pages reuse the adapter, so the decoration is not added twice.
        if (alarmAdapter == null){
            alarmAdapter = new AlarmAdapter(this,alarmList);
            alarmAdapter.setOnAlarmItemClickListener(this);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            alarmRecycler.setAdapter(alarmAdapter);
            alarmRecycler.setLayoutManager(manager);
            alarmRecycler.addItemDecoration(new SpacingItemDecoration(DensityUtil.dp2px(10.0F)));
        } else {
            alarmAdapter.setData(alarmList);
        }
    }

    /**
     * 加载更多报警数据
     * @param alarmList
     */
    public void onMoreAlarmsLoaded(List<AlarmBean> alarmList, String childType) {
        refreshLayout.f(true);
        // Same stale-type check as onAlarmListLoaded, applied to appended pages.
        if (childType == null || !childType.equals(getSelectedChildType())){
            return;
        }

        // An empty extra page means the end of the data, and the user is told so by a toast.
        if (alarmList == null || alarmList.size() == 0){
            showToast(getString(R.string.str_warr_no_more_data));
            return;
        }
        // Extra pages are appended only to an existing adapter; without one they are discarded.
        if (alarmAdapter != null){
            alarmAdapter.addData(alarmList);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        alarmController.loadAlarms(getSelectedChildType());
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        alarmController.loadMoreAlarms(getSelectedChildType());
    }

    /**
     * 0 when no list has been shown yet.
     */
    public long getLatestAlarmId() {
        if (alarmAdapter != null){
            return alarmAdapter.getLatestAlarmId();
        }
        return 0;
    }


    /**
     * 点击报警Item事件
     * @param position
     */
    @Override
    public void onAlarmItemClick(int position) {
        // An alarm with status 2 is shown unchanged; any other status is first updated in the
        // adapter, and that updated bean is passed to the controller and to the dialog.
        AlarmBean alarmBean = alarmAdapter.getItem(position);
        int processStatus = alarmBean.getStatus();
        if (processStatus != 2){
            alarmBean = alarmAdapter.updateItem(position);
            alarmController.updateAlarm(alarmBean);
        }
        showAlarmDetail(alarmBean);
    }

    private void showAlarmDetail(AlarmBean alarmBean){
        // With picture info present but any of the face, body or scene pictures null or empty, no
        // dialog opens here; the picture request is broadcast instead, and the receiver opens a
        // dialog when an alarm value broadcast arrives.
        if(alarmBean.getPictureInfo() != null){
            if(alarmBean.getFacePicture() == null || "".equals(alarmBean.getFacePicture())
                || alarmBean.getBodyPicture() == null || "".equals(alarmBean.getBodyPicture())
                || alarmBean.getScenePicture() == null || "".equals(alarmBean.getScenePicture())){
                // 请求报警图片
                Intent intent = new Intent("FILTER_REQUEST_ALARM_PICTURE");
                intent.putExtra("AlarmBean",alarmBean);
                LocalBroadcastManager.getInstance(getApplicationContext())
                        .a(intent);

            }else {
                // Both sides are derived from the screen width: on a 1080 px wide screen the width
                // is 1080*4/5 = 864 and the height is 1080*16/15 = 1152.
                alarmDetailDialog = AlarmDetailDialogFragment.newInstance()
                        .setAlarm(alarmBean)
                        .setWidth(ScreenUtil.getScreenSize(this).x * 4 / 5)//设置dialog宽度
                        .setHeight(ScreenUtil.getScreenSize(this).x * 16 / 15);//设置dialog长度
                alarmDetailDialog.showDialog(this,
                        "AlarmDetailDialogFragment");
            }
        }else {
            // This dialog is not stored in alarmDetailDialog, so update broadcasts cannot refresh
            // it.
            AlarmDetailDialogFragment.newInstance()
                    .setAlarm(alarmBean)
                    .setWidth(ScreenUtil.getScreenSize(this).x * 4 / 5)//设置dialog宽度
                    .setHeight(ScreenUtil.getScreenSize(this).x * 16 / 15)//设置dialog长度
                    .showDialog(this,
                            "AlarmDetailDialogFragment");

        }

    }

    /**
     * Inner (non-static) receiver so it can reach the activity's dialog field and controller
     * directly.
     */
    class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null&&"FILTER_ALARM_SERVICE_RECEIVER_ALARM_VALUE"
                    .equals(intent.getAction())){
                // The alarm arrives as a Serializable extra under the key AlarmBean, the same key
                // used for the picture request.
                AlarmBean mAlarmBean=(AlarmBean)intent.getSerializableExtra("AlarmBean");

                alarmDetailDialog = AlarmDetailDialogFragment.newInstance()
                        .setAlarm(mAlarmBean)
                        .setWidth(ScreenUtil.getScreenSize(AlarmActivity.this).x * 4 / 5)//设置dialog宽度
                        .setHeight(ScreenUtil.getScreenSize(AlarmActivity.this).x * 16 / 15);//设置dialog长度
                alarmDetailDialog.showDialog(AlarmActivity.this,
                        "AlarmDetailDialogFragment");
            }else if(intent!=null&&"FILTER_ALARM_SERVICE_UPDATE_ALARM_DATA_SUCCESS"
                    .equals(intent.getAction())){
                Log.d("CGTEST","MyReceiver onReceive FILTER_ALARM_SERVICE_UPDATE_ALARM_DATA_SUCCESS");
                // Refreshes only a stored dialog that is currently showing, using the controller's
                // record of the alarm that dialog displays; a null lookup leaves the dialog as it
                // is.
                if(alarmDetailDialog != null
                        && alarmDetailDialog.getDialog() != null
                        && alarmDetailDialog.getDialog().isShowing()){
                    AlarmBean mAlarmBean;
                    mAlarmBean = alarmController.findAlarm(
                            alarmDetailDialog.getAlarm()
                    );
                    if(mAlarmBean != null){
                        alarmDetailDialog.updateAlarm(mAlarmBean);
                    }
                }
            }
        }
    }
}
