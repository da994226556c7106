/*
 * Shows a local web map page in a CGWebView and drives it from native code by loading
 * "javascript:" URLs whose arguments are Gson JSON of camera objects. initView reads intent extras
 * and adds the web view; initData starts presenter loading, loads the page, registers a local
 * broadcast receiver and builds the banner. Full camera lists go to initCameraMarker when the page
 * finishes or the attention dialog closes. Single cameras go to moveMapAndShowInfoWindow from
 * banner taps, attention changes and alarm broadcasts, with autoMove and currentCamera shared
 * between banner taps and alarm handling.
 */
package com.zalvoto.b_tvt_map.hmap.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.zalvoto.b_tvt_map.DelegateApplication;
import com.zalvoto.b_tvt_map.R;
import com.zalvoto.b_tvt_map.view.search.SearchCameraFragment;
import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.b_tvt_map.hmap.view.dialog.AttentionFragment;
import com.zalvoto.b_tvt_map.cameralist.AlarmAdapter;
import com.zalvoto.b_tvt_map.attention.callback.AttentionCameraCallback;
import com.zalvoto.b_tvt_map.attention.contract.AttentionListPresenter;
import com.zalvoto.b_tvt_map.attention.contract.AttentionListView;
import com.zalvoto.b_tvt_map.hotmap.presenter.HotMapPresenter;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.common.DismissListener;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.widget.banner.BannerLayout;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_jsbridge.core.JsBridgeListener;
import com.zalvoto.f_tvt_jsbridge.webview.CGWebView;
import com.zalvoto.f_tvt_log.Logger;

import java.util.ArrayList;

/**
 * 热点地图
 */
public class HMapActivity extends BaseActivity implements AttentionListView, View.OnClickListener, JsBridgeListener, AttentionCameraCallback, BannerLayout.OnBannerItemClickListener, DismissListener {

    /**
     * Starts empty, but initView overwrites it with the intent extra, which is null when that
     * extra is absent.
     */
    private String pageTitle = "";

    private String pageUrl;

    /**
     * Result code passed to setResult on both back paths; 1028 stays when the intent lacks the
     * extra.
     */
    private int finishCode = 1028;

    private ConstraintLayout contentLayout;
    private CGWebView webView;
    private AppCompatImageView backButton;
    private AppCompatTextView titleView;
    private View searchLayout;

    private BannerLayout bannerLayout;
    private AlarmAdapter cameraAdapter;

    private MessageBroadcast messageReceiver;
    /**
     * When true, alarms on attention cameras move the map and scroll the banner to that camera; a
     * banner tap clears it, and toggleAutoMove forces it false while the banner is hidden.
     */
    private boolean autoMove = false;
    /**
     * Last camera sent to moveMapAndShowInfoWindow, set by banner taps and alarms; handleAlarm
     * compares against it so repeated alarms from the same camera do not re-move the map.
     */
    CameraInfo currentCamera;

    @Override
    protected void initView(View contentView) {
        if (getIntent() != null) {
            pageTitle = getIntent().getStringExtra("ARouter_key_page_title");
            pageUrl = getIntent().getStringExtra("ARouter_key_web_page_url");
            // getIntExtra falls back to the current field value, so the default 1028 survives a
            // missing extra.
            finishCode = getIntent().getIntExtra("ARouter_key_web_page_finish_code", finishCode);
        }
        contentLayout = (ConstraintLayout) contentView.findViewById(R.id.cl_content);
        backButton = (AppCompatImageView) contentView.findViewById(R.id.iv_head_left);
        titleView = (AppCompatTextView) contentView.findViewById(R.id.tv_head_center);
        searchLayout = contentView.findViewById(R.id.cl_search);
        bannerLayout = (BannerLayout) contentView.findViewById(R.id.banner);
        initWebView();
    }

    private void initBanner() {
        cameraAdapter = new AlarmAdapter(HMapActivity.this, new ArrayList<>());
        cameraAdapter.setOnBannerItemClickListener(this);
        bannerLayout.setAdapter(cameraAdapter);
    }

