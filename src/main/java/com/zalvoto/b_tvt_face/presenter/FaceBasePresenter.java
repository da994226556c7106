/*
 * Empty abstract base that only inherits NamedBase and declares no members.
 */
package com.zalvoto.b_tvt_face.presenter;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

public abstract class FaceBasePresenter extends NamedBase {
}
