/*
 * Declares the login steps a presenter must provide: reading the saved login, connecting to a
 * device with it, and registering the resulting device.
 */
package app.login.contract;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.beldevo.other.DeviceItem;

import io.reactivex.Observable;

public abstract class DeviceLoginPresenter extends NamedBase {
    public abstract LoginInfo getLastLoginInfo();

    public abstract Observable<DeviceItem> connectDevice(LoginInfo loginInfo);

    public abstract Observable<String> registerDevice(DeviceItem item);
}
