package com.zalvoto.b_tvt_file.logfile.contract;

import android.content.Context;

import com.zalvoto.b_tvt_file.log.bean.LogBean;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.util.List;

/**
 * Lists the log files, and deletes the given files and counts those deleted, reporting through
 * observers.
 */
public abstract class LogLoader extends NamedBase {

    public abstract void loadLogs(Context context, BaseObserver<List<LogBean>> observer);

    public abstract void countExisting(List<String> paths, BaseObserver<Integer> observer);
}