    private void initWebView() {
        // Built with the application context and added in code to cl_content; onDestroy releases
        // it and then removes all children of that layout.
        webView = new CGWebView(DelegateApplication.getInstance().mApplication);
        webView.init(this, this);
        contentLayout.addView(webView, new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.map_activity_hmap;
    }

    @Override
    protected BaseView createView() {
        return asMapView();
    }

    @Override
    protected AttentionListPresenter<AttentionListView> createPresenter() {
        return new HotMapPresenter();
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ((AttentionListPresenter) presenter).startLoading();
        backButton.setImageResource(R.mipmap.icon_back);
        titleView.setText(pageTitle);
        // The page loads asynchronously; markers are sent later from onPageFinished, once the
        // presenter's camera list can be serialized.
        webView.loadUrl("file://" + pageUrl);
        // The receiver is registered here and unregistered in onDestroy, so broadcasts can only
        // arrive after initData.
        registerMessageReceiver();
        initBanner();
    }

    /**
     * Only flips the flag while the banner is visible; otherwise it forces false. Example: banner
     * visible and autoMove false gives true, a second call gives false; banner hidden always gives
     * false.
     */
    public boolean toggleAutoMove() {
        if (bannerLayout.getVisibility() != View.VISIBLE) {
            autoMove = false;
            return autoMove;
        }
        autoMove = !autoMove;
        return autoMove;
    }

    public void showAttentionDialog() {
        AttentionFragment attentionFragment = AttentionFragment.applyWindowParams();
        attentionFragment.setCameras(((AttentionListPresenter) presenter).getCameras());
        attentionFragment.setDismissListener(this);
        attentionFragment.show(getSupportFragmentManager(), "AttentionFragment");
    }

    /**
     * Shows the hidden banner or hides the shown one and returns whether it is now visible, or
     * false if bannerLayout is null. Showing it with no attention items also opens a confirm
     * dialog whose right button opens the attention dialog.
     */
    public boolean toggleBanner() {
        if (bannerLayout != null) {
            if (bannerLayout.getVisibility() != View.VISIBLE) {
                bannerLayout.setVisibility(View.VISIBLE);
                if (!((AttentionListPresenter) presenter).hasAttentionItems()) {
                    String quotaTip = DelegateApplication.getInstance().mApplication.getResources().getString(R.string.map_str_warr_show_alarm_with_no_attention);
                    DialogUtils.showConfirmDialog(this, quotaTip, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onLeftButtonClick() {
                        }

                        @Override
                        public void onRightButtonClick() {
                            showAttentionDialog();
                        }
                    });
                }
            } else {
                // INVISIBLE keeps the banner's layout space; handleAlarm ignores alarms while it
                // is not VISIBLE, so autoMove has no effect then.
                bannerLayout.setVisibility(View.INVISIBLE);
            }
        }
        return bannerLayout != null && bannerLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void refresh() {
        // Before the page has loaded nothing is sent, since onPageFinished will send the markers
        // itself.
        if (webView != null && webView.isPageLoaded()) {
            onPageFinished();
        }
    }

    @Override
    public void onPageError() {
        showLoadFailed();
    }

    @Override
    public void onPageFinished() {
        if (null != searchLayout && searchLayout.getVisibility() != View.VISIBLE) {
            searchLayout.setVisibility(View.VISIBLE);
        }

        // The JSON array is spliced into the URL as a JavaScript literal argument of
        // initCameraMarker.
        String cameraList = new Gson().toJson(((AttentionListPresenter) presenter).getCameras());
        webView.loadUrl("javascript:initCameraMarker(" + cameraList + ")");
    }

    @Override
    public void onBackPressed() {
        // Same result and finish as the header back button, so callers see finishCode either way.
        setResult(finishCode);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_head_left) {
            setResult(finishCode);
            finish();
        } else if (v.getId() == R.id.cl_search) {
            SearchCameraFragment searchCameraFragment = SearchCameraFragment.newInstance5();
            // The search dialog receives the presenter's current camera list and reports back to
            // this activity as its listener.
            searchCameraFragment.setCameras(((AttentionListPresenter) presenter).getCameras());
            searchCameraFragment.setCameraSelectListener(this);
            searchCameraFragment.show(getSupportFragmentManager(), "CameraSearchFragment");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches a destroyed activity; the
        // web view is released before being detached from the layout.
        unregisterMessageReceiver();
        if (webView != null) {
            webView.release();
        }
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public BaseActivity getActivity2() {
        return this;
    }

    @Override
    public void onDismiss() {
        Logger.debug("Attention Fragment dismiss");
        if (presenter != null) {
            ((AttentionListPresenter) presenter).stopLoading();
        }

        // Re-sends the full camera list after the attention dialog closes, via evaluateJavascript
        // so the page's return value is logged.
        String cameraList = new Gson().toJson(((AttentionListPresenter) presenter).getCameras());
        webView.evaluateJavascript("javascript:initCameraMarker(" + cameraList + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logger.debug("initCameraMarker ValueCallback = " + value);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Guards getItem against positions outside the adapter's range.
        if (position < 0 || position >= cameraAdapter.getItemCount()) {
            return;
        }
        // A manual tap cancels auto-move, and the page is told through stopAutoMove(false) before
        // the map moves.
        autoMove = false;
        CameraInfo camera = cameraAdapter.getItem(position);
        if (null != camera) {
            String guid = camera.resourceNodeID.GetGuidString();

            // Refreshes the attention flag from the presenter so the info window shows the current
            // state.
            camera.setAttention(((AttentionListPresenter) presenter).isAttentionChannel(guid));
            currentCamera = camera;
            if (null != webView) {
                webView.loadUrl("javascript:stopAutoMove(" + autoMove + ")");
                String json = new Gson().toJson(camera);
                webView.loadUrl("javascript:moveMapAndShowInfoWindow(" + json + ")");
            }
        }
    }

    @Override
    public void onCameraAttentionChanged(CameraInfo camera) {
        if (webView != null) {
            String cameraListStr = new Gson().toJson(camera);
            webView.loadUrl("javascript:moveMapAndShowInfoWindow(" + cameraListStr + ")");
        }
    }

    @Override
    public void onTimeout(String guid, long alarmId) {
        handleTimeout(guid, alarmId);
    }

    public class MessageBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Both actions are handled only while the activity is visible; broadcasts arriving
            // otherwise are dropped.
            if ("on_new_msg_received".equals(intent.getAction()) && isActivityVisible()) {
                String guid = intent.getStringExtra("alarm_channel_guid");
                // 标识唯一的告警
                long id = intent.getLongExtra("alarm_id", -1);
                if (id >= 0) {
                    handleAlarm(guid, id);
                }
            } else if ("on_map_camera_update".equals(intent.getAction())
                    && isActivityVisible()) {
                if(presenter != null){
                    // 如果地图上摄像机发生变化，更新地图摄像机
                    ((AttentionListPresenter) presenter).startLoading();
                }
            }
        }
    }

    /**
     * 注册消息通道
     */
    private void registerMessageReceiver() {
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // are received.
        IntentFilter filter = new IntentFilter();
        filter.addAction("on_new_msg_received");
        filter.addAction("on_map_camera_update");
        messageReceiver = new MessageBroadcast();
        LocalBroadcastManager.getInstance(DelegateApplication.getInstance().mApplication).registerReceiver(messageReceiver, filter);
    }

    /**
     * 解注册
     */
    private void unregisterMessageReceiver() {
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(DelegateApplication.getInstance().mApplication).unregisterReceiver(messageReceiver);
        }
    }

