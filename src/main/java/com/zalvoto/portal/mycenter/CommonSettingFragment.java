/*
 * Full-screen settings dialog with two switch rows that are driven by a switch-setting presenter.
 * On start it asks the presenter to refresh, and the rows arrive in showItems. Toggling row 0 goes
 * to setSubscribeChecked and toggling row 1 goes to setThumbnailChecked. The presenter answers
 * through hideLoading, refreshView or showSwitchState, and each of these shows a toast from a
 * string resource and then calls refresh again, so the switches are rebuilt from the presenter's
 * data. The inherited presenter field is cast back to SwitchSettingPresenter at each use.
 */
package com.zalvoto.portal.mycenter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_base.menu.HorizontalListAdapter;
import com.zalvoto.f_tvt_base.widget.decoration.HorizontalItemDecoration;
import com.zalvoto.portal.R;
import com.zalvoto.portal.settings.contract.FaceSettingView;
import com.zalvoto.portal.settings.contract.SwitchSettingPresenter;
import com.zalvoto.portal.setting.presenter.CommonSettingPresenter;

import java.util.ArrayList;

public class CommonSettingFragment extends BaseDialog implements FaceSettingView, HorizontalListAdapter.OnItemActionListener, View.OnClickListener {

    private AppCompatImageView backButton;
    private AppCompatTextView titleView;
    private RecyclerView menuList;

    /**
     * Null until the first showItems call, and showItems uses that to decide whether to build the
     * list or only swap its items.
     */
    private HorizontalListAdapter menuAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.portal_fragment_set_common;
    }

    @Override
    protected void initView(View view) {
        backButton = view.findViewById(R.id.iv_head_left);
        titleView = view.findViewById(R.id.tv_head_center);
        menuList = view.findViewById(R.id.rv_menu);
    }

    /**
     * The header is filled only while attached to an activity, but the refresh request goes out
     * either way and its result arrives in showItems.
     */
    @Override
    protected void initWidgets() {
        if (getActivity() != null) {
            backButton.setImageResource(R.mipmap.icon_back);
            titleView.setText(R.string.portal_str_main_my_set_common);
        }
        ((SwitchSettingPresenter) presenter).refresh();
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected SwitchSettingPresenter<FaceSettingView> createPresenter() {
        return new CommonSettingPresenter();
    }

    @Override
    protected BaseView createView() {
        return asCommonView();
    }

    /**
     * The presenter calls this when thumbnails are switched on without an active subscription;
     * after the toast, the refresh reloads the rows so the switches show the presenter's data
     * again.
     */
    @Override
    public void hideLoading() {
        if (getActivity() != null) {
            showToast(getActivity().getResources().getString(R.string.portal_str_err_pemission_lost_for_thumbnail));
        }
        if (presenter != null) {
            ((SwitchSettingPresenter) presenter).refresh();
        }
    }

    /**
     * The presenter calls this when the subscription request fails; the refresh after the toast
     * rebuilds the switches from the presenter rather than leaving them as the user toggled them.
     */
    @Override
    public void refreshView() {
        if (getActivity() != null) {
            showToast(getActivity().getResources().getString(R.string.portal_str_warr_subscribe_error));
        }
        if (presenter != null) {
            ((SwitchSettingPresenter) presenter).refresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_head_left) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(int position) {
    }

    /**
     * Row 0 is the subscription switch and row 1 is the thumbnail switch, and any other position
     * is ignored; for example, checking row 1 calls setThumbnailChecked(true).
     */
    @Override
    public void onItemChecked(boolean checked, int position) {
        if (position == 0) {
            ((SwitchSettingPresenter) presenter).setSubscribeChecked(checked);
        } else if (position == 1) {
            ((SwitchSettingPresenter) presenter).setThumbnailChecked(checked);
        }
    }

    /**
     * Clearing the listener first stops the adapter from calling back into this fragment after its
     * views are gone.
     */
    @Override
    public void onDestroyView() {
        if (menuAdapter != null) {
            menuAdapter.setOnViewClickListener(null);
        }
        super.onDestroyView();
    }

    /**
     * runOnUiThread runs the toast at once on the main thread or posts it there from any other
     * thread; nothing is shown while detached.
     */
    @Override
    public void showMessage(String errorMsg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> ToastHelper.showToast(errorMsg));
        }
    }

    @Override
    public BaseActivity getActivity2() {
        return (BaseActivity) getActivity();
    }

    /**
     * showSwitch is true after a subscription change and false after a thumbnail change, which
     * selects the success toast; a refresh follows either way to reload the rows.
     */
    @Override
    public void showSwitchState(boolean showSwitch) {
        if (getActivity() != null) {
            if (showSwitch) {
                showToast(getActivity().getResources().getString(R.string.portal_str_warr_subscribe_succcess));
            } else if (getActivity() != null) {
                showToast(getActivity().getResources().getString(R.string.portal_str_warr_thumnail_succcess));
            }
        }
        if (presenter != null) {
            ((SwitchSettingPresenter) presenter).refresh();
        }
    }

    /**
     * The first call builds the adapter, the divider decoration and a vertical layout manager, and
     * registers this fragment as the row listener; later calls only replace the items, so the
     * decoration keeps the list it was built with. While detached nothing happens and the adapter
     * stays null.
     */
    @Override
    public void showItems(ArrayList<HorizontalListItem> listItems) {
        if (getActivity() != null) {
            if (menuAdapter == null) {
                menuAdapter = new HorizontalListAdapter(getActivity(), listItems);
                menuList.addItemDecoration(new HorizontalItemDecoration(getActivity(), listItems));
                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                menuList.setLayoutManager(manager);
                menuList.setAdapter(menuAdapter);
                menuAdapter.setOnViewClickListener(this);
            } else {
                menuAdapter.setItems(listItems);
            }
        }
    }

    private void showToast(String str) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> ToastHelper.showToast(str));
        }
    }

    /**
     * Only creates a new instance and sets no window parameters itself; those come from the
     * getters below.
     */
    public static CommonSettingFragment applyWindowParams() {
        return new CommonSettingFragment();
    }

    protected FaceSettingView asCommonView() {
        return this;
    }

    /**
     * Together these getters make the dialog full screen, centred, fully dimmed behind and styled
     * with RightAnimation.
     */
    @Override
    protected int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected float getDimAmount() {
        return 1f;
    }
}
