/*
 * An abstract loader that reads the text at a path and hands it to an observer.
 */
package com.zalvoto.b_tvt_file.logfile.contract;

import android.content.Context;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

public abstract class FileContentLoader extends NamedBase {

    public abstract void loadContent(Context context, String path, BaseObserver<String> observer);
}
