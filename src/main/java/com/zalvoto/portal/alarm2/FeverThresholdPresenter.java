/*
 * Fetches server settings through a ServerConfigModel and writes the results into static fields
 * shared across the app, not into the view. startLoading requests the febrile and hypothermia
 * thresholds, divides them by 100 and stores them in AppState. stopLoading requests server info
 * and rebuilds BaseServer.WXHTTPSADDRESS from it. releaseResources subscribes to a snapshot
 * request whose handlers do nothing with the bytes. None of the three reads another's results, so
 * they can run in any order, and only startLoading requires an attached view.
 */
package com.zalvoto.portal.alarm2;

import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.retrofit.bean.BaseServer;
import com.zalvoto.portal.base.ConfigPresenter;
import com.zalvoto.portal.base.EmptyView;
import com.zalvoto.portal.base.LifecyclePresenter;
import com.zalvoto.portal.alarm.ServerConfigModel;
import com.zalvoto.portal.login.bean.FebrileThresholdResponse;
import com.zalvoto.portal.main.bean.WXServerInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class FeverThresholdPresenter extends LifecyclePresenter<EmptyView> {

    private ConfigPresenter model;

    public FeverThresholdPresenter() {
        model = new ServerConfigModel();
    }

    @Override
    public void startLoading() {
        // Below a zoomLevel of 5 no threshold request is made, and AppState keeps whatever
        // thresholds it already holds.
        if (AppState.zoomLevel < 5) {
            return;
        }
        if (getView() != null) {
            model.onThresholdLoaded(new BaseObserver<FebrileThresholdResponse>() {
                @Override
                public void onSubscribe(Disposable t) {
                    Logger.log("queryFeverThreshold " + "开始发送温度阈值命令");
                }

                @Override
                public void onNext(FebrileThresholdResponse response) {
                    // Logs the values held before this response overwrites them, so the two log
                    // lines show the old and the new thresholds.
                    Logger.log("queryFeverThreshold " + "高温温度阈值默认值 ："+ AppState.defaultLatitude +" , " + "低温温度阈值默认值：" +
                            AppState.defaultLongitude);
                    float defaultLatitude = response.m_FebrileThresholdValue;
                    float defaultLongitude = response.m_hypothermiaThresholdValue;
                    // Raw values are in hundredths: a response value of 3750 becomes 37.5 here.
                    AppState.defaultLatitude = defaultLatitude/100;
                    // Any positive switch value turns mapEnabled on; zero or a negative value
                    // turns it off.
                    AppState.mapEnabled = response.m_hypothermiaSwitch > 0;
                    // The low threshold changes only while the switch is on; otherwise
                    // defaultLongitude keeps its previous value.
                    if (AppState.mapEnabled) {
                        AppState.defaultLongitude = defaultLongitude/100;
                    }
                    Logger.log("queryFeverThreshold " + "收到高温温度阈值 ："+ AppState.defaultLatitude +" , " + "低温温度阈值：" +
                            AppState.defaultLongitude);
                }

                @Override
                public void onError(Throwable e) {
                    // Failures are only logged, and the previous thresholds stay in place.
                    Logger.log("queryFeverThreshold " + "获取温度阈值出错 ："+ e.getMessage());
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }


    @Override
    public void stopLoading() {
        model.onServerInfoLoaded(new BaseObserver<WXServerInfo>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull WXServerInfo response) {
                if (response != null) {
                    // A non-blank domain takes precedence over the ip address; if both are null or
                    // blank, only the trailing-slash step below can change the address.
                    if (response.getDomain() != null && response.getDomain().trim().length() > 0) {
                        BaseServer.WXHTTPSADDRESS = response.getDomain();
                        // Prefixes BaseServer.HTTPS only when the value starts with neither scheme
                        // constant, so an address that already has a scheme is kept as it is.
                        if (!BaseServer.WXHTTPSADDRESS.startsWith(BaseServer.HTTP) && !BaseServer.WXHTTPSADDRESS.startsWith(BaseServer.HTTPS)) {
                            BaseServer.WXHTTPSADDRESS = BaseServer.HTTPS + BaseServer.WXHTTPSADDRESS;
                        }
                    } else if (response.getIp_addr() != null && response.getIp_addr().trim().length() > 0) {
                        // Joins address and port with a colon; for example, host h and port 8443
                        // give h:8443 before the scheme is added.
                        BaseServer.WXHTTPSADDRESS = response.getIp_addr() + ":" + response.getPort();
                        if (!BaseServer.WXHTTPSADDRESS.startsWith(BaseServer.HTTP) && !BaseServer.WXHTTPSADDRESS.startsWith(BaseServer.HTTPS)) {
                            BaseServer.WXHTTPSADDRESS = BaseServer.HTTPS + BaseServer.WXHTTPSADDRESS;
                        }
                    }
                    // Appends a slash only when one is missing, so later paths can be concatenated
                    // directly.
                    if (BaseServer.WXHTTPSADDRESS != null && !BaseServer.WXHTTPSADDRESS.endsWith("/")) {
                        BaseServer.WXHTTPSADDRESS += "/";
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void releaseResources() {
        model.onSnapshotLoaded(new BaseObserver<byte[]>() {
            @Override
            public void onSubscribe(Disposable t) {
            }

            @Override
            public void onNext(byte[] picture) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
