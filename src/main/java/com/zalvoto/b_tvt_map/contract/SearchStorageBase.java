/*
 * Storage contract that takes a Context and a keyword and reports a Boolean outcome through an
 * RxJava Observer.
 */
package com.zalvoto.b_tvt_map.contract;

import android.content.Context;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

import io.reactivex.Observer;

public abstract class SearchStorageBase extends NamedBase {
    public abstract void saveSearchKeyword(Context context,String keyword,
                                            Observer<Boolean> searchResultInspector);
}
