/*
 * Builds the general settings rows from stored integer preferences and supplies the label lists
 * for choosing new values. loadSettingItems reads sp_decode_type, message_reminder, message_notify
 * and sp_skin_type on an IO thread, maps each code to a label, and delivers five rows on the main
 * thread. Each getter lists its labels in code order, so position i matches the code i that
 * loadSettingItems maps to that label. queryCacheSize and queryFlag also do their file work on an
 * IO thread and report once on the main thread.
 */
package com.zalvoto.portal.settings.impl;

import android.content.Context;

import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_base.common.ListStyle;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.settings.contract.GeneralSettingPresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GeneralSettingPresenterImpl extends GeneralSettingPresenter {

    /**
     * Every row is LIST_TITLE_DIS_NEXT with 10 above and 0 below, and each subhead is the label
     * for the code currently stored.
     */
    @Override
    public void loadSettingItems(BaseObserver<ArrayList<HorizontalListItem>> observer) {
        Observable.create(new ObservableOnSubscribe<ArrayList<HorizontalListItem>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<HorizontalListItem>> emitter) throws Exception {
                ArrayList<HorizontalListItem> items = new ArrayList<>();
                HorizontalListItem decodeType = new HorizontalListItem();
                decodeType.itemTitle = DelegateApplication.getInstance().mApplication.getString(R.string.decode_type);
                // Code 0 shows soft decoding; any other value, for example 1 or 5, shows hard.
                if (PreferenceUtils.getIntegerValue(DelegateApplication.getInstance().mApplication, "sp_decode_type") == 0) {
                    decodeType.subhead = DelegateApplication.getInstance().mApplication.getString(R.string.decode_type_soft);
                } else {
                    decodeType.subhead = DelegateApplication.getInstance().mApplication.getString(R.string.decode_type_hard);
                }
                decodeType.itemType = ListStyle.LIST_TITLE_DIS_NEXT;
                decodeType.topMargin = 10;
                decodeType.bottomMargin = 0;
                items.add(decodeType);
                HorizontalListItem remind = new HorizontalListItem();
                remind.itemTitle = DelegateApplication.getInstance().mApplication.getString(R.string.portal_str_flag_msg_remind);
                // Reminder code 1 shows vibrate and 2 sound; every other value, such as 0 or 3,
                // falls to the normal label.
                int remindValue = PreferenceUtils.getIntegerValue(DelegateApplication.getInstance().mApplication, "message_reminder");
                if (remindValue == 1) {
                    remind.subhead = DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_str_msg_reminder_vibrator);
                } else if (remindValue == 2) {
                    remind.subhead = DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_str_msg_reminder_sound);
                } else {
                    remind.subhead = DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_str_msg_reminder_nomal);
                }
                remind.itemType = ListStyle.LIST_TITLE_DIS_NEXT;
                remind.topMargin = 10;
                remind.bottomMargin = 0;
                items.add(remind);
                HorizontalListItem message = new HorizontalListItem();
                message.itemTitle = DelegateApplication.getInstance().mApplication.getString(R.string.portal_str_flag_msg_notify);
                // Notify code 0 shows closed; any other value shows open.
                if (PreferenceUtils.getIntegerValue(DelegateApplication.getInstance().mApplication, "message_notify") == 0) {
                    message.subhead = DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_str_msg_notify_close);
                } else {
                    message.subhead = DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_str_msg_notify_open);
                }
                message.itemType = ListStyle.LIST_TITLE_DIS_NEXT;
                message.topMargin = 10;
                message.bottomMargin = 0;
                items.add(message);
                HorizontalListItem skinType = new HorizontalListItem();
                skinType.itemTitle = DelegateApplication.getInstance().mApplication.getString(R.string.portal_str_skin);
                // This read passes an explicit default of 0, so with nothing stored the row shows
                // daytime; any nonzero code shows night.
                if (PreferenceUtils.getIntegerWithDefault(DelegateApplication.getInstance().mApplication, "sp_skin_type", 0) == 0) {
                    skinType.subhead = DelegateApplication.getInstance().mApplication.getString(R.string.portal_str_daytime);
                } else {
                    skinType.subhead = DelegateApplication.getInstance().mApplication.getString(R.string.portal_str_night);
                }
                skinType.itemType = ListStyle.LIST_TITLE_DIS_NEXT;
                skinType.topMargin = 10;
                skinType.bottomMargin = 0;
                items.add(skinType);
                HorizontalListItem clearCache = new HorizontalListItem();
                clearCache.itemTitle = DelegateApplication.getInstance().mApplication.getString(R.string.portal_str_clear_cache);
                // The cache row starts with the fixed text 0.00 M; the folder size itself comes
                // from a separate queryCacheSize call.
                clearCache.subhead = "0.00 M";
                clearCache.itemType = ListStyle.LIST_TITLE_DIS_NEXT;
                clearCache.topMargin = 10;
                clearCache.bottomMargin = 0;
                items.add(clearCache);
                // One list is emitted, then completion; an exception from a preference or resource
                // read is routed by Observable.create to observer.onError.
                emitter.onNext(items);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads FileUtils.getFolderSizeMb for the given context on an IO thread and emits it once on
     * the main thread, turned into a String by concatenation, so the text is Java's default form
     * of that value rather than the 0.00 M style.
     */
    @Override
    public void queryCacheSize(Context applicationContext, Observer<String> observer) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                emitter.onNext(FileUtils.getFolderSizeMb(applicationContext) + "");
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Order is normal, vibrate, sound, so positions 0, 1 and 2 match message_reminder codes 0, 1
     * and 2; normal also stands for every unknown code.
     */
    @Override
    public List<String> getReminderModes() {
        List<String> items = new ArrayList<>();
        items.add(DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_str_msg_reminder_nomal));
        items.add(DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_str_msg_reminder_vibrator));
        items.add(DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_str_msg_reminder_sound));
        return items;
    }

    /**
     * Day at position 0 and night at 1 match sp_skin_type 0 and any nonzero value in
     * loadSettingItems.
     */
    @Override
    public List<String> getSkinModes() {
        List<String> items = new ArrayList<>();
        items.add(DelegateApplication.getInstance().mApplication.getResources().getString(R.string.UI_IPC_Config_Day));
        items.add(DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_str_night));
        return items;
    }

    /**
     * Closed at 0 and open at 1 match message_notify 0 and any nonzero value.
     */
    @Override
    public List<String> getNotifyModes() {
        List<String> items = new ArrayList<>();
        items.add(DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_str_msg_notify_close));
        items.add(DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_str_msg_notify_open));
        return items;
    }

    /**
     * Passes the image folder from FileUtils.getImageFolder to FileUtils.deleteFolder on an IO
     * thread and emits that call's boolean result once on the main thread; an exception from
     * either call goes to observer.onError.
     */
    @Override
    public void queryFlag(Context applicationContext, Observer<Boolean> observer) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean result = FileUtils.deleteFolder(FileUtils.getImageFolder(applicationContext));
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Soft at 0 and hard at 1 match sp_decode_type 0 and any nonzero value.
     */
    @Override
    public List<String> getDecodeTypes() {
        List<String> items = new ArrayList<>();
        items.add(DelegateApplication.getInstance().mApplication.getResources().getString(R.string.decode_type_soft));
        items.add(DelegateApplication.getInstance().mApplication.getResources().getString(R.string.decode_type_hard));
        return items;
    }
}
