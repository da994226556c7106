/*
 * Builds the rows of a settings-style list and delivers them to a caller's observer on the main
 * thread. getLoginInfo reads the newest stored login record from the greenDAO session.
 * loadMineItems uses that record's user name for the first row and adds five more rows whose
 * titles come from string resources. The list is built inside an RxJava Observable that runs on
 * the io scheduler, so the database query and resource lookups happen off the main thread. The
 * observer receives the single list and the completion on the Android main thread.
 */
package com.zalvoto.portal.alarm;

import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_base.common.ListStyle;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_db.dao.LoginInfoDao;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.base.BaseEmptyPresenter;

import org.greenrobot.greendao.query.QueryBuilder;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MinePresenterModel extends BaseEmptyPresenter {

    /**
     * Sorts login records by Id, highest first, and keeps at most one, so the row with the highest
     * Id is returned. When the table is empty, a new blank LoginInfo is returned instead of null,
     * so callers can call getUserName() without a null check.
     */
    public LoginInfo getLoginInfo() {
        QueryBuilder<LoginInfo> queryBuilder = DelegateApplication.getInstance().daoSession.getLoginInfoDao().queryBuilder();
        queryBuilder.orderDesc(LoginInfoDao.Properties.Id);
        queryBuilder.limit(1);
        List<LoginInfo> lists = queryBuilder.list();
        if (lists != null && lists.size() > 0) {
            return lists.get(0);
        }
        return new LoginInfo();
    }

    /**
     * Any exception thrown while the list is built, such as one from the login query, is caught by
     * Observable.create and reaches the observer through onError instead of onNext.
     */
    public void loadMineItems(BaseObserver<ArrayList<HorizontalListItem>> observer) {
        Observable.create((ObservableOnSubscribe<ArrayList<HorizontalListItem>>) emitter -> {
            ArrayList<HorizontalListItem> list = new ArrayList<>();
            HorizontalListItem userItem = new HorizontalListItem();
            // This login query runs on the io thread. With no stored login, the title comes from a
            // blank LoginInfo.
            userItem.itemTitle = getLoginInfo().getUserName();
            userItem.iconResource = R.mipmap.icon_default_user;
            userItem.itemType = ListStyle.LIST_ICON_TITLE_NEXT;
            userItem.topMargin = 10;
            userItem.bottomMargin = 10;
            // Only the user row sets a height. Every other row keeps HorizontalListItem's default.
            userItem.height = 80;
            list.add(userItem);

            HorizontalListItem localItem = new HorizontalListItem();
            localItem.itemTitle = DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_str_main_my_set_local);
            localItem.itemType = ListStyle.LIST_TITLE_NEXT;
            localItem.topMargin = 0;
            localItem.bottomMargin = 1;
            list.add(localItem);

            HorizontalListItem commonItem = new HorizontalListItem();
            commonItem.itemTitle = DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_str_main_my_set_common);
            commonItem.itemType = ListStyle.LIST_TITLE_NEXT;
            commonItem.topMargin = 0;
            commonItem.bottomMargin = 0;
            list.add(commonItem);

            HorizontalListItem fingerprintItem = new HorizontalListItem();
            fingerprintItem.itemTitle = DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_str_main_my_finger);
            // This is a switch row. Its checked state mirrors the stored preference
            // sp_flag_login_finger, read with a default of false, so it shows as off until that
            // preference has been written.
            fingerprintItem.itemType = ListStyle.LIST_TITLE_SWITCH;
            fingerprintItem.topMargin = 10;
            fingerprintItem.bottomMargin = 10;
            fingerprintItem.isChecked = PreferenceUtils.getBooleanWithDefault(DelegateApplication.getInstance().mApplication, "sp_flag_login_finger", false);
            list.add(fingerprintItem);

            HorizontalListItem aboutItem = new HorizontalListItem();
            aboutItem.itemTitle = DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_str_main_my_about);
            aboutItem.itemType = ListStyle.LIST_TITLE_NEXT;
            aboutItem.topMargin = 0;
            aboutItem.bottomMargin = 0;
            list.add(aboutItem);

            HorizontalListItem logoutItem = new HorizontalListItem();
            logoutItem.itemTitle = DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_str_main_my_login_out);
            logoutItem.itemType = ListStyle.LIST_TITLE_NEXT;
            logoutItem.topMargin = 10;
            logoutItem.bottomMargin = 10;
            list.add(logoutItem);

            // Exactly one onNext carries the whole six-row list, followed by onComplete.
            emitter.onNext(list);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
