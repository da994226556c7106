package com.zalvoto.b_tvt_map.camera.search.contract;

import android.content.Context;

import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.util.List;

/**
 * Contract behind camera search. History keywords are loaded and cleared, and a camera list is
 * filtered by keyword. Each result goes to the observer passed in.
 */
public abstract class CameraSearchRepository extends NamedBase {
    /**
     * load history search keywords
     *
     * @param context   the context used to access android service
     * @param observer the observer use to observe the history keywords
     */
    public abstract void loadHistory(Context context, BaseObserver<List<String>> observer);

    /**
     * search cameras
     *
     * @param context   the context used to access android service
     * @param keyword  the search keyword
     * @param cameras  the camera list to be filtered
     * @param observo the observer use to observe the result
     */
    public abstract void searchCameras(Context context,String keyword, List<CameraInfo> cameras,
                                        BaseObserver<List<CameraInfo>> observo);

    /**
     * clear search history
     *
     * @param context   the context used to access android service
     * @param observer the observer use to observe the result
     */
    public abstract void clearHistory(Context context,BaseObserver<List<String>> observer);
}
