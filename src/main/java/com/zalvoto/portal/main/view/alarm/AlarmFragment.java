/*
 * Shows the alarm list screen: a horizontal row of filter tabs, a pull-to-refresh alarm list with
 * an edit/delete mode, a filter popup built on demand, and a short-lived banner for newly arrived
 * alarms. The fragment is the view half of an MVP pair. It sends every request through the
 * inherited presenter cast to AlarmListPresenter, and results come back through AlarmListView
 * callbacks such as showFilterTree, showAlarms and appendAlarms. The list callbacks compare the
 * key they carry with the selected tab and ignore results for any other key. The presenter reads
 * the popup's current choices back through getter overrides that turn radio groups, check boxes
 * and text fields into small integer codes and strings.
 */
package com.zalvoto.portal.main.view.alarm;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseFragment;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_base.widget.decoration.SpaceItemDecoration;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_base.widget.picker.util.DateFormatUtils;
import com.zalvoto.f_tvt_base.ui.popup.option.OptionPopupHelper;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.adapter.AlarmAdapter;
import com.zalvoto.portal.adapter.FilterAdapter;
import com.zalvoto.portal.base.AlarmListPresenter;
import com.zalvoto.portal.base.AlarmListView;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Registers itself as the listener for filter tabs, clicks, pull-to-refresh, load-more and alarm
 * rows, so each of those callbacks is a method on this class.
 */
public class AlarmFragment extends BaseFragment implements AlarmListView, FilterAdapter.OnFilterItemClickListener, View.OnClickListener, OnRefreshListener, OnLoadMoreListener, AlarmAdapter.OnAlarmItemClickListener {
    private ConstraintLayout contentLayout;
    private AppCompatTextView titleText;
    private View filterButton;
    private RecyclerView filterRecycler;
    private RecyclerView alarmRecycler;
    private AppCompatTextView alarmWarrText;
    private AppCompatImageView rightIcon;
    private AppCompatImageView leftIcon;
    private SmartRefreshLayout refreshLayout;
    private View noAlarmView;
    /**
     * Null until ensurePopupWindow inflates it. It is also set back to null by
     * dismissFilterPopup(true), so the next ensurePopupWindow call builds a fresh popup with
     * default control states.
     */
    private PopupWindow filterPopup;

    /**
     * The fields from here to closeButton belong to the popup layout. They stay null until
     * bindFilterViews runs, and several getters below return 0 or null while they are unbound.
     */
    private RadioGroup readRadioGroup;
    private AppCompatRadioButton rbReadAll;
    private RadioGroup disposeRadioGroup;
    private AppCompatRadioButton rbDisposeAll;
    private ConstraintLayout childAlarmTypeLayout;
    private AppCompatTextView childAlarmTypesValue;
    private View startTimeLayout;
    private View endTimeLayout;
    private AppCompatTextView startTimeValue;
    private AppCompatTextView endTimeValue;
    private AppCompatTextView sureButton;
    private ConstraintLayout feverMaskLayout;
    private AppCompatCheckBox noMaskCheckBox;
    private AppCompatRadioButton feverNoneRadio;
    private AppCompatRadioButton feverRadio;
    private AppCompatRadioButton feverLowRadio;
    private View closeButton;

    private FilterAdapter filterAdapter;
    private AlarmAdapter alarmAdapter;
    /**
     * Holds the pending five-second hide timer for the new-alarm banner, so a newer alarm or
     * onDestroyView can cancel it.
     */
    private Disposable timerDisposable;

    /**
     * Falls back to tab 0 before showFilterTree has created the adapter. This matches
     * toggleFilterPopup, which shows the fever/mask section only for index 0.
     */
    private int getFilterIndex() {
        if (filterAdapter == null) {
            return 0;
        } else {
            return filterAdapter.getSelectedPosition();
        }
    }

    @Override
    public int getTotalCount() {
        // Maps the dispose radio group to a code: rb_unDispose gives 1, rb_dispose gives 2, and
        // the "all" button or an unbound popup gives 0.
        int count = 0;
        if (disposeRadioGroup != null) {
            if (disposeRadioGroup.getCheckedRadioButtonId() == R.id.rb_unDispose) {
                count = 1;
            } else if (disposeRadioGroup.getCheckedRadioButtonId() == R.id.rb_dispose) {
                count = 2;
            }
        }
        return count;
    }

