/*
 * Unpacks the hybrid package named by a keyword into a subdirectory of the same name on the io
 * scheduler, and reports true to the observer on the main thread.
 */
package com.zalvoto.b_tvt_map.search.model;

import android.content.Context;

import com.zalvoto.b_tvt_map.contract.SearchStorageBase;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.ZipUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SearchStorageImpl extends SearchStorageBase {
    @Override
    public void saveSearchKeyword(Context context,final String keyword,
                                   Observer<Boolean> searchResultInspector) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // An exception thrown here reaches the observer's onError through
                // Observable.create, so an invalid name never unzips anything.
                if (!isSingleNameComponent(keyword)) {
                    throw new IllegalArgumentException("invalid package name: " + keyword);
                }
                ZipUtils.unzip(FileUtils.findHybridPackage(context,keyword), FileUtils.getOrCreateSubDir(context,keyword));
                emitter.onNext(true);
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(searchResultInspector);
    }

    private static boolean isSingleNameComponent(String name) {
        if (name == null) {
            return true;
        }
        // A name counts as one path segment when it is neither . nor .. and contains no slash,
        // backslash or NUL; for example, "maps" passes, while "../maps" and "a/b" fail.
        return !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }
}
