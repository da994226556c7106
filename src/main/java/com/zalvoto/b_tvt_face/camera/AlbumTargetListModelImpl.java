package com.zalvoto.b_tvt_face.camera;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

/**
 * Model of the album target list. AlbumTargetListPresenter only creates it; it has no members of
 * its own.
 */
public class AlbumTargetListModelImpl extends NamedBase {
}