    @Override
    public int getPageSize() {
        // Uses the same 0/1/2 scheme as getTotalCount, but reads the read-state radio group
        // (rb_unRead gives 1, rb_read gives 2).
        int count = 0;
        if (readRadioGroup != null) {
            if (readRadioGroup.getCheckedRadioButtonId() == R.id.rb_unRead) {
                count = 1;
            } else if (readRadioGroup.getCheckedRadioButtonId() == R.id.rb_read) {
                count = 2;
            }
        }
        return count;
    }

    @Override
    public int getPageIndex() {
        // Returns 1 when feverRadio is checked, 2 when feverLowRadio is checked, and 0 otherwise,
        // including when feverNoneRadio is checked or the popup is unbound.
        int count = 0;
        if (feverRadio != null && feverRadio.isChecked()) {
            count = 1;
        } else if (feverLowRadio != null && feverLowRadio.isChecked()) {
            count = 2;
        }
        return count;
    }

    /**
     * 新的报警来的时候显示提示，5秒后自动隐藏
     * @param cri 报警类型
     */
    public void showNewAlarmTip(String cri) {
        // The banner text depends on the presenter's resolveName, so nothing is shown before a
        // presenter exists.
        if (presenter == null) {
            return;
        }
        String tip = ((AlarmListPresenter) presenter).resolveName(cri);
        if (tip != null) {
            if (alarmWarrText != null) {
                if (alarmWarrText.getVisibility() == View.GONE) {
                    alarmWarrText.setVisibility(View.VISIBLE);
                }
                alarmWarrText.setText(String.format(getString(R.string.portal_alarm_warr_new_alarm_come), tip));
                // Each new alarm restarts the countdown. For example, alarms at t=0s and t=3s keep
                // the banner visible until t=8s.
                scheduleHideNewAlarmTip();
            }
        } else {
            // 如果没有提示内容，也要隐藏本页头部
            scheduleHideNewAlarmTip();
        }
    }

    /**
     * 超时后隐藏新报警提示
     */
    private void hideNewAlarmTip() {
        // Runs on the main thread because scheduleHideNewAlarmTip observes the timer there.
        if (alarmWarrText != null && alarmWarrText.getVisibility() == View.VISIBLE) {
            alarmWarrText.setVisibility(View.GONE);
        }
    }

    /**
     * 按当前筛选条件重新请求报警列表
     */
    private void requestCount() {
        ((AlarmListPresenter) presenter).deleteAlarmsFor(getFilterKey());
    }

