/*
 * Full-screen local settings dialog whose rows open either an option popup or a confirm dialog. On
 * start the presenter's save call loads the rows into showItems, which then calls clearCache to
 * ask for the cache size; the size comes back through showToast, which writes it into row 4. Rows
 * 0 to 3 open an option popup, and a choice updates the row label and is stored in preferences;
 * choosing a new skin also switches the night mode and restarts from SplashActivity. Row 4 asks
 * for confirmation and then calls the presenter's refresh, whose success resets row 4 through
 * showLoading.
 */
package com.zalvoto.portal.mycenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_base.menu.HorizontalListAdapter;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_base.widget.decoration.HorizontalItemDecoration;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_base.ui.popup.option.OptionPopupHelper;
import com.zalvoto.portal.R;
import com.zalvoto.portal.settings.contract.GeneralSettingView;
import com.zalvoto.portal.settings.contract.SettingPresenter;
import com.zalvoto.portal.setting.presenter.LocalSettingPresenter;
import com.zalvoto.portal.splash.view.SplashActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class LocalSettingFragment extends BaseDialog implements GeneralSettingView, HorizontalListAdapter.OnItemActionListener, View.OnClickListener {

    private AppCompatImageView backButton;
    private AppCompatTextView titleView;
    /**
     * Anchor view for the option popup, which is shown at its bottom.
     */
    private ConstraintLayout contentLayout;
    private RecyclerView menuList;

    private HorizontalListAdapter menuAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.portal_fragment_set_local;
    }

    @Override
    protected void initView(View view) {
        backButton = view.findViewById(R.id.iv_head_left);
        titleView = view.findViewById(R.id.tv_head_center);
        contentLayout = view.findViewById(R.id.cl_content);
        menuList = view.findViewById(R.id.rv_menu);
    }

    /**
     * Here save is the call that loads the rows, and the list appears once they reach showItems.
     */
    @Override
    protected void initWidgets() {
        if (getActivity() != null) {
            backButton.setImageResource(R.mipmap.icon_back);
            titleView.setText(R.string.portal_str_main_my_set_local);
        }
        ((SettingPresenter) presenter).save();
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected SettingPresenter<GeneralSettingView> createPresenter() {
        return new LocalSettingPresenter();
    }

    @Override
    protected BaseView createView() {
        return asLocalView();
    }

    /**
     * Receives the error message when the cache size query fails and shows it as a toast.
     */
    @Override
    public void showAvatarName(String cacheSize) {
        showToast4(cacheSize);
    }

    /**
     * Shows no toast: it writes the size into the subhead of row 4 with an " M" suffix, so "1.25"
     * becomes "1.25 M", and redraws only that row. It does nothing before the adapter exists and
     * assumes the list has a row at position 4.
     */
    @Override
    public void showToast(String cacheSize) {
        if (menuAdapter != null) {
            HorizontalListItem item = menuAdapter.getItem(4);
            item.subhead = cacheSize + " M";
            menuAdapter.notifyItemChanged(4);
        }
    }

    /**
     * Called after the presenter's refresh succeeds; it sets row 4 to "0.00 M" without querying
     * the size again.
     */
    @Override
    public void showLoading() {
        if (menuAdapter != null) {
            HorizontalListItem item = menuAdapter.getItem(4);
            item.subhead = "0.00 M";
            menuAdapter.notifyItemChanged(4);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_head_left) {
            dismiss();
        }
    }

    /**
     * Positions 0 to 3 open a popup with the presenter's decode types, reminder modes, notify
     * modes and skin modes. Position 4 asks for confirmation first, and only the right button
     * calls refresh; the left button does nothing here.
     */
    @Override
    public void onItemClick(int position) {
        if (position == 0) {
            showOptionDialog(position, ((SettingPresenter) presenter).getDecodeTypes());
        } else if (position == 1) {
            showOptionDialog(position, ((SettingPresenter) presenter).getReminderModes());
        } else if (position == 2) {
            showOptionDialog(position, ((SettingPresenter) presenter).getNotifyModes());
        } else if (position == 3) {
            showOptionDialog(position, ((SettingPresenter) presenter).getSkinModes());
        } else if (position == 4) {
            DialogUtils.showConfirmDialog(getActivity2(), getString(R.string.portal_str_warr_cache_clear), new MessageDialog.ButtonClickListener() {

                @Override
                public void onLeftButtonClick() {

                }

                @Override
                public void onRightButtonClick() {
                    ((SettingPresenter) presenter).refresh();
                }
            });
        }
    }

    @Override
    public void onItemChecked(boolean checked, int position) {
    }

    @Override
    public void onDestroyView() {
        if (menuAdapter != null) {
            menuAdapter.setOnViewClickListener(null);
        }
        super.onDestroyView();
    }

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
     * The first call builds the adapter, the decoration and the layout manager and registers this
     * fragment; later calls only swap the items. Each call then asks for the cache size, so row 4
     * gets a fresh size after every reload; the whole step is skipped while detached.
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

            ((SettingPresenter) presenter).clearCache();
        }
    }

    private void showToast4(String str) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> ToastHelper.showToast(str));
        }
    }

    /**
     * Each popup choice first puts the chosen label into the row's subhead and redraws the list.
     * It then stores the index under that row's key: sp_decode_type (0 or 1), message_reminder (0
     * to 2), message_notify (0 or 1) or sp_skin_type (0 or 1). An index outside those ranges
     * changes only the label; for example, index 2 in row 1 shows keys.get(2) and stores
     * message_reminder = 2.
     */
    private void showOptionDialog(int position, List<String> keys) {
        OptionPopupHelper.createPopup(getActivity(), keys, (index, option2, option3, view) -> {
            String menuTitle = keys.get(index);
            // Nothing is labelled or stored while the adapter is null, and nothing is stored while
            // the fragment is detached.
            if (menuAdapter != null) {
                HorizontalListItem item = menuAdapter.getItem(position);
                item.subhead = menuTitle;
                menuAdapter.notifyDataSetChanged();
                if (getActivity() != null) {
                    if (position == 0) {
                        if (index == 0) {
                            PreferenceUtils.putValue(getActivity(), "sp_decode_type", 0);
                        } else if (index == 1) {
                            PreferenceUtils.putValue(getActivity(), "sp_decode_type", 1);
                        }
                    } else if (position == 1) {
                        if (index == 0) {
                            PreferenceUtils.putValue(getActivity(), "message_reminder", 0);
                        } else if (index == 1) {
                            PreferenceUtils.putValue(getActivity(), "message_reminder", 1);
                        } else if (index == 2) {
                            PreferenceUtils.putValue(getActivity(), "message_reminder", 2);
                        }
                    } else if (position == 2) {
                        if (index == 0) {
                            PreferenceUtils.putValue(getActivity(), "message_notify", 0);
                        } else if (index == 1) {
                            PreferenceUtils.putValue(getActivity(), "message_notify", 1);
                        }
                    } else if (position == 3) {
                        // The stored skin defaults to 0 when unset. Picking the skin already
                        // stored shows a notice and returns before any write or restart, though
                        // the row label was already changed above.
                        int skinType = PreferenceUtils.getIntegerWithDefault(getActivity(), "sp_skin_type", 0);
                        if (index == 0 && skinType == 0) {
                            showSkinSameToast();
                            return;
                        } else if (index == 1 && skinType == 1) {
                            showSkinSameToast();
                            return;
                        }
                        // Example: with 0 stored, index 1 stores 1 and sets MODE_NIGHT_YES before
                        // the restart.
                        if (index == 0) {
                            PreferenceUtils.putValue(getActivity(), "sp_skin_type", 0);
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        } else if (index == 1) {
                            PreferenceUtils.putValue(getActivity(), "sp_skin_type", 1);
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        }
                        // the new skin is applied by restarting from the splash screen
                        ToastHelper.showToast(getString(R.string.portal_str_warr_restart_app));
                        // If SplashActivity is already in the task, CLEAR_TOP closes the
                        // activities above it and SINGLE_TOP hands it this intent instead of
                        // creating a new instance; otherwise a new one starts. Finishing the host
                        // activity then removes this screen as well.
                        Intent intent = new Intent(getActivity2(), SplashActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        getActivity2().finish();
                    }
                }
            }
        }).showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
    }

    private void showSkinSameToast() {
        ToastHelper.showToast(getString(R.string.portal_str_warr_skin_change_same));
    }

    /**
     * Only creates a new instance; the window getters below set its size, gravity, dim and
     * animation.
     */
    public static LocalSettingFragment applyWindowParams() {
        return new LocalSettingFragment();
    }

    protected GeneralSettingView asLocalView() {
        return this;
    }

    /**
     * Together these make the dialog full screen, centred, fully dimmed behind and styled with
     * RightAnimation.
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
