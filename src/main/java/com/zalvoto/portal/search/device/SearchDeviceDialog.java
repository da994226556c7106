/*
 * A full-screen dialog for searching devices. The user types a query or taps a tag, the presenter
 * runs the search, and results come back through view callbacks such as showDevices,
 * showSearchTypes and showSuggestions. These callbacks switch between a tag panel and a result
 * list. initView binds the views, initData wires the input listeners, and initWidgets registers a
 * local broadcast receiver and resets presenter state; onDestroyView detaches listeners and
 * unregisters that receiver. The result adapter is built on the first result set and reused
 * afterward, and device-state broadcasts are forwarded to it so rows update in place.
 */
package com.zalvoto.portal.search.device;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.widget.decoration.SpaceItemDecoration;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_base.ui.popup.option.OptionPopupHelper;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_base.widget.flow.FlowLayout;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.adapter2.DeviceTreeAdapter;
import com.zalvoto.portal.contract.DeviceListPresenter;
import com.zalvoto.portal.contract.DeviceSearchView;
import com.zalvoto.portal.search.presenter.AttentionPresenter;

import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class SearchDeviceDialog extends BaseDialog implements DeviceSearchView, View.OnClickListener, View.OnTouchListener,
        FlowLayout.OnItemViewClickListener, DeviceTreeAdapter.ItemActionListener {
    private AppCompatTextView searchTypeText;
    private AppCompatEditText searchEdit;
    private AppCompatTextView closeText;
    private RecyclerView contentList;
    private View contentLayout;
    private AppCompatImageView clearHistoryIcon;
    private View historyLayout;
    private FlowLayout historyFlowLayout;

    /**
     * Stays null until the first showDevices call with an attached activity, so every other user
     * of it checks for null first.
     */
    private DeviceTreeAdapter adapter;
    /**
     * Created in registerDeviceReceiver and unregistered in onDestroyView; it is only non-null
     * after registration.
     */
    private DeviceStateReceiver deviceReceiver;

    public static SearchDeviceDialog newInstance() {
        return new SearchDeviceDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_fragment_search_device;
    }

    @Override
    protected DeviceListPresenter<DeviceSearchView> createPresenter() {
        // Every presenter call in this class casts the presenter field to the raw
        // DeviceListPresenter type to reach search, history and selection methods.
        return new AttentionPresenter();
    }

    @Override
    protected void initView(View view) {
        searchTypeText = view.findViewById(R.id.tv_searchType);
        searchEdit = view.findViewById(R.id.et_search);
        closeText = view.findViewById(R.id.tv_close);
        contentList = view.findViewById(R.id.rv_content);
        contentLayout = view.findViewById(R.id.cl_content);
        clearHistoryIcon = view.findViewById(R.id.iv_history_delete);
        historyLayout = view.findViewById(R.id.cl_history);
        historyFlowLayout = view.findViewById(R.id.fl_history);
    }

    @Override
    protected void initData() {
        searchTypeText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        searchEdit.setOnTouchListener(this);
        searchEdit.setOnClickListener(this);
        clearHistoryIcon.setOnClickListener(this);
        // Handles only the keyboard's search action. Input is trimmed, so "  cam  " searches for
        // "cam" and all-blank input shows a toast instead. On a search the tag panel is hidden and
        // the keyboard closed. Returning true consumes the search action even for invalid input;
        // other actions return false so default handling continues.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchEdit.getText() != null && searchEdit.getText().toString().trim().length() > 0) {
                    ((DeviceListPresenter) presenter).search(searchEdit.getText().toString().trim());
                    historyLayout.setVisibility(View.GONE);
                    applyWindowParams();
                } else {
                    showToastOnUi(getString(R.string.common_str_search_invalid_input));
                }
                return true;
            }
            return false;
        });
        // Only afterTextChanged does work: once the field is empty or only whitespace, the
        // presenter is told to clear history. This also runs when the clear icon in onTouch sets
        // the text to "".
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchEdit.getText() == null || searchEdit.getText().toString().trim().length() == 0) {
                    ((DeviceListPresenter) presenter).clearHistory();
                }
            }
        });
        historyFlowLayout.setOnItemViewClickListener(this);
    }

    @Override
    protected void initWidgets() {
        // Registration here is paired with unregistration in onDestroyView; presenter state is
        // released and its history cleared so the dialog opens fresh.
        registerDeviceReceiver();
        ((DeviceListPresenter) presenter).release();
        ((DeviceListPresenter) presenter).clearHistory();
    }

    @Override
    protected BaseView createView() {
        return getSelfView();
    }

    /**
     * Posts the toast to the UI thread so callers on any thread can use it; when the dialog is
     * detached from its activity the message is dropped silently.
     */
    private void showToastOnUi(String text) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> ToastHelper.showToast(text));
        }
    }

    /**
     * The info, error, toast and warning callbacks all map to the same plain toast, with no
     * difference in look.
     */
    @Override
    public void showInfoMessage(String message) {
        showToastOnUi(message);

    }

    @Override
    public void showErrorMessage(String message) {
        showToastOnUi(message);
    }

    @Override
    public void showToast(String message) {
        showToastOnUi(message);
    }

    @Override
    public void showWarningMessage(String message) {
        showToastOnUi(message);
    }

    @Override
    public BaseActivity getActivity2() {
        // Assumes the host activity is a BaseActivity; any other host makes this cast throw.
        return (BaseActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before dismissing so it does not stay open over the screen behind
        // the dialog.
        if (v.getId() == R.id.tv_close) {
            applyWindowParams();
            this.dismiss();
        } else if (v.getId() == R.id.tv_searchType) {
            showSearchTypePopup();
        } else if (v.getId() == R.id.iv_history_delete) {
            showClearHistoryDialog();
        } else if (v.getId() == R.id.et_search) {
            showSoftKeyboard();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, com.zalvoto.f_tvt_base.R.style.DialogCommonContentBGStatue);

    }

    @Override
    public void onDestroyView() {
        // Listeners are cleared before the superclass tears down the views, so the adapter and tag
        // layout no longer call back into this dialog.
        if (historyFlowLayout != null) {
            historyFlowLayout.setOnItemViewClickListener(null);
        }
        if (adapter != null) {
            adapter.setOnItemClickListener(null);
        }
        unregisterDeviceReceiver();
        super.onDestroyView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consume = false;//不消费，如果消费了，外部无法点击
        if (v.getId() == R.id.et_search) {
            // Index 2 of getCompoundDrawables is the right-hand drawable, used here as a clear
            // button inside the text field.
            Drawable drawable = searchEdit.getCompoundDrawables()[2];
            //如果右边没有图片，不再处理
            if (drawable == null) {
                return consume;
            }
            //如果不是抬起事件，不再处理
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return consume;
            }
            // The tap counts as hitting the icon when it lands in the rightmost strip of icon
            // width inside the padding. Example: width 600, right padding 20, icon 40 px wide, so
            // any x above 540 clears the text.
            if (event.getX() > searchEdit.getWidth() - searchEdit.getPaddingRight() - drawable.getIntrinsicWidth()) {
                searchEdit.setText("");
            }

        }
        // Always returns false so the field's own touch handling and its click listener, which
        // opens the keyboard, still run.
        return false;
    }

    @Override
    protected int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected
    int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected
    int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected float getDimAmount() {
        // A dim amount of 1 makes the content behind the dialog fully dark.
        return 1;
    }

    @Override
    protected
    int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    /**
     * Supplies the view handed to the presenter through createView; a subclass can override it to
     * return another view.
     */
    protected DeviceSearchView getSelfView() {
        return this;
    }

    @Override
    public void onItemClick(TreeNode data, int position) {

    }

    @Override
    public void onPlaybackClick(TreeNode data, int position) {
        // Only channel nodes navigate; other tree nodes are ignored. The network limit is set and
        // net services started before routing, and the flags reuse an existing playback activity
        // instead of stacking a new one.
        if (data instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            getActivity2().setNetworkLimit(NetworkConstants.networkLimit);
            NetManager.getInstance().startServices();
            ARouter.getInstance().build("/playback/PlayBackActivity")
                    .withString("ARouter_key_channel", data.getId().GetGuidString())
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .navigation();
        }
    }

    @Override
    public void onLiveClick(TreeNode data, int position) {
        // Same steps as playback, but routes to the live view with the channel GUID string.
        if (data instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            getActivity2().setNetworkLimit(NetworkConstants.networkLimit);
            NetManager.getInstance().startServices();
            ARouter.getInstance().build("/live/liveActivity")
                    .withString("ARouter_key_channel", data.getId().GetGuidString())
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .navigation();
        }
    }

    @Override
    public void showSearchTypes(List<String> searchTypes) {
        // Skips all work once the views or the activity are gone, so late presenter callbacks do
        // nothing.
        if (historyFlowLayout == null || getActivity() == null) {
            return;
        }
        historyLayout.setVisibility(View.VISIBLE);
        contentList.setVisibility(View.INVISIBLE);
        historyFlowLayout.removeAllViews();
        //创建标签的布局参数
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // Example at a density of 2.5: margin is 25 px, giving each tag 25 px of top and right
        // margin, 50 px of horizontal padding and 12 px of vertical padding, since margin/2 uses
        // integer division.
        int margin = DensityUtils.dpToPx(getActivity(), 10.0F);
        layoutParams.setMargins(0, margin, margin, 0);
        for (int i = 0; i < searchTypes.size(); i++) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.common_item_tag, null);
            AppCompatTextView searchTypeText = inflate.findViewById(R.id.tv_name);
            searchTypeText.setText(searchTypes.get(i));
            inflate.setPadding(2 * margin, margin/2, 2 * margin, margin/2);
            // One layout params object is passed for every tag, so all tags share the same size
            // rules and margins.
            historyFlowLayout.addView(inflate, layoutParams);
        }
    }

    @Override
    public void showSuggestions(List<String> suggestions) {
        if (searchTypeText != null) {
            // Only the first suggestion is shown, so the list must hold at least one element.
            searchTypeText.setText(suggestions.get(0));
        }
    }

    @Override
    public void showDevices(List<TreeNode> sources) {
        if (getActivity() == null) {
            return;
        }
        historyLayout.setVisibility(View.GONE);
        contentList.setVisibility(View.VISIBLE);
        if (contentList != null) {
            // Decoration, layout manager and adapter are set up once; later result sets only
            // replace the adapter data, so spacing decorations do not pile up.
            if (adapter == null) {
                adapter = new DeviceTreeAdapter(getActivity(), sources);
                adapter.setOnItemClickListener(this);
                contentList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getActivity(), 10.0F)));
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                contentList.setLayoutManager(layoutManager);
                contentList.setAdapter(adapter);
            } else {
                adapter.setData(sources);
            }
        }
        // A null or empty result still updates the list first, then shows a no-data toast.
        if (sources == null || sources.size() <= 0) {
            showNoSearchDataTip();
        }
    }

    @Override
    public void showHistory(List<String> history) {
        // Empties the tag panel.
        if (historyFlowLayout != null) {
            historyFlowLayout.removeAllViews();
        }
    }

    @Override
    public void showHint(String message) {
        showToastOnUi(message);
    }

    @Override
    public void showCheckResult(TreeNode node, Boolean attention) {
        if (adapter != null) {
            // Updates the follow state of the given node in the list; it does nothing before the
            // first result set has arrived.
            adapter.updateAttention(node, attention);
        }
    }


    @Override
    public void onItemViewClick(View view) {
        // Taps on tags within 1000 ms of the last throttled call show a warning and are ignored.
        if (Throttle.isCalledWithin(1000L)) {
            showToastOnUi(getString(R.string.common_warr_fast_click));
            return;
        }
        AppCompatTextView textView = view.findViewById(R.id.tv_name);
        if (textView != null && textView.getText() != null) {
            String text = textView.getText().toString().trim();
            if (searchEdit != null) {
                // Putting the tag text in the field keeps the box in step with the search;
                // non-empty text does not trigger the clear-history branch of the text watcher.
                searchEdit.setText(text);
            }
            ((DeviceListPresenter) presenter).search(text);
        }
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onCollectClick(TreeNode data) {
        if (data instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            String showContent;
            // The prompt depends on the node's current follow state: a followed channel asks to
            // unfollow, any other asks to follow, with the node name formatted in. Only the right
            // button passes the node to the presenter.
            if (data.isAttention()) {
                showContent = String.format(getString(R.string.portal_warr_str_cancel_attention), data.getNodeName());
            } else {
                showContent = String.format(getString(R.string.portal_warr_str_attention), data.getNodeName());
            }
            DialogUtils.showConfirmDialog(getActivity(), showContent, new MessageDialog.ButtonClickListener() {
                @Override
                public void onLeftButtonClick() {
                }

                @Override
                public void onRightButtonClick() {
                    ((DeviceListPresenter) presenter).selectDevice(data);
                }
            });
        }
    }

    /**
     * 显示软键盘
     */
    public void showSoftKeyboard() {
        if (searchEdit != null) {
            // The field is made focusable in both modes before requesting focus, so the focus
            // request can take effect; then the keyboard is asked to show with no flags.
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.showSoftInput(searchEdit, 0);
        }
    }

    /**
     * Hides the soft keyboard for the search field's window. Any exception, such as one from
     * having no attached activity, is caught and logged instead of reaching the caller.
     */
    public void applyWindowParams() {
        try {
            InputMethodManager mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        } catch (Exception e) {
            Logger.logError("->HideSoftKeyBoard() Exception: " + e.getMessage());
        }
    }

    private void showSearchTypePopup() {
        applyWindowParams();
        if (getActivity() == null) {
            return;
        }
        // The popup's options come from the presenter's getSearchHistory list, and nothing opens
        // when that list is null or empty. The chosen index sets both the label and the
        // presenter's search type. If the field already holds text, the search is run again with
        // the new type.
        List<String> searchHistory = ((DeviceListPresenter) presenter).getSearchHistory();
        if (searchHistory != null && searchHistory.size() > 0) {
            OptionPopupHelper.createPopup(getActivity2(), searchHistory, (options1, options2, options3, v) -> {
                if (searchTypeText != null) {
                    searchTypeText.setText(searchHistory.get(options1));
                }
                if (presenter != null) {
                    ((DeviceListPresenter) presenter).setSearchType(options1);
                }
                if (searchEdit.getText() != null && searchEdit.getText().toString().trim().length() > 0) {
                    ((DeviceListPresenter) presenter).search(searchEdit.getText().toString().trim());
                }
            }).showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    private void showNoSearchDataTip() {
        showToastOnUi(getString(R.string.common_warr_no_search_data));
    }

    private void showClearHistoryDialog() {
        if (getActivity2() != null) {
            // Confirming with the right button asks the presenter to load data; the left button
            // only closes the prompt.
            DialogUtils.showConfirmDialog(getActivity2(), getString(R.string.common_warr_device_search_history_delete), new MessageDialog.ButtonClickListener() {
                @Override
                public void onLeftButtonClick() {

                }

                @Override
                public void onRightButtonClick() {
                    if (presenter != null) {
                        ((DeviceListPresenter) presenter).loadData();
                    }
                }
            });
        }
    }

    private void registerDeviceReceiver() {
        deviceReceiver = new DeviceStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("on_device_state_update");
        filter.addAction("on_attention_state_change");
        // Uses the application instance for LocalBroadcastManager, so registration is not tied to
        // the dialog's own context.
        LocalBroadcastManager.getInstance(DelegateApplication.getInstance().mApplication).registerReceiver(deviceReceiver, filter);

    }

    private void unregisterDeviceReceiver() {
        // The field is not set back to null afterward, so this method relies on being called once
        // per registration.
        if (deviceReceiver != null) {
            LocalBroadcastManager.getInstance(DelegateApplication.getInstance().mApplication).unregisterReceiver(deviceReceiver);
        }
    }

    class DeviceStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Only the device-state action does work here. The changed channel's GUID is read from
            // the "channel_guid" extra, and the list is updated only when it already shows rows.
            if ("on_device_state_update".equals(action)) {
                Logger.logInfo("收到设备状态更新广播，准备更新状态");
                if (adapter != null) {
                    if (adapter.getItemCount() > 0) {
                        GUID channelGuid = (GUID) intent.getSerializableExtra("channel_guid");
                        updateDeviceState(channelGuid);
                    }
                }
            }
        }

    }

    /**
     * Passes the channel GUID to the adapter so it can refresh that channel's online state.
     */
    private void updateDeviceState(GUID channelGuid) {
        if (adapter != null) {
            adapter.updateOnlineState(channelGuid);
        }
    }
}
