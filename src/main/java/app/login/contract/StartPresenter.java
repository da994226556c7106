/*
 * Declares a presenter whose work begins on a single start() call.
 */
package app.login.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class StartPresenter<V extends BaseView> extends BasePresenter<V> {
    public abstract void start();
}
