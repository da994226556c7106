/*
 * Drives the menu screen from a MenuPresenterImpl repository. refreshMenus loads the added menus,
 * appends the entry from createMoreMenu and fills each entry's icon and name from the Menu enum
 * before showing them. releaseMenus loads attention nodes. addMenu either loads a menu's config
 * pack, when the repository reports the menu available, or picks a view action from the menu id.
 * attachNode renames a node and broadcasts a state change. Every callback checks for a view before
 * touching it, so results that arrive after the view is detached are dropped.
 */
package com.zalvoto.portal.alarm2;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.menu.Menu;
import com.zalvoto.f_tvt_base.bean.menu.MenuBean;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.base.MenuView;
import com.zalvoto.portal.config.MessageHandler;
import com.zalvoto.portal.alarm.MenuPresenterImpl;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class MenuPresenter extends com.zalvoto.portal.base.MenuPresenter<MenuView> {
    private final MenuPresenterImpl menuRepo = new MenuPresenterImpl();
    /**
     * Passed to loadConfigPack on each addMenu call that takes the available path.
     */
    private MessageHandler configRepo = new MessageHandler();

    /**
     * Chooses by file extension: a wgt asset removes the menu view and a zip asset opens the menu.
     * Any other asset, or a null menu, does nothing.
     */
    private void openAssetPackage(MenuBean menu) {
        if (menu!=null&&menu.assetsName.endsWith("wgt")) {
            getView().removeMenuView(menu);
        }else if (menu!=null&&menu.assetsName.endsWith("zip")){
            getView().openMenu(menu);
        }
    }
    @Override
    public void setMenuVisible(boolean visible) {

    }

    @Override
    public ArrayList<String> getMenuNames() {
        return menuRepo.getMenuNames();
    }

    @Override
    public void refreshMenus() {
        menuRepo.loadAddedMenus(new BaseObserver<List<MenuBean>>() {
            @Override
            public void onSubscribe(Disposable t) {

            }

            @Override
            public void onNext(List<MenuBean> menuBeanList) {
                if (null == menuBeanList) {
                    menuBeanList = new ArrayList<>();
                }
                // Added after the null check, so the shown list always holds at least this entry,
                // even when nothing was loaded.
                menuBeanList.add(menuRepo.createMoreMenu());
                // Runs before showMenus, so the view receives entries whose resId and name are
                // already replaced.
                fillMenuInfo(menuBeanList);
                if (null != getView()) {
                    getView().showMenus(menuBeanList);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != getView()) {
                    getView().showMenuError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void releaseMenus() {
        menuRepo.loadAttentionNodes(new BaseObserver<List<TreeNode>>() {
            @Override
            public void onSubscribe(Disposable t) {

            }

            @Override
            public void onNext(final List<TreeNode> data) {
                if (null != getView()) {
                    // Loading is dismissed in both onNext and onError before the result or the
                    // message is shown.
                    getView().getActivity2().dismissLoading();
                    getView().showNodeMenus(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != getView()) {
                    getView().getActivity2().dismissLoading();
                    getView().showMenuTitle(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void fillMenuInfo(List<MenuBean> menuBeanList) {
        for (int i = 0; i < menuBeanList.size(); ++i) {
            // Each entry is updated in place. An id that no Menu constant has gets resId -2 and
            // keeps its own name.
            menuBeanList.get(i).resId = getResIdById(menuBeanList.get(i).id);
            menuBeanList.get(i).name = getNameById(menuBeanList.get(i).id, menuBeanList.get(i).name);
        }
    }

    /**
     * Linear search over Menu.values(); the first constant with a matching id wins, and -2 is
     * returned when none matches.
     */
    private int getResIdById(int id) {
        Menu[] values = Menu.values();
        for (Menu menu : values) {
            if (menu.getId() == id) {
                return menu.getResId();
            }
        }
        return -2;
    }

    /**
     * Falls back to the passed name when no Menu constant has the id.
     */
    private String getNameById(int id, String defaultName) {
        Menu[] values = Menu.values();
        for (Menu menu : values) {
            if (menu.getId() == id) {
                return menu.getName();
            }
        }
        return defaultName;
    }

    @Override
    public void addMenu(final MenuBean menu) {
        if (null == menu) {
            return;
        }
        // Available menus go through loadConfigPack behind a loading dialog limited by
        // NetworkConstants.networkLimit; otherwise the id alone selects a view action.
        if (menuRepo.isMenuAvailable(menu)) {
            getView().getActivity2().showLoading(NetworkConstants.networkLimit);
            menuRepo.loadConfigPack(menu, configRepo, new BaseObserver<ConfigPack>() {
                @Override
                public void onSubscribe(Disposable t) {

                }

                @Override
                public void onNext(ConfigPack configPack) {
                    Logger.print(menu.toString());
                    if (null != getView()){
                        // On success, the resource path for the menu's id and version is resolved
                        // before the detail is shown. An error locks the menu instead.
                        FileUtils.getModuleResourcePath(getView().getActivity2(),"" + menu.id,menu.version);
                        getView().showMenuDetail(menu);
                        getView().getActivity2().dismissLoading();
                    }

                }

                @Override
                public void onError(Throwable e) {
                    if (null != getView()) {
                        getView().lockMenu(menu);
                        getView().getActivity2().dismissLoading();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else if (null != getView()) {
            // LIVE is tested on its own, so its id still goes through the chain below. Unless it
            // equals one of the ids tested there, it reaches the inner else and nothing more
            // happens.
            if (menu.id == Menu.LIVE.getId()) {
                getView().editMenu(menu);
            }
            if (menu.id==Menu.PLAYBACK.getId()) {
                getView().moveMenuUp(menu);
            }else if (menu.id==Menu.FILE.getId()) {
                getView().enableMenu(menu);
            }else if (menu.id==Menu.FACECOMPARE.getId()) {
                getView().disableMenu(menu);
            }else if (menu.id==Menu.VISITORSUBSCRIBE.getId()) {
                // VISITORSUBSCRIBE and VISITORMANAGER both act by asset extension through
                // openAssetPackage.
                openAssetPackage(menu);
            } else {
                // An id of -1 refreshes the menu views instead of acting on a single menu.
                if (menu.id==-1){
                    getView().refreshMenuViews();
                }else if (menu.id==Menu.MAP.getId()) {
                    getView().addMenuView(menu);
                }else if (menu.id==Menu.PERSONADD.getId()) {
                    getView().moveMenuDown(menu);
                }else if (menu.id==Menu.VISITORMANAGER.getId()) {
                    openAssetPackage(menu);
                }
            }
        }
    }
    @Override
    public void attachNode(TreeNode node) {
        // Loading is shown before the request, and each of onNext, onError and onComplete
        // dismisses it when a view is attached.
        getView().getActivity2().showLoading(NetworkConstants.networkLimit);
        // Sets the node's name to DEFAULT. On success, an on_attention_state_change intent is sent
        // through LocalBroadcastManager on the application context.
        menuRepo.setNodeName(node, "DEFAULT",new BaseObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable t) {

            }

            @Override
            public void onNext(Boolean data) {
                if (null != getView()) {
                    getView().getActivity2().dismissLoading();
                    LocalBroadcastManager.getInstance(DelegateApplication.getInstance().mApplication).sendBroadcast(new Intent("on_attention_state_change"));

                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != getView()) {
                    getView().getActivity2().dismissLoading();
                    getView().showMessage(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                if (null != getView()) {
                    getView().getActivity2().dismissLoading();
                }
            }
        });
    }
}
