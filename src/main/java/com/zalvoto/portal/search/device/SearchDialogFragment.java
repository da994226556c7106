/*
 * Shows a full-screen dialog for browsing and searching menu entries: a grid of added entries, a
 * grid of all entries, and a result list that replaces both grids while a query is active.
 * initWidgets asks ApplicationMenuPresenter to load the added entries, which arrive in
 * showSearchResults, and then all entries, which arrive in showAllMenus. Typing calls filterMenus,
 * whose hideLoading call swaps the grids for the result list; its matches arrive in
 * showAddedMenus. A long press puts both grids into select mode and opens an edit panel. Adds and
 * removes go through onTrClick or onAddClick, and saveEdit stores the added list in preferences as
 * Base64-encoded JSON. The view fields bound in initView must exist before initData and the
 * presenter callbacks touch them.
 */
package com.zalvoto.portal.search.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.menu.MenuBean;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_base.widget.decoration.SpaceItemDecoration;
import com.zalvoto.f_tvt_db.d.ByteConverter;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.portal.R;
import com.zalvoto.portal.adapter2.MenuAdapter;
import com.zalvoto.portal.adapter2.MenuSearchAdapter;
import com.zalvoto.portal.contract.MenuView;
import com.zalvoto.portal.contract.MenuViewPresenter;
import com.zalvoto.portal.search.presenter.ApplicationMenuPresenter;

import java.util.List;

/**
 * <pre>
 *     desc   : 应用搜索
 * </pre>
 */