    private void showChildAlarmTypes() {
        // The picker options are the child keys that the presenter derives from the attributes of
        // the selected tab. The same list is shown in toggleFilterPopup, where this row is only
        // clickable when the list is non-empty.
        List<String> keys = ((AlarmListPresenter) presenter).extractKeys(((AlarmListPresenter) presenter).parseAttributes(filterAdapter.getSelectedItem()));

        PopupWindow pw = OptionPopupHelper.createOptionsPicker(getActivity(), keys, (option1, option2, option3, v) -> {
            if (childAlarmTypesValue != null) {
                // option1 is the picked index into the same keys list captured above, so the
                // displayed text is always one of those keys.
                childAlarmTypesValue.setText(keys.get(option1));
            }
        });
        if (pw != null) {
            pw.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 打开或关闭筛选弹窗
     */
    private void toggleFilterPopup() {
        // Runs first because filterPopup may still be null, either after initView ran without an
        // activity or after dismissFilterPopup(true) discarded the popup.
        ensurePopupWindow();
        if (filterPopup.isShowing()) {
            dismissFilterPopup(false);
        } else {
            if (getActivity() == null) {
                return;
            }
            if (filterAdapter != null) {
                String currentType = filterAdapter.getSelectedItem();
                List<String> seriesList = ((AlarmListPresenter) presenter).extractKeys(((AlarmListPresenter) presenter).parseAttributes(currentType));
                // Hides the child-type row and removes its click listener when the selected tab
                // has no child keys, so showChildAlarmTypes is never opened with an empty list.
                if (seriesList != null && seriesList.size() > 0) {
                    childAlarmTypeLayout.setVisibility(View.VISIBLE);
                    childAlarmTypeLayout.setOnClickListener(this);
                } else {
                    childAlarmTypeLayout.setVisibility(View.GONE);
                    childAlarmTypeLayout.setOnClickListener(null);
                }
            } else {
                childAlarmTypeLayout.setVisibility(View.GONE);
                childAlarmTypeLayout.setOnClickListener(null);
            }
            if (getFilterIndex() == 0) {
                feverMaskLayout.setVisibility(View.VISIBLE);
            } else {
                feverMaskLayout.setVisibility(View.GONE);
            }
            // Anchors the popup under the tab strip, offset 10dp downward after the density
            // conversion.
            filterPopup.showAsDropDown(
                    filterRecycler,
                    0,
                    DensityUtils.dp2px(getActivity(), 10.0F)
            );
        }
    }

    private String getFilterKey() {
        if (filterAdapter == null) {
            return null;
        }
        return filterAdapter.getSelectedItem();
    }

    /**
     * A null or empty selection skips the confirmation dialog and goes straight to saveAlarms. A
     * non-empty selection calls saveAlarms only when the right dialog button is pressed.
     */
    private void confirmDelete(ArrayList<AlarmBean> alarms) {
        if (alarms == null || alarms.size() <= 0) {
            if (presenter != null) {
                ((AlarmListPresenter) presenter).saveAlarms(alarms, getFilterKey());
            }
            return;
        }
        if (getActivity2() != null) {
            DialogUtils.showConfirmDialog(getActivity2(), getString(R.string.portal_warr_alarm_delete), new MessageDialog.ButtonClickListener() {
                @Override
                public void onLeftButtonClick() {

                }

                @Override
                public void onRightButtonClick() {
                    // getFilterKey is read when the button is clicked, so a tab switch made while
                    // the dialog was open changes the key that is passed.
                    if (presenter != null) {
                        ((AlarmListPresenter) presenter).saveAlarms(alarms, getFilterKey());
                    }
                }
            });
        }
    }

    @Override
    public BaseActivity getActivity2() {
        return ((BaseActivity) getActivity());
    }

    @Override
    public void showTip(String options) {
        // Like showMessage, this shows the text as a toast through setFilterKey.
        setFilterKey(options);
    }

    @Override
    public void showEmpty() {
        // Clears only the end-time field of the popup; the start time and the other filters keep
        // their values.
        if (endTimeValue != null) {
            endTimeValue.setText(null);
        }
    }

    @Override
    public String getCurrentKey() {
        // Returns the start time picked in the popup, in the "yyyy-MM-dd HH:mm" form written by
        // showDatePicker, or an empty string if none has been picked yet.
        if (startTimeValue != null) {
            return startTimeValue.getText().toString().trim();
        } else {
            return null;
        }
    }

    @Override
    public String getSearchText() {
        // Counterpart of getCurrentKey for the end-time field.
        if (endTimeValue != null) {
            return endTimeValue.getText().toString().trim();
        } else {
            return null;
        }
    }

    @Override
    public void hideLoading() {
        // Resets every popup control to its default. It needs the popup views bound, which
        // ensurePopupWindow normally does during initView.
        childAlarmTypesValue.setText("");
        rbReadAll.setChecked(true);
        rbDisposeAll.setChecked(true);
        noMaskCheckBox.setChecked(false);
        feverNoneRadio.setChecked(true);
        feverRadio.setChecked(false);
        feverLowRadio.setChecked(false);
        startTimeValue.setText("");
        endTimeValue.setText("");
    }

    @Override
    public int[] getSelectedRange() {
        // The presenter turns the selected tab key and the chosen child type into an int array.
        // When the popup is unbound, it is given null for the child type.
        if (childAlarmTypesValue != null) {
            return ((AlarmListPresenter) presenter).parseIntRange(getFilterKey(), childAlarmTypesValue.getText().toString().trim());
        } else {
            return ((AlarmListPresenter) presenter).parseIntRange(getFilterKey(), null);
        }
    }

    @Override
    public long getStartTime() {
        // Takes the last id held by the list adapter as the start point, or 0 before any alarms
        // have been shown.
        if (alarmAdapter != null) {
            return alarmAdapter.getLastId();
        } else {
            return 0L;
        }
    }

    // 顶部选中索引变换了，就刷新
    @Override
    public void onFilterItemSelected(int position) {
        // Re-selecting the current tab does nothing. A real change discards the popup, so the
        // filters return to their defaults, stops any running refresh or load-more spinner, and
        // requests data for the new key.
        if (filterAdapter.isPositionChanged(position)) {
            ((AlarmListPresenter) presenter).refresh();
            dismissFilterPopup(true);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            ((AlarmListPresenter) presenter).deleteAlarmsFor(getFilterKey());
        }
    }

    @Override
    protected AlarmListPresenter<AlarmListView> createPresenter() {
        // Returns the alarm2 implementation; every presenter call in this class casts to the
        // AlarmListPresenter type.
        return new com.zalvoto.portal.alarm2.AlarmListPresenter();
    }

    @Override
    protected BaseView createView() {
        asView();
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_fragment_alarm;
    }

    @Override
    @SuppressLint("ObjectAnimatorBinding")
    protected void initView(View view) {
        // Builds the popup up front, so the popup-backed fields used by getters and hideLoading
        // are bound as soon as the view exists.
        ensurePopupWindow();
        contentLayout = view.findViewById(R.id.cl_content);
        titleText = (AppCompatTextView) view.findViewById(R.id.tv_head_center);
        filterButton = view.findViewById(R.id.cl_filter);

        filterRecycler = (RecyclerView) view.findViewById(R.id.rv_filter);
        alarmRecycler = (RecyclerView) view.findViewById(R.id.rv_alarm);
        alarmWarrText = (AppCompatTextView) view.findViewById(R.id.tv_alarmWarr);
        rightIcon = (AppCompatImageView) view.findViewById(R.id.iv_head_right);
        leftIcon = (AppCompatImageView) view.findViewById(R.id.iv_head_lright);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl_refreshLayout);
        noAlarmView = view.findViewById(R.id.cl_no_alarm);

        // The header and footer need a context, so they are only installed while the fragment is
        // attached.
        if (getActivity() != null) {
            refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
            BallPulseFooter footer = new BallPulseFooter(getActivity());
            footer.setSpinnerStyle(SpinnerStyle.FixedFront);
            refreshLayout.setRefreshFooter(footer);
        }
    }

    @Override
    protected void initListeners() {
        filterButton.setOnClickListener(this);
        // The fragment implements both OnRefreshListener and OnLoadMoreListener. Each cast registers it under one of them.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        rightIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        alarmWarrText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Loads the title through the application's resources instead of the fragment's context.
        titleText.setText(DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_title_alarm));
        ((AlarmListPresenter) presenter).loadMore();
        rightIcon.setImageResource(R.mipmap.icon_edit);
        leftIcon.setImageResource(R.mipmap.icon_delete_success);
    }

