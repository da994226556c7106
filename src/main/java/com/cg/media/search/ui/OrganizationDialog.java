/*
 * Shows a dialog at the bottom-end of the screen for browsing a node tree. A horizontal list holds
 * the chosen path and a vertical list holds the nodes to pick from. Both lists are filled by an
 * AttentionPresenter that the dialog drives and that calls back through the AttentionView methods.
 * Callers set width, height, device type and screen state through chained setters before showing
 * it. The window size and background are applied when the activity is created and again on each
 * updateScreenState. One shared instance comes from getInstance and is cleared in onDestroy, so
 * the next request builds a fresh dialog.
 */
package com.cg.media.search.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.media.nodeadapter.NodeListAdapter;
import com.cg.media.nodeadapter.PathAdapter;
import com.cg.media.attention.contract.AttentionView;
import com.cg.media.attention.contract.BaseAttentionPresenter;
import com.cg.media.attention.listener.AttentionItemListener;
import com.cg.media.attention.presenter.AttentionPresenter;
import com.cg.media.handler.listener.MessageListener;
import com.cg.media.widget.videoview.bean.ScreenState;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.R;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_base.widget.decoration.SpaceItemDecoration;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;

import app.media.devicesearch.DeviceSearchFragment;

import java.util.List;

public class OrganizationDialog extends BaseDialog implements AttentionView, View.OnClickListener, MessageListener,
        PathAdapter.PathClickListener, AttentionItemListener {
    private AppCompatImageView closeIcon;
    private View searchButton;
    private RecyclerView contentRecyclerView;
    private RecyclerView topRecyclerView;
    private View noDataIcon;
    private View noDataText;
    private View contentLayout;
    private NodeListAdapter contentAdapter;
    private PathAdapter topAdapter;
    private int deviceType;
    /**
     * Window size handed to the base dialog through getWidth and getHeight; both stay 0 until
     * setWidth and setHeight are called.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Last requested orientation; it is kept even when no window exists yet, so onActivityCreated
     * can apply it later.
     */
    private ScreenState screenState;

    /**
     * Shared dialog returned by getInstance; onDestroy resets it to null.
     */
    private static OrganizationDialog instance;

    /**
     * Public so the fragment manager can recreate the dialog; callers use getInstance.
     */
    public OrganizationDialog() {
    }

    /**
     * Lazily creates the shared dialog with a double-checked lock, so concurrent first calls get
     * the same object; once the dialog is destroyed, the next call builds a new one.
     */
    public static OrganizationDialog getInstance() {
        if (instance == null) {
            synchronized (OrganizationDialog.class) {
                if (instance == null) {
                    instance = new OrganizationDialog();
                }
            }
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return com.cg.media.R.layout.fragment_organization;
    }

    @Override
    protected float getDimAmount() {
        // Only a light dim, 0.1 of full, is drawn behind the dialog.
        return 0.1f;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog and its window exist only from here on, which is why the state stored by
        // setScreenState is applied now rather than in the setter.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // 触摸边界是否关闭对话框
            getDialog().setCanceledOnTouchOutside(true);
            // 返回键可取消
            getDialog().setCancelable(true);
            // 设置手机全屏,去除状态栏
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // 对话框位置跟随屏幕方向变化
            updateScreenState(screenState);
        }
    }

    @Override
    protected void initView(View view) {
        contentLayout = view.findViewById(com.cg.media.R.id.cl_content);
        closeIcon = view.findViewById(com.cg.media.R.id.iv_close);
        searchButton = view.findViewById(com.cg.media.R.id.iv_search);
        topRecyclerView = view.findViewById(com.cg.media.R.id.rv_content_top);
        contentRecyclerView = view.findViewById(com.cg.media.R.id.rv_content);
        noDataIcon = view.findViewById(com.cg.media.R.id.iv_no_data);
        noDataText = view.findViewById(com.cg.media.R.id.tv_no_data);
    }

    @Override
    protected void initData() {
        closeIcon.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    protected BaseAttentionPresenter<AttentionView> createPresenter() {
        return new AttentionPresenter();
    }

    @Override
    protected int getWidth() {
        return width;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM | Gravity.END;
    }

    @Override
    protected int getWindowAnimationStyle() {
        return 0;
    }

    @Override
    protected int getHeight() {
        return height;
    }

    /**
     * Starts the first node load; the presenter answers through setNodes and showNodes, or through
     * showError.
     */
    @Override
    protected void initWidgets() {
        ((BaseAttentionPresenter) presenter).loadNodes();
    }

    @Override
    protected BaseView createView() {
        return getPresenterView();
    }

    protected AttentionView getPresenterView() {
        return this;
    }

    /**
     * Stores the state first, then returns early when the state is null or there is no window yet;
     * otherwise it copies width and height into the window attributes and picks the landscape or
     * portrait look.
     */
    public void updateScreenState(ScreenState screenState) {
        this.screenState = screenState;
        if (screenState == null || getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        // 对话框显示的位置，横竖屏的切换
        WindowManager.LayoutParams windowManager = getDialog().getWindow().getAttributes();
        windowManager.width = getWidth();
        windowManager.height = getHeight();
        getDialog().getWindow().setAttributes(windowManager);
        setDialogBackground(R.color.common_bg_transfer);

        // contentLayout is null until initView runs, so in that case only the window is resized.
        if (contentLayout != null) {
            // Landscape uses a transparent panel with a white close icon; every other state uses
            // the gray panel and the normal icon.
            if (screenState == ScreenState.LANDSCAPE) {
                contentLayout.setBackgroundResource(com.cg.media.R.color.transparent);
                closeIcon.setImageResource(com.cg.media.R.mipmap.icon_popwindow_close_white);
            } else {
                contentLayout.setBackgroundResource(com.cg.media.R.color.common_gray_bg);
                closeIcon.setImageResource(com.cg.media.R.mipmap.icon_popwindow_close);
            }
        }
    }

    /**
     * Fills the path list: the first call creates the adapter with a horizontal layout, and later
     * calls only swap the data. When the path has a last item, that item is passed to the
     * presenter's cancelAttention.
     */
    @Override
    public void setNodes(List<TreeNode> nodes) {
        if (getActivity() == null) {
            return;
        }

        if (topAdapter == null) {
            topAdapter = new PathAdapter(getActivity(), nodes);
            topRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity2(), LinearLayoutManager.HORIZONTAL, false));
            topAdapter.setListener(this);
            topRecyclerView.setAdapter(topAdapter);
        } else {
            topAdapter.setData(nodes);
        }
        if (topAdapter.getLastItem() != null) {
            ((BaseAttentionPresenter) presenter).cancelAttention(topAdapter.getLastItem());
        }
    }

    /**
     * Returns null before the first setNodes call, otherwise the path adapter's current list.
     */
    @Override
    public List<TreeNode> getSelectedNodes() {
        return topAdapter == null ? null : topAdapter.getData();
    }

    /**
     * Hides the no-data views and shows the list before filling it.
     */
    @Override
    public void showNodes(List<TreeNode> nodes) {
        if (getActivity() == null) {
            return;
        }
        if (noDataIcon != null) {
            noDataIcon.setVisibility(View.GONE);
        }
        if (noDataText != null) {
            noDataText.setVisibility(View.GONE);
        }
        if (contentRecyclerView != null) {
            contentRecyclerView.setVisibility(View.VISIBLE);
        }

        // The layout manager and the 10 dp spacing decoration are added only when the adapter is
        // first built; adding the decoration on every call would stack the spacing.
        if (contentAdapter == null) {
            contentAdapter = new NodeListAdapter(getActivity(), nodes);
            contentRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity2(), LinearLayoutManager.VERTICAL, false));
            contentAdapter.setListener(this);
            contentRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 10.0F)));
            contentRecyclerView.setAdapter(contentAdapter);
        } else {
            contentAdapter.setData(nodes);
        }
    }

    /**
     * Shows the no-data views; the list is made INVISIBLE rather than GONE, so it keeps its place
     * in the layout.
     */
    @Override
    public void showError(String error) {
        if (noDataIcon != null) {
            noDataIcon.setVisibility(View.VISIBLE);
        }
        if (noDataText != null) {
            noDataText.setVisibility(View.VISIBLE);
        }
        if (contentRecyclerView != null) {
            contentRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Plays the tapped node with the device type given by setDeviceType, which is 0 if it was
     * never set.
     */
    @Override
    public void onNodeClick(final TreeNode node, int position) {
        if (presenter != null) {
            ((BaseAttentionPresenter) presenter).playNode(node, deviceType);
        }
    }

    @Override
    public void onItemClick(TreeNode node, int position) {
        if (presenter != null) {
            ((BaseAttentionPresenter) presenter).selectNode(node);
        }
    }

    /**
     * Acts only on channel nodes (type 3). The confirm text is the cancel string or the follow
     * string, chosen by isAttention, followed by the node name; only the right button calls
     * attentionNode, and the left one does nothing.
     */
    @Override
    public void onNodePlay(TreeNode node, int position) {
        // 3: channel node
        if (node.getNodeType() == 3) {
            String tip = node.isAttention() ? getResources().getString(com.cg.media.R.string.common_warr_str_cancel_attention) + node.getNodeName()
                    : getResources().getString(com.cg.media.R.string.common_warr_str_attention) + node.getNodeName();
            DialogUtils.showConfirmDialog(getActivity(), tip, new MessageDialog.ButtonClickListener() {
                @Override
                public void onLeftButtonClick() {
                }

                @Override
                public void onRightButtonClick() {
                    ((BaseAttentionPresenter) presenter).attentionNode(node);
                }
            });
        }
    }

    @Override
    public void showToast(String msg) {
        if (getActivity() != null) {
            ToastHelper.showToast(msg);
        }
    }

    /**
     * Re-runs cancelAttention with the last path item, or with null when the path list was never
     * built.
     */
    @Override
    public void refreshView() {
        if (presenter != null) {
            ((BaseAttentionPresenter) presenter).cancelAttention(topAdapter == null ? null : topAdapter.getLastItem());
        }
    }

    /**
     * The setters return this so calls can be chained before showing; they only set fields and do
     * not resize a window that is already open.
     */
    public OrganizationDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public OrganizationDialog setDeviceType(int type) {
        this.deviceType = type;
        return this;
    }

    public OrganizationDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public OrganizationDialog setScreenState(ScreenState screenState) {
        this.screenState = screenState;
        return this;
    }

    /**
     * Casts the host activity: it returns null when the dialog is detached, and it throws
     * ClassCastException if the host is not a BaseActivity.
     */
    @Override
    public BaseActivity getActivity2() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        // Close asks the presenter to refresh before dismissing.
        if (v.getId() == com.cg.media.R.id.iv_close) {
            if (presenter != null) {
                ((BaseAttentionPresenter) presenter).refresh();
            }
            dismiss();
        } else if (v.getId() == com.cg.media.R.id.iv_search) {
            openSearchDevice();
        }
    }

    /**
     * Opens the device search with this dialog's device type as its mode, then refreshes and
     * dismisses this dialog.
     */
    private void openSearchDevice() {
        // Returns early when Throttle reports a call within the last 800 ms.
        if (Throttle.isCalledWithin(800L)) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        DeviceSearchFragment searchFragment = DeviceSearchFragment.newInstance2();
        searchFragment.setMode(deviceType);
        // The search dialog is shown through the activity's fragment manager before this one is
        // dismissed, while getActivity is still non-null.
        searchFragment.show(getActivity().getSupportFragmentManager(), "SearchDeviceFragment");
        if (presenter != null) {
            ((BaseAttentionPresenter) presenter).refresh();
        }
        dismiss();
    }

    @Override
    public void onStateMessage(Message message) {
    }

    @Override
    public void onStopMessage(Message msg) {
    }

    /**
     * Forwards each message to the host context's onStopMessage when the context implements
     * MessageListener; otherwise the message is dropped.
     */
    @Override
    public void dispatchMessage(Message message) {
        if (getContext() instanceof MessageListener) {
            ((MessageListener) getContext()).onStopMessage(message);
        }
    }

    /**
     * Detaches the presenter, lets both adapters drop their context and clears the shared instance
     * before the base teardown runs.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            ((BaseAttentionPresenter) presenter).onDetached();
        }

        if (topAdapter != null) {
            topAdapter.clearContext();
            topAdapter = null;
        }

        if (contentAdapter != null) {
            contentAdapter.clearContext();
            contentAdapter = null;
        }

        instance = null;

        super.onDestroy();
    }
}