    /**
     * 处理告警
     *
     * @param guid
     * @param id
     */
    private void handleAlarm(String guid, long id) {
        // Alarms go through three gates: the banner is visible, the presenter knows both the
        // camera and the alarm, and the channel is an attention channel.
        if (bannerLayout == null || bannerLayout.getVisibility() != View.VISIBLE) {
            // 隐藏了不展示告警
            return;
        }
        Logger.debug("HMap alarm guid = " + guid);
        CameraInfo cameraInfo = ((AttentionListPresenter) presenter).findCameraByGuid(guid);
        AlarmBean alarmBean = ((AttentionListPresenter) presenter).findAlarmById(id);
        boolean attentionChannel = ((AttentionListPresenter) presenter).isAttentionChannel(guid);

        if (alarmBean == null || cameraInfo == null || !attentionChannel) {
            // 没有告警内容，不是关注通道，不展示
            return;
        } else {
            Logger.debug("HMap alarmBean = " + alarmBean.toString());
        }

        // Attaches the alarm to the camera object before it is serialized for the page and passed
        // to the banner adapter.
        cameraInfo.setBean(alarmBean);

        if (webView != null && autoMove) {
            // The map moves only under autoMove and only when the alarm comes from a camera other
            // than currentCamera, checked with the presenter's isSameCamera.
            if (currentCamera == null || !((AttentionListPresenter) presenter).isSameCamera(currentCamera, cameraInfo)) {
                currentCamera = cameraInfo;
                String cameraListStr = new Gson().toJson(cameraInfo);
                webView.loadUrl("javascript:moveMapAndShowInfoWindow(" + cameraListStr + ")");
            }
        }

        if (null != cameraAdapter) {
            // The returned index is range-checked before use, so only an index inside the adapter
            // scrolls the banner, and only under autoMove.
            int index = cameraAdapter.updateCamera(cameraInfo);
            if (index >= 0 && index < cameraAdapter.getItemCount()) {
                if (autoMove) {
                    bannerLayout.setCurrentIndex(index);
                }
            }
        }
    }

    /**
     * Returned by createView, binding this activity as the presenter's view.
     */
    protected AttentionListView asMapView() {
        return this;
    }
}
