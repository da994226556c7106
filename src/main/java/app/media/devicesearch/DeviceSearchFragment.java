/*
 * Runs a full-screen device search dialog: the user picks a search type, types a query or taps a
 * history tag, and the results appear as a device tree list that can start playback or toggle
 * attention. initView binds the widgets, initWidgets registers a local broadcast receiver and asks
 * the presenter for search types and history, and initData wires the listeners. The presenter does
 * the work and calls back into the show methods here, which switch between the history panel and
 * the result list. The adapter is built on the first results and reused after that, and the
 * receiver registered in initWidgets is removed again in onDestroyView.
 */
package app.media.devicesearch;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.tree.DeviceTreeAdapter;
import device.search.contract.DeviceSearchPresenter;
import device.search.contract.DeviceSearchView;
import device.attention.presenter.DeviceAttentionPresenter;

import com.cg.media.R;
import com.cg.media.handler.listener.MessageListener;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.widget.decoration.SpaceItemDecoration;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_base.ui.popup.option.OptionPopupHelper;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_base.widget.flow.FlowLayout;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_log.Logger;

import java.util.List;

/**
 * The lint suppression covers the touch listener on the search box, which handles the clear-icon
 * tap itself without calling performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class DeviceSearchFragment extends BaseDialog
        implements DeviceSearchView, View.OnClickListener, View.OnTouchListener,
        FlowLayout.OnItemViewClickListener, DeviceTreeAdapter.OnNodeClickListener, MessageListener {

    private AppCompatTextView searchTypeView;
    private AppCompatEditText searchEdit;
    private AppCompatTextView closeView;
    private RecyclerView contentList;
    private View contentLayout;
    private AppCompatImageView clearHistoryButton;
    private FlowLayout historyFlow;
    private DeviceTreeAdapter adapter;
    private View historyLayout;
    /**
     * Stays null until registerDeviceReceiver runs, and unregisterDeviceReceiver checks for that.
     */
    private DeviceStateReceiver deviceReceiver;

    /**
     * Passed unchanged to startPlayback when a result node is tapped; it stays 0 unless setMode is
     * called first.
     */
    private int mode;

    /**
     * Returns a plain instance whose mode is 0; chain setMode to change it.
     */
    public static DeviceSearchFragment newInstance2() {
        return new DeviceSearchFragment();
    }

    /**
     * Both actions go to the application-wide LocalBroadcastManager, so this must be matched by
     * unregisterDeviceReceiver against the same instance in onDestroyView.
     */
    private void registerDeviceReceiver() {
        deviceReceiver = new DeviceStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("on_device_state_update");
        filter.addAction("on_attention_state_change");
        LocalBroadcastManager.getInstance(
                BaseApplication.getInstance()).registerReceiver(deviceReceiver, filter);
    }

    private void showSearchTypePopup() {
        // The keyboard is closed before the option popup opens at the bottom of contentLayout.
        hideSoftKeyboard();
        if (getActivity() != null) {
            List<String> list = ((DeviceSearchPresenter) presenter).getSearchTypes();
            if (list != null && list.size() > 0) {
                // The chosen index is both the label shown and the value sent to setSearchType, so
                // the presenter's list order decides what each index means.
                OptionPopupHelper.createPopup(getActivity2(), list, (position, option2, option3, view)
                        -> {
                    if (searchTypeView != null) {
                        searchTypeView.setText(list.get(position));
                    }
                    if (presenter != null) {
                        ((DeviceSearchPresenter) presenter).setSearchType(position);
                    }
                    // With a non-blank query, the search runs again at once under the new type.
                    // Whitespace such as "  " trims to empty and is skipped.
                    if (searchEdit.getText() != null && searchEdit.getText().toString().trim().length() > 0)
                        ((DeviceSearchPresenter) presenter).searchDevices(searchEdit.getText().toString().trim());

                }).showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    private void showNoSearchData() {
        showToast(getString(R.string.common_warr_no_search_data));
    }

    /**
     * Clearing happens only when the right button is pressed; the left button does nothing. The
     * presenter reports back through onHistoryCleared or showClearHistoryError.
     */
    private void confirmClearHistory() {
        if (getActivity2() != null) {
            DialogUtils.showConfirmDialog(getActivity2(),
                    getString(R.string.common_warr_device_search_history_delete),
                    new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onRightButtonClick() {
                            if (presenter != null)
                                ((DeviceSearchPresenter) presenter).clearSearchHistory();
                        }

                        @Override
                        public void onLeftButtonClick() {

                        }
                    });
        }
    }

    /**
     * Does nothing when the receiver was never created.
     */
    private void unregisterDeviceReceiver() {
        if (deviceReceiver != null) {
            LocalBroadcastManager.getInstance(
                    BaseApplication.getInstance())
                    .unregisterReceiver(deviceReceiver);
        }
    }

    @Override
    protected void initData() {
        searchTypeView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // The touch listener handles the clear-icon hit test, while the click listener reopens the
        // keyboard.
        searchEdit.setOnTouchListener(this);
        searchEdit.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener((v, actionId, event)
                -> {
            // Only the IME search action is handled here. A non-blank trimmed query is searched,
            // the history panel is hidden, and the keyboard is closed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchEdit.getText() != null && searchEdit.getText().toString().trim().length() > 0) {
                    ((DeviceSearchPresenter) presenter).searchDevices(searchEdit.getText().toString().trim());
                    historyLayout.setVisibility(View.GONE);
                    hideSoftKeyboard();
                } else {
                    showToast(getString(R.string.common_str_search_invalid_input));
                }
                // The search action is consumed even when the input is blank, so the toast is the
                // only response; other actions return false and keep their default handling.
                return true;
            }
            return false;
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the box becomes blank, by typing, by the clear icon or by setText(""),
                // history is reloaded. The presenter then calls showSearchHistory, which brings
                // the history panel back over the result list.
                if (searchEdit.getText() == null || searchEdit.getText().toString().trim().length() == 0) {
                    ((DeviceSearchPresenter) presenter).loadSearchHistory();
                }
            }
        });
        historyFlow.setOnItemViewClickListener(this);
    }

    public void hideSoftKeyboard() {
        // If the fragment is detached, getActivity() returns null and the NullPointerException is
        // caught and logged instead of crashing.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        } catch (Exception e) {
            Logger.error("->HideSoftKeyBoard() Exception: " + e.getMessage());
        }
    }

    @Override
    protected BaseView createView() {
        return getPresenterView();
    }

    /**
     * Protected, so a subclass can hand the presenter a different DeviceSearchView than this
     * fragment.
     */
    protected DeviceSearchView getPresenterView() {
        return this;
    }

    public void showSoftKeyboard() {
        if (searchEdit != null) {
            // Focus is enabled and requested before showSoftInput, because the input method only
            // shows for a focused view.
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(searchEdit, 0);
            }
        }
    }

    @Override
    public void showSearchTypesError(String error) {
        showToast(error);
    }

    @Override
    public void showSearchError(String error) {
        showToast(error);
    }

    /**
     * Returns this so it can be chained after newInstance2.
     */
    public DeviceSearchFragment setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close) {
            hideSoftKeyboard();
            dismiss();
        } else if (v.getId() == R.id.tv_searchType) {
            showSearchTypePopup();
        } else if (v.getId() == R.id.iv_history_delete) {
            confirmClearHistory();
        } else if (v.getId() == R.id.et_search) {
            showSoftKeyboard();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog window is created.
        setStyle(STYLE_NO_TITLE, com.zalvoto.f_tvt_base.R.style.DialogCommonContentBGStatue);
    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    @Override
    public void onDestroyView() {
        if (historyFlow != null) {
            historyFlow.setOnItemViewClickListener(null);
        }
        if (adapter != null)
            adapter.setOnItemClickListener(null);
        unregisterDeviceReceiver();
        super.onDestroyView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_search) {
            // Tapping the right-hand drawable clears the input
            Drawable drawable = searchEdit.getCompoundDrawables()[2];
            if (drawable == null) {
                return false;
            }
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            // The hit test checks whether the tap lands inside the icon area at the right edge.
            // For example, with width 600, right padding 20 and an icon 48 wide, any x above 532
            // clears the text, and that also triggers the history reload.
            if (event.getX() > searchEdit.getWidth() - searchEdit.getPaddingRight() - drawable.getIntrinsicWidth()) {
                searchEdit.setText("");
            }
        }
        // Always returns false so the EditText still gets the event and its click listener still
        // runs.
        return false;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected float getDimAmount() {
        // A dim amount of 1.0 fully darkens whatever lies behind the full-screen dialog.
        return 1.0f;
    }

    @Override
    protected void initWidgets() {
        // The receiver is registered before the first loads, so state updates are caught from the
        // start.
        registerDeviceReceiver();
        ((DeviceSearchPresenter) presenter).loadSearchTypes();
        ((DeviceSearchPresenter) presenter).loadSearchHistory();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.media_fragment_search_device;
    }

    @Override
    protected DeviceSearchPresenter<DeviceSearchView> createPresenter() {
        // The returned DeviceAttentionPresenter is cast to DeviceSearchPresenter at every call
        // site in this class.
        return new DeviceAttentionPresenter();
    }

    @Override
    protected void initView(View view) {
        searchTypeView = view.findViewById(R.id.tv_searchType);
        searchEdit = view.findViewById(R.id.et_search);
        closeView = view.findViewById(R.id.tv_close);
        contentList = view.findViewById(R.id.rv_content);
        contentLayout = view.findViewById(R.id.cl_content);
        clearHistoryButton = view.findViewById(R.id.iv_history_delete);
        historyLayout = view.findViewById(R.id.cl_history);
        historyFlow = view.findViewById(R.id.fl_history);
    }

    /**
     * Rebuilds every tag from the given list, so calling it twice does not duplicate tags.
     */
    @Override
    public void showSearchHistory(List<String> histories) {
        if (historyFlow != null && getActivity() != null) {
            historyLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the list's layout space while history is shown.
            contentList.setVisibility(View.INVISIBLE);
            historyFlow.removeAllViews();
            // One MarginLayoutParams is shared by all tags. left is 10dp in pixels; at density 2
            // it is 20px, which gives 20px top and right margins and 40px by 10px padding on each
            // tag.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int left = DensityUtils.dp2px(getActivity(), 10.0F);
            params.setMargins(0, left, left, 0);
            for (int i = 0; i < histories.size(); ++i) {
                View historyView = LayoutInflater.from(getActivity()).inflate(R.layout.common_item_tag, null);
                AppCompatTextView tv = historyView.findViewById(R.id.tv_name);
                tv.setText(histories.get(i));
                historyView.setPadding(left * 2, left / 2, left * 2, left / 2);
                historyFlow.addView(historyView, params);
            }
        }
    }

    @Override
    public void showSearchTypes(List<String> types) {
        if (searchTypeView != null) {
            // Shows the first type as the default, so types must hold at least one entry.
            searchTypeView.setText(types.get(0));
        }
    }

    @Override
    public void showHistoryError(String error) {
        showToast(error);
    }

    @Override
    public void showClearHistoryError(String error) {
        showToast(error);
    }

    @Override
    public BaseActivity getActivity2() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onHistoryCleared(List<String> histories) {
        // The histories argument is not read; the tags are only removed, and the history panel
        // stays visible.
        if (historyFlow != null) {
            historyFlow.removeAllViews();
        }
    }

    @Override
    public void showAttentionError(String error) {
        showToast(error);
    }

    /**
     * Does nothing until the first results have built the adapter.
     */
    private void notifyDeviceChanged(GUID guid) {
        if (adapter != null) {
            adapter.updateOnlineState(guid);
        }
    }


    /**
     * Posts to the UI thread so that presenter callbacks can show a toast from any thread. It does
     * nothing once the fragment is detached.
     */
    private void showToast(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> ToastHelper.showToast(message));
        }
    }

    @Override
    public void showDevices(List<TreeNode> treeNodes) {
        if (getActivity() != null) {
            historyLayout.setVisibility(View.GONE);
            contentList.setVisibility(View.VISIBLE);
            if (contentList != null) {
                // The adapter, layout manager and spacing decoration are set up only on the first
                // results. Later calls just swap the data, so the decoration is never added twice.
                if (adapter == null) {
                    adapter = new DeviceTreeAdapter(getActivity(), treeNodes);
                    adapter.setOnItemClickListener(this);
                    contentList.addItemDecoration(new SpaceItemDecoration(
                            DensityUtils.dp2px(getActivity(), 10.0F))
                    );
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    contentList.setLayoutManager(layoutManager);
                    contentList.setAdapter(adapter);
                } else {
                    adapter.setData(treeNodes);
                }
            }
            // A null or empty result still leaves the list visible but shows the no-data toast.
            if (treeNodes == null || treeNodes.size() <= 0)
                showNoSearchData();
        }
    }


    /**
     * 历史记录项的点击
     */
    @Override
    public void onItemViewClick(View view) {
        // Taps that come within 1000 ms of the previous one get a warning toast and no search.
        if (Throttle.isCalledWithin(1000L)) {
            showToast(getString(R.string.common_warr_fast_click));
            return;
        }
        AppCompatTextView text = view.findViewById(R.id.tv_name);
        if (text != null && text.getText() != null) {
            String str = text.getText().toString().trim();
            if (searchEdit != null) {
                // Setting non-blank text does not trigger the history reload in afterTextChanged,
                // so the search below drives the view.
                searchEdit.setText(str);
            }
            ((DeviceSearchPresenter) presenter).searchDevices(str);
        }
    }

    @Override
    public void onNodeClick(TreeNode node, int level) {
        if (presenter != null) {
            ((DeviceSearchPresenter) presenter).startPlayback(node, mode);
        }
        dismiss();
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onNodeClick(TreeNode node) {
        // Only channel nodes can be toggled. The prompt picks the cancel or add string by the
        // node's current attention flag and fills in its name. The result comes back through
        // onAttentionChanged or showAttentionError.
        if (node instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            String title = node.isAttention() ?
                    String.format(getString(R.string.portal_warr_str_cancel_attention), node.getNodeName()) :
                    String.format(getString(R.string.portal_warr_str_attention), node.getNodeName());
            DialogUtils.showConfirmDialog(getActivity(), title, new MessageDialog.ButtonClickListener() {
                @Override
                public void onRightButtonClick() {
                    ((DeviceSearchPresenter) presenter).toggleAttention(node);
                }

                @Override
                public void onLeftButtonClick() {

                }
            });
        }
    }

    @Override
    public void onStateMessage(Message msg) {

    }

    @Override
    public void onStopMessage(Message msg) {

    }

    /**
     * Messages are forwarded to the host context's onStopMessage when that context is a
     * MessageListener; this fragment's own two listener methods do nothing.
     */
    @Override
    public void dispatchMessage(Message msg) {
        if (getContext() instanceof MessageListener)
            ((MessageListener) getContext()).onStopMessage(msg);
    }

    @Override
    public void onAttentionChanged(TreeNode node, Boolean isAdd) {
        // Passes the presenter's result to the adapter, so the attention mark changes only after
        // the toggle succeeds.
        if (adapter != null) {
            adapter.updateAttention(node, isAdd);
        }
    }

    /**
     * Only the device-state action is acted on. An update is applied only when the list already
     * holds items, and it uses the GUID in the "channel_guid" extra.
     */
    class DeviceStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "on_device_state_update".equals(intent.getAction())) {
                Logger.debug("收到设备状态更新广播，准备更新状态");
                if (adapter != null && adapter.getItemCount() > 0) {
                    GUID guid = (GUID) intent.getSerializableExtra("channel_guid");
                    notifyDeviceChanged(guid);
                }
            }
        }
    }
}
