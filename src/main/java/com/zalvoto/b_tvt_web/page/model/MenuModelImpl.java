/*
 * Backs the web presenter with two module lookups. One unpacks a module's hybrid package into its
 * own directory. The other finds a module's menu id in the menu list stored in preferences.
 */
package com.zalvoto.b_tvt_web.page.model;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.zalvoto.b_tvt_web.contract.WebSource;
import com.zalvoto.f_tvt_base.bean.menu.MenuBean;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_base.utils.ZipUtils;
import com.zalvoto.f_tvt_log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Description : 模块模型具体实现
 */
public class MenuModelImpl extends WebSource {
    @Override
    public void subscribeWebStatus(Context context, String url, Observer<Boolean> observer) {
        // Unzips on the IO scheduler and delivers to the observer on the main thread; success
        // emits true then completes, and an exception thrown by unzip reaches the observer as
        // onError.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            ZipUtils.unzip(FileUtils.findHybridPackage(context, url), FileUtils.getOrCreateSubDir(context, url));
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public int queryWebStatus(Context context, String appId) {
        // The stored list is a Base64-encoded JSON array of MenuBean.
        String menuStrData = PreferenceUtils.getStringWithDefault(context, "sp_added_menu", (String) null);
        // Returns -1 when nothing is stored, the stored string is empty, appId is null or empty,
        // or no entry matches.
        if (menuStrData != null && !menuStrData.isEmpty() && appId != null && !appId.isEmpty()) {
            menuStrData = new String(Base64.decode(menuStrData, Base64.DEFAULT));
            Logger.log("menuStr = " + menuStrData);
            List<MenuBean> list = JSON.parseArray(menuStrData, MenuBean.class);
            for (int i = 0; i < list.size(); i++) {
                // First match wins; for example, entries with appIds x and y and ids 5 and 7 give
                // 7 for appId y.
                if (appId.equals(list.get(i).appId)) {
                    return list.get(i).id;
                }
            }
        }
        return -1;
    }
}
