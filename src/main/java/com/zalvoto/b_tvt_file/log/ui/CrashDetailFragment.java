/*
 * Shows one log file's text in a full-screen, centered dialog that has a back button and a title.
 * The caller creates it with newInstance, sets the path with setLogPath and then shows it. The
 * dialog registers itself as the view of a FileViewPresenterImpl. 400 ms after its widgets are set
 * up, it asks that presenter to load the file at the stored path. The presenter answers through
 * showContent, which fills the text view, or through showError, which shows a toast.
 */
package com.zalvoto.b_tvt_file.log.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zalvoto.b_tvt_file.DelegateApplication;
import com.zalvoto.b_tvt_file.R;
import com.zalvoto.b_tvt_file.logfile.contract.FileContentView;
import com.zalvoto.b_tvt_file.logfile.contract.FileViewPresenter;
import com.zalvoto.b_tvt_file.logfile.presenter.FileViewPresenterImpl;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public class CrashDetailFragment extends BaseDialog implements FileContentView, View.OnClickListener {
    private AppCompatImageView closeButton;
    private AppCompatTextView titleView;
    private AppCompatTextView contentView;

    /**
     * Path passed to the presenter's loadFileContent. It is read only when the delayed load runs,
     * so setLogPath must be called before then.
     */
    private String logPath;

    @Override
    public BaseActivity getActivity2() {
        return (BaseActivity) getActivity();
    }


    public static CrashDetailFragment newInstance() {
        return new CrashDetailFragment();
    }


    @Override
    public void onClick(android.view.View v) {
        if (v.getId() == R.id.iv_head_left) {
            dismiss();
        }
    }

    protected FileContentView asCrashView() {
        return this;
    }

    /**
     * Posts the toast through runOnUiThread, so callers on any thread can use it. Nothing is shown
     * once the dialog has no activity.
     */
    private void toast(String e){
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> ToastHelper.showToast(e));
        }
    }
    @Override
    public void showError(String e) {
        toast(e);
    }

    @Override
    public void showContent(String e) {
        // The text view is assigned in initView, so content that arrives before then is dropped.
        if (contentView != null) {
            contentView.setText(e);
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    @Override
    protected float getDimAmount() {
        return 1.0f;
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
    protected FileViewPresenter<FileContentView> createPresenter() {
        return new FileViewPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.file_fragment_crash_detail;
    }

    @Override
    protected void initWidgets() {
        // closeButton and titleView are assigned in initView, so initView must run before this
        // method.
        closeButton.setImageResource(R.mipmap.icon_back);
        titleView.setText(DelegateApplication.getInstance().mApplication.getString(R.string.file_menu_log_detail));
        // The load is posted to the main looper with a 400 ms delay, and it uses logPath as it
        // stands when the delay ends.
        new Handler(Looper.getMainLooper()).postDelayed(() -> ((FileViewPresenter) presenter).loadFileContent(this.logPath), 400);
    }


    @Override
    protected void initData() {
        closeButton.setOnClickListener(this);

    }

    public CrashDetailFragment setLogPath(String path){
        this.logPath = path;
        return this;
    }

    @Override
    protected BaseView createView() {
        return asCrashView();
    }

    @Override
    protected void initView(View rootView) {
        closeButton = (AppCompatImageView) rootView.findViewById(R.id.iv_head_left);
        titleView = (AppCompatTextView) rootView.findViewById(R.id.tv_head_center);
        contentView = (AppCompatTextView) rootView.findViewById(R.id.tv_text);
    }

}
