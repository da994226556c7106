/*
 * Serves menu lists kept in preferences as Base64-encoded JSON arrays of MenuBean, with
 * sp_added_menu holding the added menus and sp_all_menu the full set. Each method decodes inside
 * an Observable and delivers one list to the observer, emitting an empty list when a key is
 * absent. searchMenus reads both keys: it filters the full set by name, then marks hits whose id
 * appears in the added set.
 */
package com.zalvoto.portal.repository;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.zalvoto.f_tvt_base.bean.menu.MenuBean;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.contract.MenuPresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LocalMenuRepository extends MenuPresenter {
    @Override
    public void loadAddedMenus(Context context, BaseObserver<List<MenuBean>> observer) {
        // The work runs on the scheduler from Schedulers.io(). Results are observed on the Android
        // main thread.
        Observable.create((ObservableEmitter<List<MenuBean>> emitter) -> {
            String addedMenusJson = PreferenceUtils.getStringWithDefault(context,
                    "sp_added_menu", null);
            // A missing key yields an empty list rather than an error.
            if (addedMenusJson == null) {
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
            } else {
                // Decoding reverses storage: Base64 text becomes bytes, the bytes become a String
                // in the platform default charset, and fastjson parses the array. An exception
                // thrown here inside create reaches the observer's onError.
                byte[] addedMenus = Base64.decode(addedMenusJson, Base64.DEFAULT);
                addedMenusJson = new String(addedMenus);
                emitter.onNext(JSON.parseArray(addedMenusJson, MenuBean.class));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void loadAllMenus(Context context, BaseObserver<List<MenuBean>> observer) {
        // Same decode path as loadAddedMenus, applied to the sp_all_menu key.
        Observable.create((ObservableEmitter<List<MenuBean>> emitter) -> {
            String allMenusJson = PreferenceUtils.getStringWithDefault(context,
                    "sp_all_menu", null);
            if (allMenusJson == null) {
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
            } else {
                byte[] allMenus = Base64.decode(allMenusJson, Base64.DEFAULT);
                allMenusJson = new String(allMenus);
                emitter.onNext(JSON.parseArray(allMenusJson, MenuBean.class));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void searchMenus(Context context, String keyword, BaseObserver<List<MenuBean>> observer) {
        Observable.create((ObservableEmitter<List<MenuBean>> emitter) -> {
            // A null or blank keyword emits an empty list without reading preferences, and return
            // ends the lambda after completion.
            if (keyword == null || "".equals(keyword.trim())) {
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
                return;
            }
            String allMenusJson = PreferenceUtils.getStringWithDefault(context,
                    "sp_all_menu", null);
            if (allMenusJson == null) {
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
                return;
            }
            byte[] allMenus = Base64.decode(allMenusJson, Base64.DEFAULT);
            allMenusJson = new String(allMenus);
            List<MenuBean> allMenuList = JSON.parseArray(allMenusJson, MenuBean.class);
            if (allMenuList != null) {
                List<MenuBean> searchResult = new ArrayList<>();
                for (int i = 0; i < allMenuList.size(); i++) {
                    // Matching is a case-sensitive substring test of the trimmed keyword against
                    // name, so 'Ala' matches 'Alarm' but not 'alarm'. Each hit is added as a
                    // clone.
                    if (allMenuList.get(i).name.contains(keyword.trim())) {
                        searchResult.add(allMenuList.get(i).clone());
                    }
                }
                String addedMenusJson = PreferenceUtils.getStringWithDefault(context,
                        "sp_added_menu", null);
                // With no added menus stored, hits go out with addState as parsed.
                if (addedMenusJson == null) {
                    emitter.onNext(searchResult);
                    emitter.onComplete();
                    return;
                }
                byte[] addedMenus = Base64.decode(addedMenusJson, Base64.DEFAULT);
                addedMenusJson = new String(addedMenus);
                List<MenuBean> addedMenuList = JSON.parseArray(addedMenusJson, MenuBean.class);
                if (addedMenuList == null) {
                    emitter.onNext(searchResult);
                    emitter.onComplete();
                    return;
                }
                // Flag results whose id is already among the added menus
                for (int i = 0; i < searchResult.size(); i++) {
                    for (int j = 0; j < addedMenuList.size(); j++) {
                        if (searchResult.get(i).id == addedMenuList.get(j).id) {
                            // Only hits whose id equals some added menu's id get addState 2, and
                            // all other hits keep their parsed value.
                            searchResult.get(i).addState = 2;
                        }
                    }
                }
                emitter.onNext(searchResult);
                emitter.onComplete();
            } else {
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
