/*
 * Builds the rows for a user information list: an avatar row with the default user icon, a
 * username row filled from the LoginInfo with the highest Id, and a password modification row. The
 * rows, including the database read, are assembled on an IO thread and delivered on the main
 * thread.
 */
package com.zalvoto.portal.settings.impl;

import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_base.common.ListStyle;
import com.zalvoto.f_tvt_db.dao.LoginInfoDao;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.settings.contract.SettingListPresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class UserInfoPresenterImpl extends SettingListPresenter {

    /**
     * Returns the LoginInfo with the highest Id, using descending order and a limit of 1; when the
     * table is empty it returns a new empty LoginInfo so callers never get null. It reads
     * daoSession without a null check, so the session must exist.
     */
    public LoginInfo getLoginInfo(){
        QueryBuilder<LoginInfo> query = DelegateApplication.getInstance().daoSession.getLoginInfoDao().queryBuilder();
        query.orderDesc(LoginInfoDao.Properties.Id);
        query.limit(1);
        List<LoginInfo> loginInfos = query.list();
        if (loginInfos != null && loginInfos.size() > 0) {
            return loginInfos.get(0);
        } else {
            return new LoginInfo();
        }
    }

    @Override
    public void loadSettingItems(BaseObserver<ArrayList<HorizontalListItem>> observer) {
        Observable.create(new ObservableOnSubscribe<ArrayList<HorizontalListItem>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<HorizontalListItem>> emitter) throws Exception {
                ArrayList<HorizontalListItem> items = new ArrayList<>();
                HorizontalListItem avatar = new HorizontalListItem();
                avatar.itemTitle = DelegateApplication.getInstance().mApplication.getString(R.string.portal_str_my_avatar);
                // The avatar row always shows the bundled default icon at a height of 80; nothing
                // here reads a stored picture.
                avatar.iconResource = R.mipmap.icon_default_user;
                avatar.itemType = ListStyle.LIST_TITLE_ICON;
                avatar.topMargin = 10;
                avatar.bottomMargin = 10;
                avatar.height = 80;
                items.add(avatar);
                HorizontalListItem username = new HorizontalListItem();
                username.itemTitle = DelegateApplication.getInstance().mApplication.getString(R.string.portal_str_username);
                // The database query runs here on the IO thread; an exception from it reaches
                // observer.onError.
                username.subhead = getLoginInfo().getUserName();
                username.itemType = ListStyle.LIST_TITLE_DIS;
                username.topMargin = 0;
                username.bottomMargin = 1;
                items.add(username);
                HorizontalListItem password = new HorizontalListItem();
                password.itemTitle = DelegateApplication.getInstance().mApplication.getString(R.string.portal_str_title_psw_modify);
                // The password row sets no margins or subhead, leaving HorizontalListItem's
                // defaults.
                password.itemType = ListStyle.LIST_TITLE_NEXT;
                items.add(password);
                emitter.onNext(items);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
