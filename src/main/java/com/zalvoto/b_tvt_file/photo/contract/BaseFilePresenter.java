/*
 * Empty NamedBase subtype used as a common presenter base type.
 */
package com.zalvoto.b_tvt_file.photo.contract;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

public abstract class BaseFilePresenter extends NamedBase {
}
