/*
 * Reads the whole text of the file at path with FileUtils.readFileText on an RxJava io thread,
 * then emits it and completes. The observer receives both on the Android main thread. An exception
 * thrown by the read reaches the observer's onError instead. The context argument is not used.
 */
package com.zalvoto.b_tvt_file.logfile.model;

import android.content.Context;

import com.zalvoto.b_tvt_file.logfile.contract.FileContentLoader;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FileContentLoaderImpl extends FileContentLoader {

    @Override
    public void loadContent(Context context, String path, BaseObserver<String> observer) {

        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String text = FileUtils.readFileText(path);
            emitter.onNext(text);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