    @Override
    public void showFilterTree(LinkedHashMap<String, LinkedHashMap<String, String[]>> filterType) {
        // The top-level keys of the filter tree become the tabs; the nested maps are parsed later
        // into child types.
        List<String> keys = ((AlarmListPresenter) presenter).extractKeys(filterType);

        filterAdapter = new FilterAdapter(getActivity(), keys);
        LinearLayoutManager lnManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(lnManager);
        filterRecycler.setAdapter(filterAdapter);
        filterAdapter.setOnFilterItemClickListener(this);
        // 过滤树好了才加载数据
        ((AlarmListPresenter) presenter).deleteAlarmsFor(getFilterKey());
    }

    private void dismissFilterPopup(boolean onDestroy) {
        if (filterPopup != null && filterPopup.isShowing()) {
            // Passing false keeps the popup instance for reuse. Passing true also drops it, so
            // that the next ensurePopupWindow call reinflates it with default selections.
            filterPopup.dismiss();
        }
        if (onDestroy) {
            filterPopup = null;
        }
    }

    @Override
    public void showAlarms(List<AlarmBean> alarms, String key) {
        // The spinner is stopped before the key check, so a pull-to-refresh ends even when its
        // result is discarded.
        refreshLayout.finishRefresh(true);

        // Drops results that belong to a tab that is no longer selected. For example, if a request
        // for tab A returns after the user switched to tab B, key A does not match and the list
        // keeps B's content.
        if (getActivity() == null || key == null || !key.equals(getFilterKey())) {
            return;
        }
        if (alarms == null || alarms.size() == 0) {
            alarmRecycler.setVisibility(View.INVISIBLE);
            noAlarmView.setVisibility(View.VISIBLE);
        } else {
            noAlarmView.setVisibility(View.INVISIBLE);
            alarmRecycler.setVisibility(View.VISIBLE);
            // The adapter, layout manager and spacing decoration are set up on the first non-empty
            // result only. RecyclerView stacks item decorations, so adding one on every result
            // would widen the gaps each time.
            if (alarmAdapter == null) {
                alarmAdapter = new AlarmAdapter(getActivity(), alarms);
                alarmAdapter.setOnItemClickListener(this);
                LinearLayoutManager lnManager = new LinearLayoutManager(getActivity());
                alarmRecycler.setAdapter(alarmAdapter);
                alarmRecycler.setLayoutManager(lnManager);
                alarmRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 10.0F)));
            } else {
                alarmAdapter.setAlarms(alarms);
            }
        }
    }

    @Override
    public void appendAlarms(List<AlarmBean> alarms, String key) {
        // Like showAlarms, this ends the load-more spinner before any stale key is discarded.
        refreshLayout.finishLoadMore(true);

        if (key == null || !key.equals(getFilterKey())) {
            return;
        }
        if (alarms == null || alarms.size() == 0) {
            // An empty page is reported with a "no more data" toast, and the current rows stay as
            // they are.
            setFilterKey(getString(R.string.common_str_warr_no_more_data));
        } else {
            if (alarmAdapter != null) {
                alarmAdapter.addAlarms(alarms);
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // 防止快速重复点击
        if (Throttle.isCalledWithin(800L)) {
            return;
        }
        AlarmBean bean = alarmAdapter.getAlarm(position);
        // An alarm whose read status is not 2 is marked read in the adapter, and the updated bean
        // is passed to the presenter's deleteAlarm before the detail opens.
        if (bean.getReadStatue() != 2) {
            bean = alarmAdapter.markAsReadAndGet(position);
            ((AlarmListPresenter) presenter).deleteAlarm(bean);
        }
        showAlarmDetail(bean);
    }

    private void showAlarmDetail(AlarmBean bean) {
        if (getActivity() == null) {
            return;
        }
        Logger.log("showAlarmDetailDialogFragment AlarmBean = " + bean.toString());
       // Whether the presenter still has this alarm decides if the detail dialog shows its action
       // buttons.
       boolean isAlarmExists= ((AlarmListPresenter) presenter).hasAlarm(bean);
        AlarmDetailFragment dialog = AlarmDetailFragment.applyWindowParams();
        dialog.setAlarmBean(bean);
        dialog.setShowActions(isAlarmExists);
        dialog.show(getActivity().getSupportFragmentManager(), "AlarmDetailFragment");
    }

    @Override
    public boolean isEditable() {
        // Reports the "no mask" check box, and false while the popup is unbound.
        return noMaskCheckBox == null ? false : noMaskCheckBox.isChecked();
    }

    @Override
    public void setSearchText(String tip) {
        if (getActivity() != null) {
            // Posting to the UI thread lets the presenter call this and setFilterKey from
            // background threads.
            getActivity().runOnUiThread(() -> ToastHelper.showToast(tip));
        }
    }

    @Override
    public void setFilterKey(String options) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> ToastHelper.showToast(options));
        }
    }

    @Override
    public void showMessage(String message) {
        setFilterKey(message);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cl_filter) {
            toggleFilterPopup();
        } else if (v.getId() == R.id.cl_childAlarmTypes) {
            showChildAlarmTypes();
        } else if (v.getId() == R.id.cl_startTime) {
            showDatePicker(startTimeValue);
        } else if (v.getId() == R.id.cl_endTime) {
            showDatePicker(endTimeValue);
        } else if (v.getId() == R.id.iv_close) {
            dismissFilterPopup(false);
        } else if (v.getId() == R.id.tv_sure) {
            // The filter is applied and the popup closed only when the presenter's isLoading
            // returns true; otherwise the tap does nothing.
            if (((AlarmListPresenter) presenter).isLoading()) {
                requestCount();
                dismissFilterPopup(false);
            }
        } else if (v.getId() == R.id.iv_head_right) {
            if (alarmAdapter != null) {
                // The right header icon has two roles. In edit mode it sends the selected alarms
                // to confirmDelete; otherwise it enters edit mode, switches to the delete icon and
                // reveals the left icon for leaving edit mode.
                if (alarmAdapter.isEditMode()) {
                    confirmDelete(alarmAdapter.getSelectedAlarms());
                } else {
                    alarmAdapter.setEditMode(true);
                    rightIcon.setImageResource(R.mipmap.icon_delete);
                    leftIcon.setVisibility(View.VISIBLE);
                }
            }
        } else if (v.getId() == R.id.iv_head_lright) {
            // Leaves edit mode and restores the edit icon. The left icon is only made visible
            // after the adapter exists, so alarmAdapter is set when this runs.
            leftIcon.setVisibility(View.INVISIBLE);
            alarmAdapter.setEditMode(false);
            rightIcon.setImageResource(R.mipmap.icon_edit);
        } else if (v.getId() == R.id.tv_alarmWarr) {
            // Tapping the banner restarts the five-second hide timer; it does not hide the banner
            // right away.
            scheduleHideNewAlarmTip();
        }
    }

    public static AlarmFragment newInstance() {
        AlarmFragment fragment = new AlarmFragment();
        return fragment;
    }

    /**
     * 初始化 弹窗 视图
     * @param v 弹窗的根视图
     */
    private void bindFilterViews(View v) {
        // Each view is looked up inside the popup root, not the fragment layout, because these ids
        // live in the popup's own inflated tree.
        closeButton = v.findViewById(R.id.iv_close);
        readRadioGroup = (RadioGroup) v.findViewById(R.id.rg_read);
        rbReadAll = (AppCompatRadioButton) v.findViewById(R.id.rb_read_all);
        disposeRadioGroup = (RadioGroup) v.findViewById(R.id.rg_dispose);
        rbDisposeAll = (AppCompatRadioButton) v.findViewById(R.id.rb_dispose_all);
        childAlarmTypeLayout = (ConstraintLayout) v.findViewById(R.id.cl_childAlarmTypes);
        childAlarmTypesValue = (AppCompatTextView) v.findViewById(R.id.tv_childAlarmTypes_value);
        startTimeLayout = v.findViewById(R.id.cl_startTime);
        endTimeLayout = v.findViewById(R.id.cl_endTime);
        startTimeValue = (AppCompatTextView) v.findViewById(R.id.tv_startTime_value);
        endTimeValue = (AppCompatTextView) v.findViewById(R.id.tv_endTime_value);
        sureButton = (AppCompatTextView) v.findViewById(R.id.tv_sure);
        feverMaskLayout = (ConstraintLayout) v.findViewById(R.id.cl_mask_fever);
        noMaskCheckBox = (AppCompatCheckBox) v.findViewById(R.id.cb_no_mask);
        feverNoneRadio = (AppCompatRadioButton) v.findViewById(R.id.cb_fever_none);
        feverRadio = (AppCompatRadioButton) v.findViewById(R.id.cb_fever);
        feverLowRadio = (AppCompatRadioButton) v.findViewById(R.id.cb_fever_low);
    }

    private void bindPopupListeners() {
        // The child-type row is not wired here; toggleFilterPopup attaches or removes its listener
        // each time the popup opens.
        closeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
    }

    /**
     * fragment创建时没有弹窗，需要按需创建
     */
    private void ensurePopupWindow() {
        if (filterPopup == null && getActivity() != null) {
            // Inflated without a parent because the PopupWindow, not a view group, hosts this
            // layout.
            View popview = LayoutInflater.from(getActivity()).inflate(R.layout.portal_popwindow_alarm_filter, null);
            bindFilterViews(popview);
            bindPopupListeners();

            filterPopup = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A focusable popup receives key events such as back while it is shown.
            filterPopup.setFocusable(true);
            filterPopup.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.circle_bg_popwindow));
            filterPopup.setAnimationStyle(R.style.pop_animation);
        }
    }

    /**
     * 复位自己的计时器
     */
    private void scheduleHideNewAlarmTip() {
        // Cancels any pending hide, so only the newest timer can hide the banner.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        Observable.timer(5L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        // onSubscribe runs before the timer fires, so the disposable is stored in
                        // time to be cancelled by a later call or by onDestroyView.
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(@NotNull Long aLong) {
                        hideNewAlarmTip();
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending hide so that it cannot run against views that are being destroyed.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        super.onDestroyView();
    }

    protected AlarmListView asView() {
        return this;
    }

    /**
     * 选择日期
     * @param target 目标视图
     */
    private void showDatePicker(AppCompatTextView target) {
        PopupWindow pw = OptionPopupHelper.createTimePicker(getActivity(), (date, v) -> {
            if (target != null) {
                // Writes the chosen date as "yyyy-MM-dd HH:mm" into the target field, which
                // getCurrentKey or getSearchText later reads back.
                target.setText(DateFormatUtils.format(date, "yyyy-MM-dd HH:mm"));
            }
        });
        pw.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
    }


    /**
     * A pull-down passes the selected tab's key to deleteAlarmsFor, the same call used when the
     * filter tree arrives and when filters are applied. The spinner is stopped in showAlarms.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        ((AlarmListPresenter) presenter).deleteAlarmsFor(getFilterKey());
    }

    /**
     * Load-more passes the selected tab's key to the presenter's markRead; its spinner is stopped
     * in appendAlarms.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        ((AlarmListPresenter) presenter).markRead(getFilterKey());
    }
}
