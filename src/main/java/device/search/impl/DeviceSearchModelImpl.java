/*
 * Implements the device-search model with a persisted history and lookups in the loaded config.
 * The history is one preference string of up to ten keys joined by a separator, newest first.
 * searchDevices writes the key into it synchronously, and loadSearchHistory splits it back into a
 * list. Each list-returning operation runs in an Observable on the io scheduler, observed on the
 * Android main thread, and device and channel searches fail with a ParseException when
 * AppState.currentConfig is null.
 */
package device.search.impl;

import android.content.Context;
import android.os.Message;

import device.search.contract.DeviceSearchModel;

import com.cg.media.R;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.AttentionManager;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceSearchModelImpl extends DeviceSearchModel {

    /**
     * Delimiter between history entries in the one stored preference string; saving and loading
     * both split on it.
     */
    private String separator = "%%&&&%%";

    @Override
    public void clearSearchHistory(Context context, BaseObserver<List<String>> next) {
        // loadSearchHistory reads an empty string as no history, so the observer receives an empty
        // list.
        Observable.create((ObservableOnSubscribe<List<String>>) emitter -> {
            PreferenceUtils.putValue(context, "portal_device_search_history", "");
            emitter.onNext(new ArrayList<String>());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next);
    }

    @Override
    public void loadSearchTypes(Context context, BaseObserver<List<String>> next) {
        Observable.create((ObservableOnSubscribe<List<String>>) emitter -> {
            // The type labels come from a string-array resource, so their order fixes the index
            // later passed to searchDevices.
            String[] descriptions = context.getResources().getStringArray(R.array.portal_array_device_search_type);
            emitter.onNext(new ArrayList<String>(Arrays.asList(descriptions)));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next);
    }

    @Override
    public void loadSearchHistory(Context context, BaseObserver<List<String>> next) {
        Observable.create((ObservableOnSubscribe<List<String>>) emitter -> {
            String value = PreferenceUtils.getStringWithDefault(context, "portal_device_search_history", "");
            List<String> result = new ArrayList<>();
            // Three cases: an empty stored string gives an empty list, a string without the
            // separator is one entry, and otherwise it is split, e.g. "x" + separator + "y" gives
            // [x, y].
            if (value != null && value.length() > 0 && !value.contains(separator)) {
                result.add(value);
            } else if (value != null && value.contains(separator)) {
                String[] splitvalue = value.split(separator);
                result = new ArrayList<>(Arrays.asList(splitvalue));
            }
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next);
    }

    @Override
    public void searchDevices(Context context, String key, int type, BaseObserver<List<TreeNode>> next) {
        // History is written on the calling thread before the search is scheduled, and only for a
        // non-empty key.
        if (key != null && key.length() > 0) {
            saveSearchHistory(context, key);
        }

        // Type 0 searches devices; any other type searches channels.
        if (type == 0) {
            Observable.create((ObservableOnSubscribe<List<TreeNode>>) emitter -> {
                ConfigPack config = AppState.currentConfig;
                if (config != null) {
                    List<TreeNode> deviceNodes = config.getDevicesByKeyName(key);
                    String[] groups = AttentionManager.getAttentionChannelGuids();
                    for (TreeNode node : deviceNodes) {
                        // The config computes each matched device's child nodes from the node and
                        // the current attention channel GUIDs.
                        node.setChildNodes(AppState.currentConfig.getChildsByNode(node, groups));
                    }
                    emitter.onNext(deviceNodes);
                } else {
                    // Without a loaded config there is nothing to search, so the observer gets an
                    // error asking the user to log in again; the later onComplete has no effect
                    // after this terminal event.
                    emitter.onError(new ParseException("Parser ConfigPack Error, Please login again", 0));
                }
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(next);
        } else {
            Observable.create((ObservableOnSubscribe<List<TreeNode>>) emitter -> {
                if (AppState.currentConfig != null) {
                    String[] groups = AttentionManager.getAttentionChannelGuids();
                    List<TreeNode> nodes = AppState.currentConfig.getChannelsByKeyName(key, groups);
                    emitter.onNext(nodes);
                } else {
                    emitter.onError(new ParseException("Parser ConfigPack Error, Please login again", 0));
                }
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(next);
        }
    }

    @Override
    public Message getLiveMessage(TreeNode node) {
        // what is 3003 here and in getPlaybackMessage; only arg1 differs between the live and
        // playback messages.
        Message message = new Message();
        message.what = 3003;
        message.arg1 = 1048835;
        message.obj = node;
        return message;
    }

    /**
     * Moves key to the front of the stored history, drops earlier entries equal to it after
     * trimming, and keeps at most ten. With separator S, stored "bSa" and key "c" give "cSbSa";
     * key "a" gives "aSbS", whose trailing S is dropped by the next split.
     */
    private void saveSearchHistory(Context context, String key) {
        if (key == null || key.trim().isEmpty()) {
            return;
        }
        String value = PreferenceUtils.getStringWithDefault(context, "portal_device_search_history", "");
        String[] splitvalue;
        String result;
        // An empty stored value means the key becomes the whole history.
        if (value != null && value.length() == 0) {
            result = key.trim();
        } else {
            splitvalue = value.split(separator);
            StringBuffer tmp = new StringBuffer();
            for (int i = 0; i < splitvalue.length; i++) {
                // Entries equal to the trimmed key are skipped, so a repeated search is listed
                // only once.
                if (!key.trim().equals(splitvalue[i].trim())) {
                    if (i < splitvalue.length - 1) {
                        tmp.append(splitvalue[i].trim() + separator);
                    } else {
                        tmp.append(splitvalue[i].trim());
                    }
                }
            }
            value = tmp.toString().trim();
            result = key.trim() + separator + value;
        }

        // 最多保留10条历史记录
        splitvalue = result.split(separator);
        // The newest key is first, so keeping the first ten drops the oldest entries; the ten are
        // joined again with the separator.
        if (splitvalue.length > 10) {
            List<String> temp = new ArrayList<>(Arrays.asList(splitvalue)).subList(0, 10);
            StringBuffer tmp = new StringBuffer();
            for (int i = 0; i < temp.size(); i++) {
                if (i < temp.size() - 1) {
                    tmp.append(temp.get(i).trim() + separator);
                } else {
                    tmp.append(temp.get(i).trim());
                }
            }
            result = tmp.toString().trim();
        }

        PreferenceUtils.putValue(context, "portal_device_search_history", result);
    }

    @Override
    public void setAttention(TreeNode node, String groupId, BaseObserver<Boolean> next) {
        // AttentionManager reports the outcome through next; this model adds no scheduling of its
        // own.
        AttentionManager.addAttentionChannel(node, groupId, next);
    }

    @Override
    public Message getPlaybackMessage(TreeNode node) {
        // Differs from getLiveMessage only in arg1.
        Message message = new Message();
        message.what = 3003;
        message.arg1 = 1048848;
        message.obj = node;
        return message;
    }

}
