/*
 * Hosts the live video area: a content layout holding the video view layout, driven by a
 * LayoutPresenter for which this fragment is the view. Messages from the activity arrive in
 * onStopMessage and go to the presenter. onStateMessage passes them to the video layout, and
 * dispatchMessage sends them up to an activity that implements MessageListener.
 */
package com.zalvoto.b_tvt_live.live.view.fragment;

import android.os.Message;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cg.media.base.event.BaseMessageFragment;
import com.cg.media.handler.listener.MessageListener;
import com.cg.media.widget.videoview.view.CGVideoViewLayout;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.b_tvt_live.mvp.contract.LiveBasePresenter;
import com.zalvoto.b_tvt_live.mvp.contract.LiveContentView;
import com.zalvoto.b_tvt_live.presenter.LayoutPresenter;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_log.Logger;

public class LiveVideoFragment extends BaseMessageFragment implements LiveContentView, View.OnClickListener, MessageListener {


    private ConstraintLayout contentLayout;

    private CGVideoViewLayout videoLayout;


    @Override
    protected BaseView createView() {
        return asPresenter();
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (getActivity() instanceof MessageListener) {
            ((MessageListener) getActivity()).dispatchMessage(msg);
        }
    }


    @Override
    protected void initView(View rootView) {
        contentLayout = rootView.findViewById(R.id.cl_content);
        videoLayout = rootView.findViewById(R.id.live_videolayout);
    }

    @Override
    public void onStopMessage(Message msg) {
        if (null != presenter) {
            ((LiveBasePresenter) presenter).handleMessage(msg);
        }
    }


    @Override
    public ConstraintLayout getContentConstraintLayout() {
        return contentLayout;
    }

    @Override
    public BaseActivity getActivity2() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getId()) {
            Logger.log("");
        }
    }

    @Override
    protected void initData() {
        ((LiveBasePresenter) presenter).release();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    protected void initListeners() {
        // initView must run first, or contentLayout is still null here.
        contentLayout.setOnClickListener(this);
    }

    @Override
    protected LiveBasePresenter<LiveContentView> createPresenter() {
        return new LayoutPresenter();
    }

    @Override
    public void onStateMessage(Message msg) {
        if (null != videoLayout) {
            // Skipped while the video layout has not been found, for example before initView.
            videoLayout.onStopMessage(msg);
        }
    }

    protected LiveContentView asPresenter() {
        return this;
    }
}
