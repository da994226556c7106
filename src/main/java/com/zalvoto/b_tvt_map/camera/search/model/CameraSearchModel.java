/*
 * Keeps the camera search history in preferences under one key, as keywords joined by a fixed
 * separator, and filters a caller-supplied camera list by name. Each public method wraps its work
 * in an Observable that runs on the io scheduler and delivers to the given observer on the main
 * thread. searchCameras saves the keyword synchronously, before the filter is subscribed, so the
 * next loadHistory already sees it at the front.
 */
package com.zalvoto.b_tvt_map.camera.search.model;

import android.content.Context;

import com.zalvoto.b_tvt_map.camera.search.contract.CameraSearchRepository;
import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * implementation of search repository
 */
public class CameraSearchModel
        extends CameraSearchRepository {
    /**
     * Contains no regex metacharacters, so String.split, which takes a regex, splits on it
     * literally.
     */
    private String historySeparator = "%%&&&%%";

    @Override
    public void loadHistory(Context context, BaseObserver<List<String>> observer) {
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                String history = PreferenceUtils.getStringWithDefault(context, "map_camera_search_history", "");
                List<String> tempHistory = new ArrayList<>();
                // An empty stored value gives an empty list, a value without the separator is a
                // single keyword, and any other value is split. A null value also yields an empty
                // list.
                if (history != null && history.length() > 0 && !history.contains(historySeparator)) {
                    tempHistory.add(history);
                } else if (history != null && history.contains(historySeparator)) {
                    String[] results = history.split(historySeparator);

                    tempHistory = new ArrayList<>(Arrays.asList(results));
                }
                emitter.onNext(tempHistory);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void clearHistory(Context context, BaseObserver<List<String>> observer) {
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                // Clearing writes an empty string rather than removing the key, and loadHistory
                // reads that back as an empty list.
                PreferenceUtils.putValue(context, "map_camera_search_history", "");
                emitter.onNext(new ArrayList<String>());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void searchCameras(Context context, final String keyword, final List<CameraInfo> cameras, BaseObserver<List<CameraInfo>> observer) {
        // Only a non-empty keyword is saved. An empty keyword still runs the filter below, where
        // contains("") is true, so every camera with a non-null name is returned.
        if (keyword != null && keyword.length() > 0) {
            saveKeyword(context,keyword);
        }
        Observable.create(new ObservableOnSubscribe<List<CameraInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CameraInfo>> emitter) throws Exception {
                List<CameraInfo> cameraList = new ArrayList<>();
                if (cameras != null) {
                    for (int i = 0; i < cameras.size(); i++) {
                        // The match is a case-sensitive substring test, and cameras with a null
                        // name are skipped; for example, the keyword "Gate" keeps "North Gate" but
                        // not "north gate".
                        if (cameras.get(i).name != null && cameras.get(i).name.contains(keyword)) {
                            cameraList.add(cameras.get(i));
                        }
                    }
                }
                emitter.onNext(cameraList);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * save keyword to the search history, newest first, keeping at most 10 entries
     *
     * @param keyword the keyword will be saved
     */
    private void saveKeyword(Context context,String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return;
        }

        String history = PreferenceUtils.getStringWithDefault(context, "map_camera_search_history", "");
        String[] results = new String[]{};
        StringBuffer historyBuffer;
        // A first save stores the trimmed keyword alone. Otherwise the stored entries are rebuilt
        // without any that equal the keyword, and the keyword goes in front, so a repeated search
        // moves to the top instead of appearing twice.
        if (history != null && history.length() == 0) {
            history = keyword.trim();
        } else {
            results = history.split(historySeparator);
            historyBuffer = new StringBuffer();
            for (int i = 0; i < results.length; i++) {
                if (keyword.equals(results[i].trim())) {
                    continue;
                }
                if (i < results.length - 1) {
                    historyBuffer.append(results[i].trim() + historySeparator);
                } else {
                    historyBuffer.append(results[i].trim());
                }
            }
            String oldHistory = historyBuffer.toString().trim();
            // For example, a stored "b<sep>a" with the keyword "c" becomes "c<sep>b<sep>a".
            history = keyword.trim() + historySeparator + oldHistory;
        }
        results = history.split(historySeparator);
        // Only the ten newest entries survive: entries from the eleventh on are dropped from the
        // end, and the rest are joined again with the separator.
        if (results.length > 10) {
            List<String> stringList = new ArrayList<>(Arrays.asList(results));
            stringList = stringList.subList(0, 10);
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < stringList.size(); i++) {
                if (i < stringList.size() - 1) {
                    buffer.append(stringList.get(i).trim() + historySeparator);
                } else {
                    buffer.append(stringList.get(i).trim());
                }
            }
            history = buffer.toString().trim();
        }
        PreferenceUtils.putValue(context, "map_camera_search_history", history);
    }
}
