/*
 * Shows a bottom dialog with a date line and two three-column grids that edit a private
 * PlayBackFilterBean built by setFilter. That copy is given to the FilterPresenter when it is
 * created. Grid clicks and the date picker's choice go to that presenter. The FilterView methods
 * here mark the chosen grid items, set the date text and pass messages on to the host activity.
 */
package com.zalvoto.b_tvt_playback.main.view.fragment;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.media.filter.bean.PlayBackFilterBean;
import com.cg.media.filter.bean.PlayBackFilterItem;
import com.cg.media.handler.listener.MessageListener;
import com.zalvoto.b_tvt_playback.R;
import com.zalvoto.b_tvt_playback.adapter.FilterAdapter;
import com.zalvoto.b_tvt_playback.contract.FilterView;
import com.zalvoto.b_tvt_playback.presenter2.FilterPresenter;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.ui.popup.option.OptionPopupHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Playback filter: the day, the record source (storage server or device) and the record type.
 * It edits a copy of the filter it is given; OK sends the copy up as the filter message (the
 * search runs again), cancel sends the close message only.
 */
public class PlayBackFilterFragment extends BaseDialog implements FilterView, View.OnClickListener,
        FilterAdapter.OnFilterClickListener {

    /**
     * Never the caller's own bean: setFilter always builds a new one, so edits before OK leave the
     * caller's filter untouched.
     */
    private PlayBackFilterBean filterBean;
    private AppCompatTextView dateText;
    private RecyclerView sourceList;
    private RecyclerView typeList;
    private FilterAdapter sourceAdapter;
    private FilterAdapter typeAdapter;

    public static PlayBackFilterFragment newInstance() {
        return new PlayBackFilterFragment();
    }

    /**
     * Takes the day, source and type of the current filter (none yet: today, storage server, all
     * types). The search window of an alarm's time is not taken over: a filter chosen here covers
     * the whole day.
     */
    public void setFilter(PlayBackFilterBean filter) {
        // A new bean on each call with only three fields copied over; every other field keeps the
        // bean's own default.
        filterBean = new PlayBackFilterBean();
        if (filter != null) {
            filterBean.setDate(filter.getDate());
            filterBean.setPlaySource(filter.getPlaySource());
            filterBean.setPlayType(filter.getPlayType());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.playback_fragment_filter;
    }

    /**
     * With the width and height below this makes a full-width sheet at the bottom, as tall as its
     * content, over a screen dimmed by 0.3.
     */
    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected float getDimAmount() {
        return 0.3f;
    }

    @Override
    protected int getWindowAnimationStyle() {
        return 0;
    }

    @Override
    protected void initView(View rootView) {
        dateText = rootView.findViewById(R.id.tv_filter_date);
        sourceList = rootView.findViewById(R.id.rv_filter_source);
        typeList = rootView.findViewById(R.id.rv_filter_type);
        dateText.setOnClickListener(this);
        rootView.findViewById(R.id.tv_filter_ok).setOnClickListener(this);
        rootView.findViewById(R.id.tv_filter_cancel).setOnClickListener(this);
    }

    @Override
    protected void initWidgets() {
        // Source items come from loadFilterItems and type items from getFilterList; both grids
        // report clicks to this fragment.
        FilterPresenter filterPresenter = (FilterPresenter) presenter;
        sourceAdapter = new FilterAdapter(getContext(), filterPresenter.loadFilterItems(getContext()));
        sourceAdapter.setOnItemClickListener(this);
        sourceList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        sourceList.setAdapter(sourceAdapter);
        typeAdapter = new FilterAdapter(getContext(), filterPresenter.getFilterList(getContext()));
        typeAdapter.setOnItemClickListener(this);
        typeList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        typeList.setAdapter(typeAdapter);
    }

    @Override
    protected void initData() {
        ((FilterPresenter) presenter).setFilterIndex(0);
    }

    @Override
    protected FilterPresenter createPresenter() {
        // When setFilter was never called an empty copy is made here, so the presenter is always
        // built with a bean.
        if (filterBean == null) {
            setFilter(null);
        }
        return new FilterPresenter(filterBean);
    }

    @Override
    protected BaseView createView() {
        return this;
    }

    @Override
    public BaseActivity getActivity2() {
        // The host must be a BaseActivity; any other activity makes this cast throw.
        return (BaseActivity) getActivity();
    }

    /**
     * Clicks from both grids arrive here alike, and only the item goes on to the presenter, not
     * its position.
     */
    @Override
    public void onItemClick(PlayBackFilterItem item, int position) {
        ((FilterPresenter) presenter).selectFilter(item);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // OK and cancel each tell the presenter first and dismiss after, so the message is sent
        // while the dialog is still shown.
        if (id == R.id.tv_filter_ok) {
            ((FilterPresenter) presenter).startFiltering();
            dismiss();
        } else if (id == R.id.tv_filter_cancel) {
            ((FilterPresenter) presenter).stopFiltering();
            dismiss();
        } else if (id == R.id.tv_filter_date) {
            // The stored date is read in the same yyyy-MM-dd pattern it is written back in; if it
            // does not parse, the picker opens on the current time from Calendar.getInstance.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar day = Calendar.getInstance();
            try {
                day.setTime(format.parse(filterBean.getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only the first three of the six picker flags are on, matching the day-only pattern;
            // the picked date goes to the presenter as yyyy-MM-dd text.
            PopupWindow picker = OptionPopupHelper.createTimePicker(getActivity(), day,
                    new boolean[]{true, true, true, false, false, false},
                    (date, view) -> ((FilterPresenter) presenter).setFilterName(format.format(date)));
            // Shown at the bottom of the window, using the root view of the clicked date text.
            picker.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The source chosen (type 1 items).
     */
    @Override
    public void onFilterSelected(PlayBackFilterItem item) {
        // The adapters exist only after initWidgets, so a call before then is dropped.
        if (sourceAdapter != null) {
            sourceAdapter.selectItem(item);
        }
    }

    /**
     * The record type chosen (type 2 items).
     */
    @Override
    public void onFilterChanged(PlayBackFilterItem item) {
        // Same guard as for the source list.
        if (typeAdapter != null) {
            typeAdapter.selectItem(item);
        }
    }

    @Override
    public void showFilterName(String name) {
        // Before initView there is no text view, and the name is dropped.
        if (dateText != null) {
            dateText.setText(name);
        }
    }

    /**
     * Up to the activity, like the messages of the playback fragments.
     */
    @Override
    public void handleFilterMessage(Message message) {
        // A host that is not a MessageListener gets nothing; the message is dropped.
        if (getActivity() instanceof MessageListener) {
            ((MessageListener) getActivity()).dispatchMessage(message);
        }
    }
}
