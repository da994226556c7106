/*
 * Passes the view's load and delete requests to a RecorderModelImpl it owns and forwards each
 * model result to the attached view. Every callback checks getView() for null first, so a result
 * arriving after the view is gone is dropped; the Disposable from onSubscribe is not kept.
 */
package com.zalvoto.b_tvt_file.recorder.presenter;

import com.zalvoto.b_tvt_file.recorder.bean.RecorderBean;
import com.zalvoto.b_tvt_file.recorder.contract.RecorderModel;
import com.zalvoto.b_tvt_file.recorder.contract.RecorderPresenter;
import com.zalvoto.b_tvt_file.recorder.contract.RecorderView;
import com.zalvoto.b_tvt_file.recorder.model.RecorderModelImpl;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RecorderPresenterImpl extends RecorderPresenter<RecorderView>
{
  /**
   * One model per presenter, created with it and never replaced.
   */
  private final RecorderModel model = new RecorderModelImpl();

  @Override
  public void deleteRecorders(ArrayList<String> paths) {
    model.deleteRecorders(paths, new BaseObserver<Integer>() {
      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onNext(Integer integer) {
        //将成功删除的记录个数交给视图，部分删除时列表同样需要刷新
        if (getView() != null) {
          getView().showDeleteResult(integer);
        }
      }

      @Override
      public void onError(Throwable e) {
        if (getView() != null) {
          // e.getMessage() can be null; it is passed on unchanged.
          getView().showError(e.getMessage());
        }
      }

      @Override
      public void onComplete() {

      }
    });
  }

  @Override
  public void loadRecorders() {
    model.loadRecorders(new BaseObserver<List<RecorderBean>>() {
      @Override
      public void onSubscribe(Disposable d) {
      }

      @Override
      public void onNext(List<RecorderBean> recorders) {
        if (getView() != null) {
          // The list may be empty when no recordings were found.
          getView().showRecorders(recorders);
        }
      }

      @Override
      public void onError(Throwable e) {
        if (getView() != null) {
          getView().showError(e.getMessage());
        }
      }

      @Override
      public void onComplete() {

      }
    });
  }
}
