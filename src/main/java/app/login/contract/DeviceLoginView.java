package app.login.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * View the startup presenter reports to; StartupPresenterImpl calls it on the main thread.
 */
public interface DeviceLoginView extends BaseView {
    /**
     * Callback when device address ready
     *
     * @param address device's address after login
     */
    void onDeviceAddressReady(String address);
}
