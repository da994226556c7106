/*
 * Presenter that asks the model for the menu list and forwards the outcome to the attached view,
 * either as menus or as an error message.
 */
package com.zalvoto.b_tvt_file.menu.presenter;

import com.zalvoto.b_tvt_file.main.bean.FileManagerMenu;
import com.zalvoto.b_tvt_file.menu.contract.FileMenuModel;
import com.zalvoto.b_tvt_file.menu.contract.FileMenuPresenter;
import com.zalvoto.b_tvt_file.menu.contract.FileMenuView;
import com.zalvoto.b_tvt_file.menu.data.FileMenuModelImpl;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class FileMenuPresenterImpl extends FileMenuPresenter<FileMenuView> {

    private FileMenuModel model = new FileMenuModelImpl();

    @Override
    public void loadMenus() {
        // Without a view there is no Context to pass to the model, so nothing is loaded.
        if (getView() == null){
            return;
        }
        model.loadMenus(getView().getActivity2(), new BaseObserver<List<FileManagerMenu>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<FileManagerMenu> fileMenuList) {
                // The view may have detached while the IO work ran, so it is checked again before
                // each callback.
                if (getView() != null){
                    getView().showMenus(fileMenuList);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null){
                    getView().showError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
