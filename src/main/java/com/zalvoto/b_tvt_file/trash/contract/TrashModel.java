/*
 * Abstract data source for the trash screen: it loads trash entries and deletes or restores lists
 * of file paths, reporting each outcome to the given BaseObserver instead of returning it.
 */
package com.zalvoto.b_tvt_file.trash.contract;

import android.content.Context;

import com.zalvoto.b_tvt_file.trash.bean.TrashBean;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.util.List;

public abstract class TrashModel extends NamedBase {

    public abstract void loadTrashList(Context context, BaseObserver<List<TrashBean>> observer);

    public abstract void deleteFiles(List<String> list, BaseObserver<Integer> observer);

    public abstract void recoverFiles(List<String> list, BaseObserver<Integer> observer);
}
