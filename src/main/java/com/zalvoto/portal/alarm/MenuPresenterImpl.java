/*
 * Supplies the menu screen with stored menus, attention nodes, menu names and a synthetic "more"
 * entry, and forwards node renames to the node-tree presenter. Both list loaders run their work on
 * an RxJava IO thread. Each delivers one list and then completion to the given observer on the
 * Android main thread.
 */
package com.zalvoto.portal.alarm;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.menu.MenuBean;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.AttentionManager;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.base.BaseMenuPresenter;
import com.zalvoto.portal.config.MessageHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 描 述: 对MenuPresenter的接口实现
 */

public class MenuPresenterImpl extends BaseMenuPresenter {
    /**
     * The body is empty, so the observer passed in receives no callbacks.
     */
    public void loadConfigPack(MenuBean menu, MessageHandler messageHandler, BaseObserver<ConfigPack> observer) {
    }

    public void loadAddedMenus(BaseObserver<List<MenuBean>> observer) {
        Observable.create((ObservableEmitter<List<MenuBean>> emitter) -> {
            List<MenuBean> list = new ArrayList<>();
            // A missing "sp_added_menu" preference comes back as null and yields an empty list
            // instead of a parse.
            String menuStr = PreferenceUtils.getStringWithDefault((Context) DelegateApplication.getInstance().mApplication, "sp_added_menu", (String) null);
            if (menuStr == null) {
                emitter.onNext(list);
                emitter.onComplete();
            } else {
                // The stored value is Base64 text of a JSON array, decoded with the platform
                // default charset. A bad Base64 or JSON string throws inside create, which RxJava
                // routes to the observer's onError.
                menuStr = new String(Base64.decode(menuStr, Base64.DEFAULT));
                Logger.info("menuStr = " + menuStr);
                list = JSON.parseArray(menuStr, MenuBean.class);
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void loadAttentionNodes(BaseObserver<List<TreeNode>> observer) {
        Observable.create((ObservableEmitter<List<TreeNode>> emitter) -> {
            List<TreeNode> nodeList = new ArrayList<>();
            String[] netVmsGuids = AttentionManager.getAttentionChannelGuids();
            ConfigPack config = AppState.currentConfig;
            // With no current configuration loaded, the observer receives an empty list.
            if (config != null) {
                nodeList = config.getAttentionNodes(netVmsGuids);
            }
            emitter.onNext(nodeList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public boolean isMenuAvailable(MenuBean menu) {
        // Returns false for every menu, whatever is passed in.
        return false;
    }

    /**
     * 用来控制menu的名称显示
     */
    public ArrayList<String> getMenuNames() {
        ArrayList<String> nameList = new ArrayList<>();
        nameList.add(DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_menu_qr));
        return nameList;
    }

    /**
     * 创建自定义的+号菜单
     */
    public MenuBean createMoreMenu() {
        MenuBean menu = new MenuBean();
        // Id -1, the local flag and the version string are fixed; only the display name comes from
        // resources.
        menu.id = -1;
        menu.name = DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_menu_more);
        menu.isLocal = true;
        menu.version = "1.0.0.0";
        return menu;
    }

    public void setNodeName(TreeNode node, String nodename, BaseObserver<Boolean> baseObserver) {
        // A new NodeTreePresenterImpl records the node as an attention channel under the new alias
        // and reports the Boolean result to the observer.
        new NodeTreePresenterImpl().renameNode(node, nodename, baseObserver);
    }
}
