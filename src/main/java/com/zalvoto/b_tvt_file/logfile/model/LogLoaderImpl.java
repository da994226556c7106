/*
 * Builds and deletes the log list on RxJava io threads and delivers the results to observers on
 * the Android main thread. loadLogs scans the directory given by FileUtils.getCachePath and turns
 * each file into a LogBean holding its name, absolute path, formatted size and a time taken from
 * the name. It then sorts the beans by name, largest first, and emits them. countExisting deletes
 * each given path and emits how many deletions succeeded. Each observable emits exactly one value
 * and then completes, unless an exception turns it into an error.
 */
package com.zalvoto.b_tvt_file.logfile.model;

import android.content.Context;

import com.zalvoto.b_tvt_file.log.bean.LogBean;
import com.zalvoto.b_tvt_file.logfile.contract.LogLoader;
import com.zalvoto.b_tvt_file.util.FileSizeUtil;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogLoaderImpl extends LogLoader {

    @Override
    public void loadLogs(Context context, BaseObserver<List<LogBean>> observer) {

        Observable.create((ObservableOnSubscribe<List<LogBean>>) emitter -> {
            String filePath = FileUtils.getCachePath(context);
            File file = new File(filePath);
            // A missing path, a plain file, an empty directory, or a directory that cannot be
            // listed (listFiles returns null) all emit an empty list rather than an error.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    List<LogBean> logs = new ArrayList<>();
                    for (int i = 0; i < files.length; i++) {
                        LogBean logBean = new LogBean();
                        logBean.setName(files[i].getName());
                        logBean.setPath(files[i].getAbsolutePath());
                        logBean.setLength(FileSizeUtil.formatSize(files[i].length()));
                        // Characters 5 to 15 of the file name are shown as the time
                        logBean.setTime(files[i].getName().substring(5, 15).replaceAll("-", "/"));
                        logs.add(logBean);
                    }
                    // Beans are ordered by name, largest first, before they are emitted.
                    sortByName(logs);
                    emitter.onNext(logs);
                    emitter.onComplete();
                } else {
                    emitter.onNext(new ArrayList<>());
                    emitter.onComplete();
                }
            } else {
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    // Bubble sort by file name, descending
    private void sortByName(List<LogBean> logs) {
        // Each outer pass moves the smallest remaining name to index size-1-i. Example: [b, c, a]
        // becomes [c, b, a] after the first pass. This costs quadratic time in the file count.
        for (int i = 0; i < logs.size(); i++) {
            for (int j = 0; j < logs.size() - 1 - i; j++) {
                if (logs.get(j).getName().compareTo(logs.get(j + 1).getName()) < 0) {
                    swapLogs(logs, j, j + 1);
                }
            }
        }
    }

    private void swapLogs(List<LogBean> logs, int left, int right) {
        LogBean temp = logs.get(left);
        logs.set(left, logs.get(right));
        logs.set(right, temp);
    }

    @Override
    public void countExisting(List<String> paths, BaseObserver<Integer> observer) {

        // A null or empty list emits 0. Otherwise each path goes to FileUtils.deleteFile and only
        // true results are counted. Example: three paths with one failed deletion emit 2.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            if (paths == null || paths.size() == 0)
                emitter.onNext(0);
            else {
                int count = 0;
                for (int i = 0; i < paths.size(); i++) {
                    if (FileUtils.deleteFile(paths.get(i)))
                        count++;
                }
                emitter.onNext(count);
            }
            // Completion follows either branch, so observers always see exactly one count first.
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
