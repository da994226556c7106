/*
 * Full-screen dialog that shows one image, loaded from a file path, with a close button that
 * dismisses it. Callers create it with applyWindowParams, set the path with withImagePath and then
 * show it; the path has to be set before initWidgets runs, since that is the only place the image
 * is loaded. initView must run before initData, which attaches the click listener to the button
 * that initView found. Size, gravity, dim and animation come from the overridden getters rather
 * than from the factory method.
 */
package com.zalvoto.b_tvt_file.screenshot.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zalvoto.b_tvt_file.R;
import com.zalvoto.b_tvt_file.photo.contract.BaseFileViewPresenter;
import com.zalvoto.b_tvt_file.photo.contract.BigImageView;
import com.zalvoto.b_tvt_file.screenshot.presenter.BigImagePresenter;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.utils.ImageLoader;

public class BigImageFragment extends BaseDialog implements BigImageView, View.OnClickListener {
    private View closeButton;
    private AppCompatImageView imageView;
    /**
     * Stays null until withImagePath is called; while it is null, initWidgets loads nothing.
     */
    private String imagePath;

    public static BigImageFragment applyWindowParams() {
        return new BigImageFragment();
    }

    @Override
    protected void initData() {
        closeButton.setOnClickListener(this);
    }

    public BigImageFragment withImagePath(String path) {
        imagePath = path;
        return this;
    }

    @Override
    protected BaseView createView() {
        return asBigImageView();
    }

    @Override
    protected void initView(View view) {
        closeButton = view.findViewById(R.id.iv_back);
        imageView = view.findViewById(R.id.iv_bigImage);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title bar and applies the dark dialog theme from the base module.
        setStyle(STYLE_NO_TITLE, com.zalvoto.f_tvt_base.R.style.DialogDarkStatue);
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
        // A dim amount of 1.0 fully darkens everything behind the dialog.
        return 1.0f;
    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    @Override
    protected void initWidgets() {
        if(imageView != null && imagePath != null && getActivity() != null) {
            ImageLoader.loadImage(imageView, imagePath);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.file_fragment_image_big;
    }

    protected BigImageView asBigImageView() {
        return this;
    }

    @Override
    protected BaseFileViewPresenter<BigImageView> createPresenter() {
        return new BigImagePresenter();
    }

    @Override
    public BaseActivity getActivity2() {
        // Returns null while detached, and the cast fails if the host activity is not a
        // BaseActivity.
        return (BaseActivity) getActivity();
    }
}
