/*
 * Connects to a device server from a saved login and registers the resulting device in the shared
 * GlobalUnit state. getLastLoginInfo reads the saved login with the largest id from the greenDAO
 * session, connectDevice turns a login into a DeviceItem and saves the login, and registerDevice
 * adds that item to the global server and spare-device lists and emits its address. Both
 * Observables do their work only when subscribed. connectDevice keeps one ServerBase in fields
 * that every subscription on this instance shares.
 */
package app.login.impl;

import app.login.contract.DeviceLoginPresenter;

import com.zalvoto.b_tvt_live.DelegateApplication;
import com.zalvoto.f_tvt_db.dao.LoginInfoDao;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.network.GlobalUnit;
import com.beldevo.network.ServerBase;
import com.beldevo.other.DeviceItem;
import com.beldevo.platform.ServerPlatform;
import com.zalvoto.f_tvt_base.bean.nvms.TypeCheck;

import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.Observable;

import java.util.List;

public class LoginPresenterImpl extends DeviceLoginPresenter {
    /**
     * Created on connect and reused while the login's user name and password stay the same.
     */
    private ServerBase server = null;
    /**
     * Credentials the current server was built with; connectDevice compares them with each new
     * login to decide whether the server can be reused.
     */
    private String serverUserName = null;
    private String serverPassword = null;

    /**
     * Null-safe equality: two nulls count as equal, and a null never equals a non-null string.
     */
    private static boolean sameText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Returns the row id from insertOrReplace, so saving the same login again replaces the row
     * rather than adding a duplicate.
     */
    private long saveLoginInfo(LoginInfo loginInfo) {
        Logger.log("saveInfo: succ");
        // Logs user name, port, address and platform name only; the password is left out of the
        // log.
        Logger.log("saveInfo: " + loginInfo.getUserName() + ", " + loginInfo.getPort() + ", " + loginInfo.getAddress() + ", " + loginInfo.getPlatformName());
        return DelegateApplication.getDelegate().daoSession.getLoginInfoDao().insertOrReplace(loginInfo);
    }

    /**
     * Reads a single saved login info, ordered by id
     *
     * @return login info, or null if there is none or the query fails
     */
    @Override
    public LoginInfo getLastLoginInfo() {
        try {
            QueryBuilder<LoginInfo> qb = DelegateApplication.getDelegate().daoSession.getLoginInfoDao().queryBuilder();
            // Descending id order with a limit of one keeps only the row with the largest id.
            qb.orderDesc(new org.greenrobot.greendao.Property[]{LoginInfoDao.Properties.Id});
            qb.limit(1);
            List temp = qb.list();
            LoginInfo loginInfo = null;
            // An empty table leaves loginInfo null, which this method returns as-is.
            if (temp != null && temp.size() > 0) {
                Logger.log("temp size = " + temp.size());
                loginInfo = (LoginInfo) temp.get(0);
            }
            Logger.log("info = " + (loginInfo == null ? "null" : loginInfo.toString()));
            return loginInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The null check runs when this method is called, not on subscription. When start() calls it
     * inside concatMap, the thrown exception still reaches the subscriber's onError.
     */
    @Override
    public Observable<DeviceItem> connectDevice(LoginInfo loginInfo) {
        if (loginInfo == null) {
            throw new IllegalArgumentException("Illegal user");
        }
        // Nothing connects until subscription, and each new subscription runs a fresh connection
        // attempt with the same login.
        return Observable.create(emitter -> {
            // The cached server is rebuilt when none exists or when the user name or password
            // differs. For example, the same user with a new password gets a new ServerPlatform.
            if (server == null || !sameText(serverUserName, loginInfo.getUserName())
                    || !sameText(serverPassword, loginInfo.getPassword())) {
                server = new ServerPlatform(loginInfo.getUserName(), loginInfo.getPassword());
                serverUserName = loginInfo.getUserName();
                serverPassword = loginInfo.getPassword();
            }
            // For address "host" and port "6036" this gives "host:6036", and 6036 is passed as
            // both the command and the data port.
            String strServerAddress = loginInfo.getAddress() + ":" + loginInfo.getPort();
            // A non-numeric port throws NumberFormatException inside the create lambda, and RxJava
            // delivers it as onError.
            int serverPort = Integer.parseInt(loginInfo.getPort());
            int RSUTypeValue = TypeCheck.GetRSUTypeValue();
            DeviceItem deviceItem = server.createConnection(RSUTypeValue, strServerAddress, serverPort, serverPort);
            // A null item ends the stream with an error before the login is saved.
            if (deviceItem == null) {
                emitter.onError(new IllegalArgumentException("Illegal user"));
                return;
            }
            // The item is filled in, marked logged in, made the global device and backed up only
            // when its client reports exactly the requested address. Otherwise it is still saved
            // and emitted, but without those fields set.
            if (deviceItem.m_ServerClient.GetServerAddress().equals(strServerAddress)) {
                deviceItem.m_strServerName = loginInfo.getPlatformName();
                deviceItem.m_strServerAddress = strServerAddress;
                deviceItem.m_strUserName = loginInfo.getUserName();
                deviceItem.m_strPassword = loginInfo.getPassword();
                deviceItem.m_iServerCmdPort = serverPort;
                deviceItem.m_iServerDataPort = serverPort;

                Logger.logWithTag(className, "onMyDeviceLoginStateChanged: name" + deviceItem.m_strServerName + ",address:" + deviceItem.m_strServerAddress);
                deviceItem.m_bLoginState = true;
                GlobalUnit.m_GlobalItem.setDeviceItem(deviceItem);
                GlobalUnit.m_GlobalItem.BackupDeviceToJson(false);
            }
            // The login is saved for any non-null item, whether or not the address check above
            // matched.
            saveLoginInfo(loginInfo);
            emitter.onNext(deviceItem);
            emitter.onComplete();
        });
    }

    /**
     * Validates the item on subscription and reports a null item or a null address as onError. A
     * valid item is added to the server and spare lists, then either synced or backed up, and
     * finally its address is emitted.
     */
    @Override
    public Observable<String> registerDevice(DeviceItem item) {
        return Observable.create(emitter -> {
            if (item == null) {
                Logger.logWithTag(className, "item is null");
                emitter.onError(new IllegalArgumentException("item is null"));
                return;
            }
            // The address is required because it is both passed to AddSpareDevice and emitted as
            // this stream's value.
            if (item.m_strServerAddress == null) {
                Logger.logWithTag(className, "ServerAddr is null");
                emitter.onError(new IllegalArgumentException("ServerAddr is null"));
                return;
            }
            Logger.logWithTag(className, "onDeviceLoginStateChanged: add name " + item.m_strServerName);
            GlobalUnit.m_GlobalItem.AddServerItem(item);
            // add spare device
            GlobalUnit.m_GlobalItem.Valid2SpareDevice();
            GlobalUnit.m_GlobalItem.AddSpareDevice(item.m_strServerAddress, item.m_strServerName, item.m_strUserName, item.m_strPassword);

            // With auto sync on, the device list is synced; otherwise it is only backed up
            // locally.
            if (GlobalUnit.m_bAutoSyn) {
                GlobalUnit.m_GlobalItem.SynDeviceList();
            } else
                GlobalUnit.m_GlobalItem.BackupDeviceToJson(false);

            // This address is what start() hands to the view's onDeviceAddressReady.
            emitter.onNext(item.m_strServerAddress);
            emitter.onComplete();
        });
    }
}