@SuppressLint("ClickableViewAccessibility")
public class SearchDialogFragment extends BaseDialog<MenuView, MenuViewPresenter<MenuView>> implements MenuView, View.OnClickListener,
        View.OnTouchListener, MenuAdapter.MenuActionListener, MenuSearchAdapter.MenuSearchListener {
    private AppCompatEditText searchEdit;
    private AppCompatTextView closeView;
    /**
     * Grid of entries already added, filled by showSearchResults through addedAdapter; onTrClick
     * and onAddClick cap it at 11 items.
     */
    private RecyclerView addedList;
    /**
     * Grid of all entries, filled by showAllMenus through allAdapter.
     */
    private RecyclerView allList;
    private AppCompatTextView saveEditView;
    /**
     * Edit panel header, shown in select mode; while it is visible it swallows every touch on
     * itself.
     */
    private ConstraintLayout editTitleLayout;
    private DismissListener dismissListener;
    private MenuAdapter addedAdapter;
    private MenuAdapter allAdapter;
    /**
     * Result list, shown only while a query is active and filled by showAddedMenus through
     * searchAdapter.
     */
    private RecyclerView searchResultList;
    private MenuSearchAdapter searchAdapter;
    /**
     * addedContainer and allContainer wrap the two grids and are hidden while search results are
     * shown.
     */
    private View addedContainer;
    private View allContainer;

    public static SearchDialogFragment newInstance() {
        return new SearchDialogFragment();
    }

    @Override
    protected void initView(View view) {
        searchEdit = (AppCompatEditText) view.findViewById(R.id.et_search);

        closeView = (AppCompatTextView) view.findViewById(R.id.tv_close);

        addedList = (RecyclerView) view.findViewById(R.id.rv_menu);

        allList = (RecyclerView) view.findViewById(R.id.rv_all_menu);

        saveEditView = (AppCompatTextView) view.findViewById(R.id.tv_saveEdit);

        editTitleLayout = (ConstraintLayout) view.findViewById(R.id.cl_editTitle);

        searchResultList = (RecyclerView) view.findViewById(R.id.rv_search);

        addedContainer = view.findViewById(R.id.cl_added);

        allContainer = view.findViewById(R.id.cl_all);
    }

    @Override
    protected void initData() {
        closeView.setOnClickListener(this);

        saveEditView.setOnClickListener(this);

        searchEdit.setOnTouchListener(this);

        searchEdit.setOnClickListener(this);

        // The keyboard's search key runs an explicit search and then hides the keyboard.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank or whitespace-only input shows a toast instead of searching; either
                    // way the action is consumed by returning true.
                    if (searchEdit.getText() != null && searchEdit.getText().toString().trim().length() > 0) {
                        presenter.filterMenus(searchEdit.getText().toString().trim());
                        applyWindowParams();
                    } else {
                        showToast(getString(R.string.common_str_search_invalid_input));
                    }
                    return true;
                }

                // Other IME actions are left to the default handling.
                return false;
            }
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
                // Every edit that leaves non-blank text issues a new filterMenus call. Clearing
                // the field, including through the clear icon in onTouch, hides the results and
                // brings both grids back.
                if (searchEdit.getText() != null && searchEdit.getText().toString().trim().length() > 0) {
                    presenter.filterMenus(searchEdit.getText().toString().trim());
                } else {
                    searchResultList.setVisibility(View.GONE);
                    addedContainer.setVisibility(View.VISIBLE);
                    allContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initWidgets() {
        // These are two independent loads: reloadMenus fills the added grid and saveMenus fills
        // the full grid. Both presenter methods use getView() without a check, so the view must be
        // attached.
        presenter.reloadMenus();
        presenter.saveMenus();
    }

    @Override
    protected MenuView createView() {
        return asSearchView();
    }

    @Override
    protected MenuViewPresenter<MenuView> createPresenter() {
        return new ApplicationMenuPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_fragment_search_application;
    }

    protected MenuView asSearchView() {
        return this;
    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected float getDimAmount() {
        // A dim amount of 1.0 fully darkens whatever lies behind the dialog window.
        return 1.0f;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置对话框风格
        setStyle(BaseDialog.STYLE_NO_TITLE, com.zalvoto.f_tvt_base.R.style.DialogCommonContentBGStatue);
    }

    /**
     * Returns this, so it can be chained after newInstance; the stored listener is called from
     * onDismiss.
     */
    public SearchDialogFragment setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;

        return this;
    }

    /**
     * Hides the soft keyboard for the search field's window. Any exception, such as the one thrown
     * when the fragment has no activity, is logged and swallowed.
     */
    public void applyWindowParams() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        } catch (Exception e) {
            Logger.error("->HideSoftKeyBoard() Exception: " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Close hides the keyboard first and then dismisses, which triggers onDismiss and the
        // dismissListener.
        if (v.getId() == R.id.tv_close) {
            applyWindowParams();
            dismiss();
        } else if (v.getId() == R.id.tv_saveEdit) {
            saveEdit();
        }
    }

    /**
     * Posts to the UI thread so callers off that thread can still show a toast; does nothing when
     * the fragment has no activity.
     */
    private void showToast(final String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToast(message);
                }
            });
        }
    }

    @Override
    public BaseActivity getActivity2() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void showAllMenus(List<MenuBean> menus) {
        if (getActivity() != null) {
            if (allAdapter == null) {
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false);
                allAdapter = new MenuAdapter(getActivity(), menus, 1);
                allList.setLayoutManager(manager);
                allList.setAdapter(allAdapter);
                allAdapter.setOnItemClickListener(this);
            } else {
                allAdapter.setData(menus);
            }
        }
    }

    @Override
    public void showAddedMenus(List<MenuBean> menus) {
        // A null or empty result only adds a toast; the list is still passed to the adapter below.
        if (menus == null || menus.size() == 0) {
            showToast(getString(R.string.common_warr_no_search_data));
        }

        if (getActivity() != null) {
            // One-time setup. The 5dp spacing decoration is added only here, so repeated searches
            // don't stack decorations.
            if (searchAdapter == null) {
                LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                searchAdapter = new MenuSearchAdapter(getActivity(), menus);
                searchResultList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 5.0F)));
                searchResultList.setLayoutManager(manager);
                searchResultList.setAdapter(searchAdapter);
                searchAdapter.setOnItemClickListener(this);
            } else {
                searchAdapter.setData(menus);
            }
        }
    }

    @Override
    public void hideLoading() {
        // The presenter calls this at the start of every filterMenus. It switches from the grids
        // to the result list, and the visibility check turns later calls into no-ops. The grids
        // become INVISIBLE rather than GONE, so they keep their layout space.
        if (searchResultList != null && searchResultList.getVisibility() != View.VISIBLE) {
            searchResultList.setVisibility(View.VISIBLE);
            addedContainer.setVisibility(View.INVISIBLE);
            allContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showError(String des) {
        showToast(des);
    }

    @Override
    public void showInfo(String des) {
        showToast(des);
    }

    @Override
    public void showWarning(String des) {
        showToast(des);
    }

    @Override
    public void showSearchResults(List<MenuBean> menus) {
        if (getActivity() != null) {
            if (addedAdapter == null) {
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false);
                addedAdapter = new MenuAdapter(getActivity(), menus, 2);
                addedList.setLayoutManager(manager);
                addedList.setAdapter(addedAdapter);
                addedAdapter.setOnItemClickListener(this);
            } else {
                addedAdapter.setData(menus);
            }
        }
    }

    @Override
    public void onTrClick(MenuBean bean, int position, int action) {
        // Both grids must have loaded before any add or remove is accepted.
        if (allAdapter == null || addedAdapter == null) {
            return;
        }

        // An action of 1 adds the entry; any other value removes the entry at the given position.
        if (action == 1) {
            // 检查是否超过了可以增加的最大个数：11个
            if (addedAdapter.getItemCount() >= 11) {
                showToast(getString(R.string.portal_warr_str_max_eleven_application));
                return;
            }

            // 检查是否已经存在
            MenuBean existed = addedAdapter.findMenuById(bean.id);
            if (existed != null) {
                showToast(getString(R.string.portal_warr_str_app_added));
                return;
            }

            // 添加应用
            MenuBean clone = bean.clone();
            clone.addState = 2;

            addedAdapter.insertMenu(0, clone);
        } else {
            // 检查是否少于一个应用
            if (addedAdapter.getItemCount() <= 1) {
                showToast(getString(R.string.portal_warr_str_min_one_application));
                return;
            }

            // 删除应用
            addedAdapter.removeMenu(position);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener runs before the base class handles the dismissal.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
        super.onDismiss(dialog);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_search) {
            // Index 2 of getCompoundDrawables() is the right-hand drawable, which acts as a clear
            // button; without one the touch is ignored.
            final Drawable rightDrawable = searchEdit.getCompoundDrawables()[2];
            if (rightDrawable == null) {
                return false;
            }

            if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }

            // A release counts as a tap on the icon when it lands right of width minus right
            // padding minus icon width. For example, width 600, padding 20 and icon 40 give a
            // threshold of x > 540. Clearing the text fires afterTextChanged, which restores the
            // grids.
            if (event.getX() > searchEdit.getWidth()
                    - searchEdit.getPaddingRight()
                    - rightDrawable.getIntrinsicWidth()) {
                searchEdit.setText("");
            }
        }

        // Always returns false, so the field still gets its normal focus and click handling.
        return false;
    }

    @Override
    public void onItemClick(MenuBean bean, int position) {

    }

    @Override
    public void onLongPress() {
        if (addedAdapter != null) {
            addedAdapter.setSelectMode(true);
        }

        if (allAdapter != null) {
            allAdapter.setSelectMode(true);
        }

        showEditPanel();
    }

    @Override
    public void onAddClick(MenuBean bean, int position) {
        if (addedAdapter != null) {
            if (addedAdapter.getItemCount() >= 11) {
                showToast(getString(R.string.portal_warr_str_max_eleven_application));
                return;
            }

            MenuBean clone = bean.clone();
            clone.addState = 2;
            addedAdapter.insertMenu(0, clone);

            saveEdit();
            // An empty field passes an empty string to filterMenus, which still switches the view
            // to the result list.
            if (presenter != null && searchEdit.getText() != null) {
                presenter.filterMenus(searchEdit.getText().toString().trim());
            }
        }
    }

    private void showEditPanel() {
        editTitleLayout.setVisibility(View.VISIBLE);
        // The always-true listener consumes touches on the panel so they don't reach the views
        // beneath it; hideEditPanel removes it again.
        editTitleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        applyWindowParams();
    }

    private void hideEditPanel() {
        editTitleLayout.setOnTouchListener(null);
        editTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Ends select mode in both grids, writes the added list when it has 1 to 11 entries, and hides
     * the panel. When the count is outside that range nothing is written, so the previously stored
     * value stays.
     */
    private void saveEdit() {
        if (addedAdapter != null) {
            addedAdapter.setSelectMode(false);
            // 保存已添加的菜单
            List<MenuBean> addedMenus = addedAdapter.getMenus();
            if (addedMenus != null && addedMenus.size() >= 1 && addedMenus.size() <= 11) {
                // Stored under key sp_added_menu as Base64 of the JSON text; getBytes() uses the
                // platform default charset.
                PreferenceUtils.putValue(getActivity(), "sp_added_menu",
                        (Object) ByteConverter.encodeBase64(
                                JSON.toJSONString(addedMenus).getBytes()));
            }
        }

        if (allAdapter != null) {
            allAdapter.setSelectMode(false);
        }

        hideEditPanel();
    }

    @Override
    public void onDestroyView() {
        // Detaches this fragment as click listener from the added and search adapters before the
        // views are torn down.
        if (addedAdapter != null) {
            addedAdapter.setOnItemClickListener(null);
        }

        if (searchAdapter != null) {
            searchAdapter.setOnItemClickListener(null);
        }
        super.onDestroyView();
    }

    /**
     * Implemented by callers that need to know when the dialog has closed; it is invoked from
     * onDismiss.
     */
    public interface DismissListener {
        void onDismissed();
    }
}
