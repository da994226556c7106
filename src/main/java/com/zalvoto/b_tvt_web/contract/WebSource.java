/*
 * Abstract web data source that offers a URL's status both as a subscribed Boolean stream and as a
 * direct int query.
 */
package com.zalvoto.b_tvt_web.contract;

import android.content.Context;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

import io.reactivex.Observer;

public abstract class WebSource extends NamedBase {
	public abstract void subscribeWebStatus(Context context, String webUrl, Observer<Boolean> listener);

	public abstract int queryWebStatus(Context context, String webUrl);
}
