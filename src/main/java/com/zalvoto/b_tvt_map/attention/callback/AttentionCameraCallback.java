/*
 * Callback interface reporting that one camera's attention state has changed.
 */
package com.zalvoto.b_tvt_map.attention.callback;

import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;

public interface AttentionCameraCallback {
    void onCameraAttentionChanged(CameraInfo cameraInfo);
}
