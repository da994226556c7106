/*
 * Full-screen dialog that shows the personal-center menu as a vertical list. The overridden
 * getters supply the window size, gravity, dim and animation, MenuPresenter serves as the
 * presenter, and the fragment acts as its own SettingListView. initWidgets asks the presenter to
 * refresh, and menu items arrive through showItems, which sets up the adapter on the first
 * delivery and replaces its items after that. The back icon dismisses the dialog, and the third
 * menu item opens the password change dialog.
 */
package com.zalvoto.portal.mycenter;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_base.widget.decoration.HorizontalItemDecoration;
import com.zalvoto.f_tvt_base.menu.HorizontalListAdapter;
import com.zalvoto.portal.R;
import com.zalvoto.portal.password.view.PasswordModifyFragment;
import com.zalvoto.portal.settings.contract.SettingListView;
import com.zalvoto.portal.settings.contract.UserInfoPresenter;
import com.zalvoto.portal.setting.presenter.MenuPresenter;

import java.util.ArrayList;

public class MyCenterFragment extends BaseDialog implements SettingListView, View.OnClickListener,
        HorizontalListAdapter.OnItemActionListener {

    /**
     * The views are bound in initView, and initData and initWidgets dereference them, so both of
     * those must run after initView.
     */
    private RecyclerView menuRecycler;
    /**
     * Null until the first showItems call; whether it is set decides if showItems configures the
     * RecyclerView or only swaps the items.
     */
    private HorizontalListAdapter menuAdapter;
    private AppCompatImageView backIcon;
    private AppCompatTextView titleText;

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    /**
     * Only creates a new instance; the window parameters come from the get* overrides below.
     */
    public static MyCenterFragment applyWindowParams() {
        return new MyCenterFragment();
    }

    @Override
    protected UserInfoPresenter<SettingListView> createPresenter() {
        return new MenuPresenter();
    }

    @Override
    protected int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }


    @Override
    protected int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected float getDimAmount() {
        // 1f darkens everything behind the dialog fully.
        return 1f;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView(View view) {
        backIcon=view.findViewById(R.id.iv_head_left);
        titleText=view.findViewById(R.id.tv_head_center);
        menuRecycler = view.findViewById(R.id.rv_menu);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_fragment_mycenter;
    }


    @Override
    protected void initData() {
        backIcon.setOnClickListener(this);
    }

    @Override
    protected void initWidgets() {
        // Header setup is skipped when the fragment is detached, but the presenter refresh runs
        // either way.
        if(getActivity() != null){
            backIcon.setImageResource(R.mipmap.icon_back);
            titleText.setText(R.string.portal_str_main_my_center);

        }
       ((UserInfoPresenter) presenter).refresh();
    }

    @Override
    protected BaseView createView() {
        return getSettingListView();
    }

    protected SettingListView getSettingListView() {
        return this;
    }

    @Override
    public void showMessage(String msg) {
        if (getActivity() != null) {
            // Posting to the UI thread lets this be called from a background thread; when the
            // fragment is detached, the message is dropped.
            getActivity().runOnUiThread(() -> ToastHelper.showToast(msg));
        }
    }

    @Override
    public BaseActivity getActivity2() {
        // Returns null when detached, and throws ClassCastException if the host activity is not a
        // BaseActivity.
        return  ((BaseActivity)getActivity());
    }

    @Override
    public void showItems(ArrayList<HorizontalListItem> items) {
        if (getActivity() != null) {
            // The decoration is added only with the first list, so later updates neither stack
            // decorations nor rebuild the one made from the first items.
            if (menuAdapter == null) {
                menuAdapter = new HorizontalListAdapter(getActivity(), items);
                menuRecycler.addItemDecoration(new HorizontalItemDecoration(getActivity(),items));
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                menuRecycler.setLayoutManager(layoutManager);
                menuRecycler.setAdapter(menuAdapter);
                menuAdapter.setOnViewClickListener(this);
            } else {
                menuAdapter.setItems(items);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_head_left:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        if (menuAdapter != null) {
            // Clearing the listener keeps the adapter from calling back into this fragment once
            // its view is gone.
            menuAdapter.setOnViewClickListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(int position) {
        // Only position 2 acts: it shows PasswordModifyFragment on the activity's fragment manager
        // under the tag "ModifyPSWFragment". Positions 0 and 1 do nothing.
        switch (position){
            case 0:
                break;
            case 1:
                break;
            case 2:
                if(getActivity() != null){
                    PasswordModifyFragment modifyPSW = PasswordModifyFragment.newInstance();
                    modifyPSW.show(getActivity().getSupportFragmentManager(), "ModifyPSWFragment");
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChecked(boolean state, int position) {

    }

}
