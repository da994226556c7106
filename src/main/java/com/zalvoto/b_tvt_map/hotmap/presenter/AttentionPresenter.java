/*
 * Saves a list of cameras as attention items through DefaultAttentionSaver while a loading dialog
 * is shown, then announces the change with a local broadcast. Each callback checks the view and
 * its activity again, because the view may be gone by the time the save finishes.
 */
package com.zalvoto.b_tvt_map.hotmap.presenter;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvoto.b_tvt_map.DelegateApplication;
import com.zalvoto.b_tvt_map.attention.contract.AttentionSavePresenter;
import com.zalvoto.b_tvt_map.attention.contract.AttentionUpdatePresenter;
import com.zalvoto.b_tvt_map.attention.contract.AttentionView;
import com.zalvoto.b_tvt_map.attention.model.DefaultAttentionSaver;
import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AttentionPresenter extends AttentionUpdatePresenter<AttentionView> {
    private final AttentionSavePresenter repository;

    public AttentionPresenter() {
        this.repository = new DefaultAttentionSaver();
    }

    @Override
    public void updateAttention(List<CameraInfo> cameras) {
        if (getView() != null && getView().getActivity2() != null) {
            getView().getActivity2().showLoadingDialog(NetworkConstants.networkLimit);
        }
        // On success the dialog is left for onComplete to dismiss; onNext only broadcasts and
        // updates the view.
        repository.saveAttention(cameras, new Observer<Boolean>() {
            @Override
            public void onComplete() {
                if (getView() != null && getView().getActivity2() != null)
                    getView().getActivity2().dismissLoadingDialog();
            }

            @Override
            public void onError(@NotNull Throwable e) {
                if (getView() != null && getView().getActivity2() != null)
                    getView().getActivity2().dismissLoadingDialog();
                // After a failure, the view's showLoading is called once the dialog has been
                // dismissed.
                if (getView() != null) {
                    getView().showLoading();
                }
            }

            @Override
            public void onSubscribe(@NotNull Disposable d) {

            }

            @Override
            public void onNext(@NotNull Boolean result) {
                // The on_attention_state_change broadcast goes out for every emitted result, true
                // or false; the view's hideLoading runs only for true.
                LocalBroadcastManager.getInstance(DelegateApplication.getInstance().mApplication).sendBroadcast(new Intent("on_attention_state_change"));
                if (getView() != null && result) {
                    getView().hideLoading();
                }
            }
        });
    }
}
