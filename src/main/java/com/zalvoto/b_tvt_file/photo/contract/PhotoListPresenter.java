/*
 * Contract for loading photo groups and deleting photos by path, each result delivered
 * asynchronously through a BaseObserver.
 */
package com.zalvoto.b_tvt_file.photo.contract;

import com.zalvoto.b_tvt_file.screenshot.bean.PhotoBean;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.util.List;

public abstract class PhotoListPresenter extends NamedBase {


    public abstract void loadPhotos(BaseObserver<List<PhotoBean>> observer);

    public abstract void deletePhotos(List<String> paths, BaseObserver<Integer> observer);
}
