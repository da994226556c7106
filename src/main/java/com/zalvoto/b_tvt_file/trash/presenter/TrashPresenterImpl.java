/*
 * Connects the trash screen to LocalTrashModel. Each action forwards to the model with an
 * anonymous BaseObserver, whose onNext or onError calls back into the attached TrashView. The
 * select-all flag lives here, and setAllSelected pushes it to the view so the toggle and the label
 * stay in step.
 */
package com.zalvoto.b_tvt_file.trash.presenter;

import com.zalvoto.b_tvt_file.trash.contract.TrashPresenter;
import com.zalvoto.b_tvt_file.trash.contract.TrashView;
import com.zalvoto.b_tvt_file.trash.model.LocalTrashModel;
import com.zalvoto.b_tvt_file.trash.contract.TrashModel;
import com.zalvoto.b_tvt_file.trash.bean.TrashBean;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class TrashPresenterImpl extends TrashPresenter<TrashView> {

    /**
     * Single source of truth for select-all; the fragment reads it through isAllSelected in order
     * to flip it.
     */
    private boolean selectAll = false;
    /**
     * A fixed local implementation that every call in this class goes through.
     */
    private final TrashModel dataSource = new LocalTrashModel();

    @Override
    public void setAllSelected(boolean allSelected) {
        this.selectAll = allSelected;
        // The view may already be detached when this runs, so the flag is stored even when nothing
        // is shown.
        if (getView() != null) {
            getView().setSelectAllState(allSelected);
        }
    }

    @Override
    public boolean isAllSelected() {
        return selectAll;
    }

    @Override
    public void recoverTrash(List<String> list) {
        // Each observer ignores the Disposable in onSubscribe, so this class never cancels a
        // running operation. The getView() null checks in the callbacks cover a detached view.
        dataSource.recoverFiles(list, new BaseObserver<Integer>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                if (getView() != null) {
                    getView().showRecoverResult(integer);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    // Recovery failures go to the generic message callback, whereas delete and
                    // load failures use their own error callbacks.
                    getView().showMessage(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void deleteTrash(List<String> deletePathList) {

        dataSource.deleteFiles(deletePathList, new BaseObserver<Integer>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                if (getView() != null) {
                    getView().showDeleteResult(integer);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().showDeleteError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void loadTrashList() {
        // The view's activity is read immediately, so this must be called while a view is
        // attached.
        dataSource.loadTrashList(getView().getActivity2(), new BaseObserver<List<TrashBean>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<TrashBean> trashBeans) {
                if (getView() != null) {
                    getView().showTrashList(trashBeans);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().showLoadError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
