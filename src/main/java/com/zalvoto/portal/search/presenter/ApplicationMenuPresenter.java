/*
 * Loads menu entries from LocalMenuRepository and hands them to a MenuView after setting each
 * entry's resource ID and name from the Menu enum. reloadMenus fetches the added entries for
 * showSearchResults, and saveMenus fetches all entries for showAllMenus. filterMenus first calls
 * hideLoading, then searches and passes the matches to showAddedMenus. A null result becomes an
 * empty list, and each callback re-checks getView() before using it, because the view may go away
 * before a result arrives. Errors from the three loads go to showWarning, showError and showInfo
 * respectively.
 */
package com.zalvoto.portal.search.presenter;

import com.zalvoto.f_tvt_base.bean.menu.Menu;
import com.zalvoto.f_tvt_base.bean.menu.MenuBean;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.contract.MenuPresenter;
import com.zalvoto.portal.contract.MenuView;
import com.zalvoto.portal.contract.MenuViewPresenter;
import com.zalvoto.portal.repository.LocalMenuRepository;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class ApplicationMenuPresenter extends MenuViewPresenter<MenuView> {
    private final MenuPresenter model = new LocalMenuRepository();

    @Override
    public void reloadMenus() {
        // 加载已经添加的菜单
        model.loadAddedMenus(getView().getActivity2(), new BaseObserver<List<MenuBean>>() {
            @Override
            public void onError(Throwable error) {
                if (getView() != null) {
                    getView().showWarning(error.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(List<MenuBean> menuBeans) {
                // A null result is replaced by an empty list, so fillMenuInfo and the view always
                // receive a list.
                if (menuBeans == null) {
                    menuBeans = new ArrayList<>();
                }

                fillMenuInfo(menuBeans);

                if (getView() != null) {
                    getView().showSearchResults(menuBeans);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    @Override
    public void saveMenus() {
        // Has the same attached-view precondition as reloadMenus; its result feeds the full grid
        // instead of the added one.
        model.loadAllMenus(getView().getActivity2(), new BaseObserver<List<MenuBean>>() {
            @Override
            public void onError(Throwable error) {
                if (getView() != null) {
                    getView().showError(error.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(List<MenuBean> menuBeans) {
                if (menuBeans == null) {
                    menuBeans = new ArrayList<>();
                }

                fillMenuInfo(menuBeans);

                if (getView() != null) {
                    getView().showAllMenus(menuBeans);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    @Override
    public void filterMenus(String filter) {
        // This load checks for a view first and does nothing without one; hideLoading runs before
        // the request is sent.
        if (getView() != null) {
            getView().hideLoading();
            model.searchMenus(getView().getActivity2(), filter, new BaseObserver<List<MenuBean>>() {
                @Override
                public void onError(Throwable error) {
                    if (getView() != null) {
                        getView().showInfo(error.getMessage());
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(List<MenuBean> menuBeans) {
                    if (menuBeans == null) {
                        menuBeans = new ArrayList<>();
                    }

                    fillMenuInfo(menuBeans);

                    if (getView() != null) {
                        getView().showAddedMenus(menuBeans);
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                }
            });
        }
    }

    /**
     * 填充菜单的名称和资源ID
     */
    private void fillMenuInfo(List<MenuBean> menuBeans) {
        // Changes the beans in place. Each entry costs two full scans of Menu.values(), one per
        // lookup.
        for (int i = 0; i < menuBeans.size(); i++) {
            menuBeans.get(i).resId = getMenuResId(menuBeans.get(i).id);
            menuBeans.get(i).name = getMenuName(menuBeans.get(i).id, menuBeans.get(i).name);
        }
    }

    /**
     * 根据菜单ID获取资源ID
     */
    private int getMenuResId(int menuId) {
        Menu[] menus = Menu.values();
        for (Menu menu : menus) {
            if (menu.getId() == menuId) {
                return menu.getResId();
            }
        }

        // An ID with no matching Menu constant gets resId -2.
        return -2;
    }

    /**
     * 根据菜单ID获取名称
     */
    private String getMenuName(int menuId, String des) {
        Menu[] menus = Menu.values();
        for (Menu menu : menus) {
            if (menu.getId() == menuId) {
                return menu.getName();
            }
        }

        // An ID with no matching Menu constant keeps the name the bean already carried.
        return des;
    }
}
