/*
 * Base dialog fragment that joins a presenter to a view under the MVP contract. onCreate builds
 * and attaches them and picks the window animation. onCreateView inflates the subclass layout and
 * calls initView. onViewCreated calls initWidgets and then initData. onActivityCreated makes the
 * dialog non-cancelable and applies the background, dim, size and gravity. onStop clears the
 * window animation and onResume restores it, while show and dismiss are overridden so one instance
 * can be shown again and dismissed after state is saved.
 */
package com.zalvoto.f_tvt_base.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvoto.f_tvt_base.R;
import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;

import java.lang.reflect.Field;

/**
 * description:dialog基类
 */
public abstract class BaseDialog<V extends BaseView, P extends BasePresenter<V>> extends DialogFragment {
    /**
     * Kept so onResume can post the animation restore onto it; it is null until onCreateView runs.
     */
    private View rootView;
    protected P presenter = null;
    protected V view = null;
    /**
     * True only when the stored "sp_skin_type" preference is 1; a missing value defaults to 0 and
     * gives false.
     */
    protected boolean isDarkSkin;
    private int windowAnimations = R.style.RightAnimation;

    protected abstract int getLayoutId();

    protected abstract int getGravity();

    /**
     * Copied straight into WindowManager.LayoutParams.width, so it may be a pixel size or a
     * constant such as MATCH_PARENT; getHeight works the same way.
     */
    protected abstract int getWidth();

    protected abstract int getHeight();

    protected abstract float getDimAmount();

    protected abstract void initView(View rootView);

    protected abstract void initWidgets();

    protected abstract void initData();

    protected abstract int getWindowAnimationStyle();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because the dialog and its window are created after onCreate; with both flags
        // off, neither an outside touch nor the back key closes the dialog.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            setDialogBackground(R.color.common_bg_white);
            applyWindowParams();
        }
    }


    /**
     * Does nothing if the dialog, its window or the activity is missing; on API 23 and up the
     * color is resolved against a fresh theme.
     */
    protected void setDialogBackground(int colorId) {
        if (getDialog() != null && getDialog().getWindow() != null && getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(colorId, getResources().newTheme())));
            } else {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(colorId)));
            }
        }
    }

    /**
     * Assumes the dialog and its window exist, which its only caller checks; the attributes take
     * effect when they are written back with setAttributes.
     */
    private void applyWindowParams() {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.dimAmount = getDimAmount();
        layoutParams.width = getWidth();
        layoutParams.height = getHeight();
        layoutParams.gravity = getGravity();
        getDialog().getWindow().setAttributes(layoutParams);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isDarkSkin = PreferenceUtils.getIntegerWithDefault(BaseApplication.getInstance(), "sp_skin_type", 0) == 1;

        // A presenter or view that is already set is kept, but attachView runs on every onCreate.
        if (null == presenter) {
            presenter = createPresenter();
        }
        if (null == view) {
            view = createView();
        }
        presenter.attachView(view);
        windowAnimations = getWindowAnimationStyle();
        // setStyle only takes effect before the dialog is created, and that happens after onCreate
        // returns.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogCommonTitleBGStatue);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(windowAnimations);
        }
        //动态获取资源文件
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rootView != null) {
            // Posting to the root view's queue delays the restore of the animation that onStop
            // cleared until the current resume pass has finished.
            rootView.post(() -> {
                if (getDialog() != null && getDialog().getWindow() != null) {
                    getDialog().getWindow().setWindowAnimations(windowAnimations);
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(0);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWidgets();
        initData();

    }

    protected abstract P createPresenter();

    protected abstract V createView();


    /**
     * dismissAllowingStateLoss does not throw when the host has already saved its state; any other
     * exception is printed and swallowed.
     */
    @Override
    public void dismiss() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(FragmentManager manager, @Nullable String tag) {
        // If this instance is already added, it is not added again; the fragment registered under
        // the tag has its hidden Dialog shown again, and nothing happens if there is none.
        if (isAdded()) {
            DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(tag);
            if (dialog != null) {
                if (dialog.getDialog() != null && !dialog.getDialog().isShowing()) {
                    dialog.getDialog().show();
                }
            }
        } else {
            try {
                Class<?> dialogFragmentClz = DialogFragment.class;

                // The private DialogFragment fields are found by name and set to false; if the
                // lookup fails, the exception is printed and the add still goes ahead.
                Field mDismissField = dialogFragmentClz.getDeclaredField("mDismissed");

                mDismissField.setAccessible(true);
                mDismissField.set(this, false);

                Field mShownByMeField = dialogFragmentClz.getDeclaredField("mShownByMe");
                mShownByMeField.setAccessible(true);
                mShownByMeField.set(this, false);
            } catch (Exception e) {
                e.printStackTrace();

            }
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        }
    }
}
