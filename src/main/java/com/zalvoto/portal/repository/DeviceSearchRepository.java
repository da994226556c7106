/*
 * Implements device search with RxJava: apart from checkDevice, each method builds an Observable
 * whose body runs on the io scheduler and whose result reaches the observer on the Android main
 * thread. Search history is one preference string, portal_device_search_history, with entries
 * joined by separator and newest first. searchDevices writes the keyword there through
 * saveSearchKeyword before searching, and the load and clear methods read and reset it. Device and
 * channel lookups query the shared AppState.currentConfig and fail with a ParseException when it
 * is null.
 */
package com.zalvoto.portal.repository;

import android.content.Context;

import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.AttentionManager;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.R;
import com.zalvoto.portal.alarm.NodeTreePresenterImpl;
import com.zalvoto.portal.contract.DeviceSearchPresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceSearchRepository extends DeviceSearchPresenter {
    // Separates the entries of the stored search history
    private String separator = "%%&&&%%";
    @Override
    public void loadSearchTypes(Context ctx, final BaseObserver<List<String>> observer) {
        Observable.create((ObservableEmitter<List<String>> emitter) -> {
            // Copies the fixed-size Arrays.asList view into an ArrayList, so the observer gets a
            // resizable list of labels in resource order.
            String[] searchTypes = ctx.getResources().getStringArray(R.array.portal_array_device_search_type);
            emitter.onNext(new ArrayList<>(Arrays.asList(searchTypes)));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void loadSearchHistory(Context ctx, final BaseObserver<List<String>> observer) {
        Observable.create((ObservableEmitter<List<String>> emitter) -> {
            String historyKeys = PreferenceUtils.getStringWithDefault(ctx, "portal_device_search_history", "");
            List<String> historyList = new ArrayList<>();
            // An empty string, the default when nothing is stored, matches neither branch and
            // emits an empty list. Text without the separator is one entry. With S for separator,
            // 'aSb' becomes [a, b].
            if (historyKeys != null &&
                    historyKeys.length() > 0 && !(historyKeys.contains(separator))) {
                historyList.add(historyKeys);
            }else if (historyKeys!=null&&historyKeys.contains(separator)){
                // split reads separator as a regular expression, but none of its characters are
                // special, so it splits on the literal text and drops trailing empty pieces.
                String[] historyKeyArray = historyKeys.split(separator);
                List<String> historyKeysList = new ArrayList<>(Arrays.asList(historyKeyArray));
                historyList.clear();
                historyList.addAll(historyKeysList);
            }
            emitter.onNext(historyList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void clearSearchHistory(Context ctx, final BaseObserver<List<String>> observer) {
        Observable.create((ObservableEmitter<List<String>> emitter) -> {
            // After the empty string is stored, later loads emit an empty list, and the observer
            // gets an empty list at once as the new history.
            PreferenceUtils.putValue(ctx, "portal_device_search_history", "");
            emitter.onNext(new ArrayList<>());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void searchDevices(Context ctx, String searchKey, final int type, final BaseObserver<List<TreeNode>> observer) {
        // The keyword is saved synchronously on the calling thread before either search is
        // subscribed, and null or empty keywords leave the history untouched.
        if (searchKey != null && searchKey.length()>0){
            saveSearchKeyword(ctx, searchKey);
        }
        if (type == 0) {
            Observable.create((ObservableEmitter<List<TreeNode>> emitter) -> {
                ConfigPack configPack = AppState.currentConfig;
                if (configPack == null){
                    // Without a loaded config the observer gets onError, and the later onComplete
                    // is ignored because the emitter has already terminated.
                    emitter.onError(new ParseException("Parser ConfigPack Error, Please login again", 0));
                }else{
                    List<TreeNode> searchResults = configPack.getDevicesByKeyName(searchKey);
                    String[] attentionChanelList = AttentionManager.getAttentionChannelGuids();
                    // Each device found gets child nodes from getChildsByNode, which is passed the
                    // attention channel guids fetched once above.
                    for (TreeNode treeNode : searchResults) {
                        treeNode.setChildNodes(AppState.currentConfig.getChildsByNode(treeNode, attentionChanelList));
                    }

                    emitter.onNext(searchResults);
                }

                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            Observable.create((ObservableEmitter<List<TreeNode>> emitter) -> {
                if (AppState.currentConfig!=null) {
                    String[] attentionChanelList = AttentionManager.getAttentionChannelGuids();
                    List<TreeNode> channelTree = AppState.currentConfig.getChannelsByKeyName(searchKey, attentionChanelList);
                    emitter.onNext(channelTree);
                } else {
                    emitter.onError(new ParseException("Parser ConfigPack Error, Please login again", 0));
                }
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    // Puts the keyword first in the history, drops its older copies and keeps at most ten entries
    private void saveSearchKeyword(Context ctx, String searchKey) {
        if (searchKey == null || searchKey.isEmpty())
            return;
        String historyKeys = PreferenceUtils.getStringWithDefault(ctx, "portal_device_search_history", "");
        String result;
        // An empty stored history makes the trimmed keyword the only entry.
        if (historyKeys!=null&&historyKeys.length()==0){
            result = searchKey.trim();
        }else{
            String[] historyKeyArray = historyKeys.split(separator);

            StringBuffer buffer = new StringBuffer();
            // Rejoins each stored entry, trimmed, except copies of the trimmed keyword, so the
            // keyword is stored once. If the skipped copy was last, the text ends in a separator,
            // which split later drops.
            for (int i = 0; i < historyKeyArray.length; i++) {
                if (!(searchKey.trim()).equals(historyKeyArray[i].trim())) {
                    if(i < historyKeyArray.length - 1){
                        buffer.append(historyKeyArray[i].trim() + separator);
                    }else{
                        buffer.append(historyKeyArray[i].trim());
                    }
                }
            }
            String temp = buffer.toString().trim();
            // Example with S for separator: stored 'bSaSc' and keyword ' a ' give buffer 'bSc' and
            // result 'aSbSc'. A stored 'a' alone gives 'aS', which reads back as [a].
            result = searchKey.trim() + separator + temp;
        }
        String[] resultArray = result.split(separator);
        // Only histories of more than ten entries are cut: subList keeps indices 0 to 9, the
        // newest ten, so an eleventh entry, the oldest, is dropped.
        if (resultArray.length>10){
            List<String> resultList = new ArrayList<>(Arrays.asList(resultArray));
            resultList = resultList.subList(0, 10);
            StringBuffer buffer2 = new StringBuffer();
            for(int i = 0; i < resultList.size(); i++){
                if(i < resultList.size() - 1){
                    buffer2.append(resultList.get(i).trim() + separator);
                }else{
                    buffer2.append(resultList.get(i).trim());
                }
            }
            result = buffer2.toString().trim();
        }

        PreferenceUtils.putValue(ctx, "portal_device_search_history", result);
    }

    @Override
    public void checkDevice(TreeNode node, String deviceNewName, final BaseObserver<Boolean> observer) {
        // A new NodeTreePresenterImpl is made on each call, and renameNode gets the node, the new
        // name and the caller's observer. This method adds no scheduling of its own.
        NodeTreePresenterImpl nodeTreePresenter = new NodeTreePresenterImpl();
        nodeTreePresenter.renameNode(node, deviceNewName, observer);
    }
}
