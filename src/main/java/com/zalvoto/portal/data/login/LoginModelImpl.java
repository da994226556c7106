/*
 * Implements the portal's login model on top of the greenDAO LoginInfo table, shared preferences,
 * packaged assets and NetManager commands. Saved logins are read and written through the DAO
 * session held by DelegateApplication. Login runs as a chain: login stores the target address in
 * NetConfig and BaseServer, connectAuthServer sends the device type to the AUTH server, and its
 * reply triggers sendLoginRequest, which sends the login command and records hashed account data.
 * queryVersion is a separate READY request that yields either a plain version number or a
 * configuration pack stored in AppState. requestServerInfo filters the packaged menu list on an IO
 * thread and persists it through saveMenus before passing it to the observer.
 */
package com.zalvoto.portal.data.login;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.zalvoto.f_tvt_base.bean.menu.Menu;
import com.zalvoto.f_tvt_base.bean.menu.MenuBean;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.observer.ServerMessageObserver;
import com.zalvoto.f_tvt_base.utils.AlarmUtils;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.AssetUtils;
import com.zalvoto.f_tvt_base.utils.DeviceUtils;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.dao.LoginInfoDao;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.f_tvt_db.d.ByteConverter;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_log.PrefKeys;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_net.protocol.ServerType;
import com.zalvoto.f_tvt_net.retrofit.bean.BaseServer;
import com.zalvoto.f_tvt_net.socket.bean.DeviceTypeInfo;
import com.zalvoto.f_tvt_security.crypto.EncodeUtil;
import com.zalvoto.f_tvt_security.auth.AuthSession;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.data.api.LoginModel;
import com.zalvoto.portal.device.RequestBuilder2;
import com.zalvoto.f_tvt_base.login.bean.LoginResponse;
import com.zalvoto.f_tvt_base.login.bean.ReadyInfo;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Has no fields of its own, so every method reads and writes shared state instead: the DAO
 * session, PreferenceUtils, and static fields in NetConfig, BaseServer and AppState.
 */
public class LoginModelImpl extends LoginModel {


    @Override
    public List<LoginInfo> loadSavedLogins() {
        // Returns every LoginInfo row with no filter or ordering.
        return DelegateApplication.getInstance().daoSession.getLoginInfoDao().loadAll();
    }

    @Override
    public List<LoginInfo> findLoginInfos(LoginInfo loginInfo) {
        // Deletes the given row first, so the list returned by loadSavedLogins no longer contains
        // it.
        DelegateApplication.getInstance().daoSession.getLoginInfoDao().delete(loginInfo);
        return loadSavedLogins();
    }

    @Override
    public void removeLoginInfo(LoginInfo loginInfo) {
        // Despite the method name, this stores the record: at most one earlier row with the same
        // platform name is replaced by the given one.
        Logger.info("saveInfo: succ");
        Logger.info("saveInfo: " + loginInfo.getUserName() + ", " + loginInfo.getPort() + ", " + loginInfo.getAddress() +
                ", " + loginInfo.getPlatformName());
        try {
            LoginInfoDao dao = DelegateApplication.getInstance().daoSession.getLoginInfoDao();
            QueryBuilder query = dao.queryBuilder();
            // Platform name is the match key, so saving a login for a platform that already has a
            // row overwrites that row instead of adding a second one.
            query.where(LoginInfoDao.Properties.PlatformName.eq(loginInfo.getPlatformName()), new WhereCondition[0]);
            List<LoginInfo> loginInfoList = query.list();
            // Only the first match is deleted; if the table already holds two rows with this
            // platform name, one of them remains after the insert.
            if (loginInfoList != null && loginInfoList.size() > 0) {
                dao.delete(loginInfoList.get(0));
            }

            dao.insert(loginInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LoginInfo getCurrentLogin() {
        QueryBuilder query = DelegateApplication.getInstance().daoSession.getLoginInfoDao().queryBuilder();
        // Sorting by Id descending makes the first row the one with the highest Id.
        query.orderDesc(LoginInfoDao.Properties.Id);
        List<LoginInfo> loginInfoList = query.list();
        if (loginInfoList != null && loginInfoList.size() > 0) {
            return loginInfoList.get(0);
        }
        // With an empty table an empty LoginInfo is returned instead of null, so callers must
        // check its fields rather than the reference.
        return new LoginInfo();
    }


    public void saveMenus(Context context, String menuStr) {
        // Runs the added-menu store before the all-menu store; on a first run both can copy the
        // same asset to the same target file name.
        saveAddedMenus(context, menuStr);
        saveAllMenus(context, menuStr);
    }

    /**
     * 保存手机版中可供用户添加的菜单信息，首次保存时将相应的插件拷贝至本地，并最多保留前11项；
     * 已有保存记录时，将不在当前菜单中的项删除
     *
     * @param menuStr            String数据类型
     * @param context            Context上下文对象
     */
    private void saveAddedMenus(Context context, String menuStr) {
        // A null from parsing ends the method with nothing written.
        List<MenuBean> menus = JSON.parseArray(menuStr, MenuBean.class);
        if (menus == null) {
            return;
        }

        // A missing "sp_added_menu" value marks the first run; only then are new menus copied and
        // stored, while later runs only prune the saved list.
        String menuString = PreferenceUtils.getStringWithDefault(context, "sp_added_menu", null);
        if (menuString == null) {
            for (int i = 0; i < menus.size(); ++i) {
                // addState 2 marks entries in the added list; saveAllMenus sets 1 on its copy of
                // the same menus.
                menus.get(i).addState = 2;
                // Only non-local menus with a non-empty appId and asset name get a package copied;
                // others keep whatever localPath came from the JSON.
                if (!menus.get(i).isLocal && menus.get(i).appId != null && !menus.get(i).appId.isEmpty()) {
                    if (menus.get(i).assetsName != null && !menus.get(i).assetsName.isEmpty()) {
                        // The target file is named after appId plus the asset's own extension, so
                        // an asset with another extension is not copied and gets no localPath.
                        if (menus.get(i).assetsName.endsWith(".wgt")) {
                            String filePath = FileUtils.getHybridPackagePath(context);
                            menus.get(i).localPath = AssetUtils.copyAssetToFile(context, menus.get(i).assetsName,
                                    filePath, menus.get(i).appId + ".wgt");
                        } else if (menus.get(i).assetsName.endsWith(".zip")) {
                            String releasePath = FileUtils.getHybridPackagePath(context);
                            menus.get(i).localPath = AssetUtils.copyAssetToFile(context, menus.get(i).assetsName,
                                    releasePath, menus.get(i).appId + ".zip");
                        }
                    }
                }
            }
            List<MenuBean> addedMenus = menus;
            // Example: with 15 parsed menus, subList(0, 11) keeps indices 0 to 10 and the other 4
            // are not stored in the added list.
            if (addedMenus.size() > 11) {
                addedMenus = addedMenus.subList(0, 11);
            }
            String menuArrayString = JSON.toJSONString(addedMenus);
            // The JSON is stored Base64-encoded; the else branch decodes it with Android's
            // Base64.DEFAULT before parsing.
            menuArrayString = ByteConverter.encodeBase64(menuArrayString.getBytes());
            PreferenceUtils.putValue(context, "sp_added_menu", menuArrayString);
        } else {
            // Reads the key again; if it has vanished since the first check, the method stops
            // without writing.
            menuString = PreferenceUtils.getStringWithDefault(context, "sp_added_menu", null);
            if (menuString == null) {
                return;
            }
            byte[] menuBytes = Base64.decode(menuString, Base64.DEFAULT);
            String localMenuString = new String(menuBytes);
            List<MenuBean> localMenus = JSON.parseArray(localMenuString, MenuBean.class);
            if (localMenus == null) {
                return;
            }

            List<MenuBean> removeMenus = new ArrayList<>();
            // A saved entry survives only when some entry in the new menu list has an equal appId;
            // a saved entry with a null appId never matches and is always removed.
            for (int i = 0; i < localMenus.size(); ++i) {
                boolean menuExist = false;
                for (int j = 0; j < menus.size(); ++j) {
                    if (localMenus.get(i).appId != null && localMenus.get(i).appId.equals(menus.get(j).appId)) {
                        menuExist = true;
                        break;
                    }
                }
                if (!menuExist) {
                    removeMenus.add(localMenus.get(i));
                }
            }

            // Removal is done after the scan so the list is not changed while it is being indexed.
            for (int i = 0; i < removeMenus.size(); ++i) {
                localMenus.remove(removeMenus.get(i));
            }

            // Menus that are new in menuStr are not added here; only the pruned saved list is
            // written back.
            String menuArrayString = JSON.toJSONString(localMenus);
            menuArrayString = ByteConverter.encodeBase64(menuArrayString.getBytes());
            PreferenceUtils.putValue(context, "sp_added_menu", menuArrayString);
        }
    }

    /**
     * 将插件版本号与菜单数组保存
     *
     * @param menuStr String数据类型
     * @param context Context上下文对象
     */
    private void saveAllMenus(Context context, String menuStr) {
        // Parses menuStr separately from saveAddedMenus, so changes made there to addState or
        // localPath do not carry over to this list.
        List<MenuBean> menus = JSON.parseArray(menuStr, MenuBean.class);
        if (menus == null) {
            return;
        }

        for (int i = 0; i < menus.size(); ++i) {
            menus.get(i).addState = 1;
            if (!menus.get(i).isLocal && menus.get(i).appId != null && !menus.get(i).appId.isEmpty()) {
                if (menus.get(i).assetsName != null && !menus.get(i).assetsName.isEmpty()) {
                    if (menus.get(i).assetsName.endsWith(".wgt")) {
                        String filePath = FileUtils.getHybridPackagePath(context);
                        // The last installed version of each package is kept under a preference
                        // whose key is the menu's appId.
                        String menuVersion = PreferenceUtils.getStringWithDefault(context, menus.get(i).appId,
                                null);
                        // No stored version means the package has not been installed: record the
                        // version and copy the asset.
                        if (menuVersion == null) {
                            PreferenceUtils.putValue(context, menus.get(i).appId, menus.get(i).version);
                            menus.get(i).localPath = AssetUtils.copyAssetToFile(context, menus.get(i).assetsName,
                                    filePath, menus.get(i).appId + ".wgt");
                        } else if (!menus.get(i).version.equals(menuVersion)) {
                            PreferenceUtils.putValue(context, menus.get(i).appId, menus.get(i).version);
                            // The deleted path matches the name used by the copy below, appId plus
                            // ".wgt" in the hybrid package directory.
                            File appFile = new File(filePath, menus.get(i).appId + ".wgt");
                            if (appFile.exists()) {
                                appFile.delete();
                            }
                            if (FileUtils.hasModuleFiles(context, menus.get(i).appId)) {
                                File patchFile = new File(FileUtils.getOrCreateSubDir(context, menus.get(i).appId));
                                FileUtils.deleteFolder(patchFile);
                            }
                            menus.get(i).localPath = AssetUtils.copyAssetToFile(context, menus.get(i).assetsName,
                                    filePath, menus.get(i).appId + ".wgt");
                        }
                    } else if (menus.get(i).assetsName.endsWith(".zip")) {
                        String releasePath = FileUtils.getHybridPackagePath(context);
                        String menuVersion = PreferenceUtils.getStringWithDefault(context, menus.get(i).appId,
                                null);
                        if (menuVersion == null) {
                            PreferenceUtils.putValue(context, menus.get(i).appId, menus.get(i).version);
                            menus.get(i).localPath = AssetUtils.copyAssetToFile(context, menus.get(i).assetsName,
                                    releasePath, menus.get(i).appId + ".zip");
                        } else if (!menus.get(i).version.equals(menuVersion)) {
                            PreferenceUtils.putValue(context, menus.get(i).appId, menus.get(i).version);
                            File appFile = new File(releasePath, menus.get(i).appId + ".zip");
                            if (appFile.exists()) {
                                appFile.delete();
                            }
                            if (FileUtils.hasModuleFiles(context, menus.get(i).appId)) {
                                File patchFile = new File(FileUtils.getOrCreateSubDir(context, menus.get(i).appId));
                                FileUtils.deleteFolder(patchFile);
                            }
                            menus.get(i).localPath = AssetUtils.copyAssetToFile(context, menus.get(i).assetsName,
                                    releasePath, menus.get(i).appId + ".zip");
                        }
                    }
                }
            }
        }

        String menuArrayString = JSON.toJSONString(menus);
        menuArrayString = ByteConverter.encodeBase64(menuArrayString.getBytes());
        // The whole list, including entries with no package, is stored Base64-encoded under
        // "sp_all_menu".
        PreferenceUtils.putValue(context, "sp_all_menu", menuArrayString);
    }

    private boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Only the language code is checked, so any region of a language ending in "zh" counts as
        // Chinese.
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    @Override
    public void requestServerInfo(final Context context, final BaseObserver<String> observer) {
        // The locale is read on the calling thread, before the work below is moved to the IO
        // scheduler.
        boolean isChinserLocale = isChineseLocale(context);
        // The body reads, filters, renames and saves the menus on an IO thread, then delivers the
        // resulting JSON to the observer on the main thread; saveMenus has finished before onNext
        // is called.
        Observable.<String>create(emitter -> {
            Logger.info("准备读取本地Menu");
            String filePath = "json/Menu.json";
            String menuStr = AssetUtils.readAssetText(DelegateApplication.getInstance().mApplication, filePath);
            Logger.info("menuStr = " + menuStr);
            // If the asset text does not parse to a list, the filtering is skipped and the raw
            // text is saved and emitted as it is.
            List<MenuBean> menuList = JSON.parseArray(menuStr, MenuBean.class);
            if (menuList != null) {
                // The loop runs backwards so that remove(i) does not shift any element that has
                // not been checked yet.
                for (int i = menuList.size() - 1; i >= 0; --i) {
                    // 语言为非中文环境时，地图功能不显示
                    if (!isChinserLocale && menuList.get(i).id == Menu.MAP.getId()) {
                        // Setting isDeprecated lets the check just below remove the map entry in
                        // the same pass.
                        menuList.get(i).isDeprecated = true;
                    }
                    if (menuList.get(i).isDeprecated) {
                        menuList.remove(i);
                    }
                }

                // 未通过校验时，将访客管理菜单删除
                if (!AuthSession.getInstance().isVerified()) {
                    // Only the first visitor-management entry found from the end is removed,
                    // because of the break.
                    for (int i = menuList.size() - 1; i >= 0; --i) {
                        if (menuList.get(i).id == Menu.VISITORMANAGER.getId()) {
                            menuList.remove(i);
                            break;
                        }
                    }
                }

                for (int i = 0; i < menuList.size(); i++) {
                    String name = Menu.getMenuName(menuList.get(i).id);
                    // Names with no value from Menu.getMenuName keep the name read from the JSON.
                    if (name != null)
                        menuList.get(i).name = name;
                }

                // The list is serialized again so that the filtering and renaming above reach
                // saveMenus and the observer.
                menuStr = JSON.toJSON(menuList).toString();
            }
            Logger.info("menu = " + menuStr);
            saveMenus(context, menuStr);
            // A null menu string is emitted as an empty string, since RxJava does not allow null
            // items in onNext.
            String finalMenu = menuStr == null ? "" : menuStr;
            emitter.onNext(finalMenu);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private void connectAuthServer(final LoginInfo loginInfo, final BaseObserver<LoginResponse> observer) {
        // The first AUTH command carries only the device type info; the login request is sent
        // after its reply.
        DeviceTypeInfo deviceTypeInfo = RequestBuilder2.buildDeviceTypeInfo();
        try {
            NetManager.getInstance().sendCommandReliable(ServerType.AUTH, null,
                    CommandType.NONE, deviceTypeInfo.serialize(), new BaseObserver<byte[]>() {

                        @Override
                        public void onNext(byte[] bytes) {
                            // An empty reply is accepted as a server without encryption; any
                            // reply, empty or not, leads on to the login request.
                            if (bytes == null || bytes.length <= 0) {
                                Logger.info("无加密类型平台");
                            } else {
                                // The first four reply bytes are read as a big-endian int and only
                                // logged; nothing here stores them.
                                Logger.info("获取加密随机数成功，date = " + ByteConverter.getInstance().readIntBigEndian(bytes));
                                Logger.info("本地管理随机数，date = " + AuthSession.getInstance().getSessionId());
                            }
                            AppState.zoomLevel = getSubCode();
                            // A ServerMessageObserver for the current default address is added to
                            // NetManager before the login request, so server messages are handled
                            // from that point on.
                            NetManager.getInstance().addObserver(new ServerMessageObserver(NetConfig.defaultServerAddress));
                            sendLoginRequest(loginInfo, observer);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors from the first step go straight to the caller's observer and
                            // no login request is sent.
                            observer.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            observer.onComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            observer.onError(e);
        }
    }


    @Override
    public void login(final LoginInfo loginInfo, final BaseObserver<LoginResponse> observer) {
        NetConfig.defaultServerAddress = loginInfo.getAddress() + ":" + loginInfo.getPort();
        BaseServer.SERVER_IP = loginInfo.getAddress();
        NetConfig.fallbackServerAddress = loginInfo.getAddress() + ":" + loginInfo.getPort();
        Logger.info("与认证服务器连接，并通知服务器，当前设备的连接类型");
        // The login observer is handed down the chain; its result arrives only after both AUTH
        // commands have replied.
        connectAuthServer(loginInfo, observer);
    }

    private void sendLoginRequest(final LoginInfo loginInfo, final BaseObserver<LoginResponse> observer) {
        Logger.info("与认证服务器连接完成，并已通知服务器连接类型，准备发送登录请求");
        try {
            // Unlike the device-type step, this uses sendCommand instead of sendCommandReliable.
            NetManager.getInstance().sendCommand(ServerType.AUTH, null,
                    CommandType.LOGIN, RequestBuilder2.buildLoginRequest(loginInfo).serialize(),
                    new BaseObserver<byte[]>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // The caller's observer receives this subscription's Disposable, so
                            // cancelling it can cancel the pending login command.
                            observer.onSubscribe(d);
                        }

                        @Override
                        public void onNext(byte[] bytes) {
                            try {
                                // The reply is decoded starting at offset 0; a decode failure is
                                // caught below and reported as an error.
                                LoginResponse loginResponse = LoginResponse.deserialize(bytes, 0);
                                Logger.info("解析登录返回数据成功，loginResponse = { " +
                                        " nodeID = " + loginResponse.nodeID +
                                        " remoteNodeID = " + loginResponse.remoteNodeID +
                                        " }");

                                // The node ID from the reply becomes the source ID used by
                                // NetConfig from here on.
                                NetConfig.sourceId = loginResponse.nodeID;

                                String oldAccount = PreferenceUtils.getStringValue(DelegateApplication.getInstance().
                                        mApplication, PrefKeys.userNameKey);
                                String oldAddress = PreferenceUtils.getStringValue(DelegateApplication.getInstance().
                                        mApplication, PrefKeys.addressKey);
                                // User name and address are compared as MD5 hashes, the same form
                                // written below; if either differs from what was saved,
                                // PreferenceUtils.clearAll runs before the new hashes are written,
                                // so the writes below are not cleared.
                                if (!(EncodeUtil.md5Hex(loginInfo.getUserName()).equals(oldAccount) &&
                                        (EncodeUtil.md5Hex(loginInfo.getAddress())).equals(oldAddress))) {
                                    PreferenceUtils.clearAll(DelegateApplication.getInstance().mApplication);
                                }

                                String account = EncodeUtil.md5Hex(loginInfo.getUserName());
                                String address = EncodeUtil.md5Hex(loginInfo.getAddress());
                                PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication,
                                        PrefKeys.userNameKey, account);
                                PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication,
                                        PrefKeys.addressKey, address);

                                // "sp_app_id" is made only once: if it is missing it becomes MD5
                                // of the app version name followed by the two hashes; later logins
                                // keep the stored value.
                                String appId = PreferenceUtils.getStringWithDefault(DelegateApplication.
                                        getInstance().mApplication, "sp_app_id", null);
                                if (appId == null) {
                                    appId = DeviceUtils.getAppVersionName(DelegateApplication.getInstance().
                                            mApplication);
                                    String key = account + address;
                                    appId = EncodeUtil.md5Hex(appId + key);
                                    PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication,
                                            "sp_app_id", appId);
                                }

                                // The response is passed on only after the preference updates
                                // above have finished.
                                observer.onNext(loginResponse);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Calls this inner observer's onError, which forwards the error to
                                // the caller's observer.
                                onError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            observer.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            observer.onComplete();
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
            observer.onError(e);
        }
    }

    @Override
    public void queryVersion(BaseObserver<Integer> observer) {
        ReadyInfo readyInfo = new ReadyInfo();
        // The READY request uses the null GUID and sets bNeedCfgPack to 1, so the reply may carry
        // a configuration pack instead of a version number.
        readyInfo.uniqueIdentifier = GUID.GetNullGUID();
        readyInfo.bNeedCfgPack = 1;
        try {
            NetManager.getInstance().sendCommand(ServerType.AUTH, null, CommandType.READY,
                    readyInfo.serialize(), new BaseObserver<byte[]>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Logger.info("观察者寿命延长至三分钟");
                            // The deadline passed is now plus 45 s plus 120 s, that is 165 000 ms
                            // ahead.
                            setTimestamp(System.currentTimeMillis() + 45 * 1000 + 120 * 1000);
                        }

                        @Override
                        public void onNext(byte[] bytes) {
                            // An empty reply is only logged; the caller's observer gets no value
                            // for it.
                            if (bytes == null || bytes.length == 0) {
                                Logger.info("loadServerResource success bytes is empty");
                                return;
                            }
                            // A reply of exactly four bytes is a version number, read big-endian
                            // and passed on as it is.
                            if (bytes.length == 4) {
                                int version = ByteConverter.getInstance().readIntBigEndian(bytes);
                                observer.onNext(version);
                                return;
                            } else {
                                Logger.info("loadServerResource success bytes.length = " + bytes.length);
                                ConfigPack configPack = new ConfigPack();
                                int nSrcLen = -1;

                                try {
                                    // 以 "ZZZ_" 开头时，随后4字节为解压后的数据长度
                                    if (bytes.length >= 8) {
                                        if (bytes[0] == 90 && bytes[1] == 90 && bytes[2] == 90 && bytes[3] == 0x5f) {
                                            nSrcLen = ByteConverter.getInstance().readIntAt(bytes, 4);
                                        }
                                    }
                                    configPack.setCallback(null);

                                    // With a valid session, a payload that has the header loses
                                    // its first 8 bytes and is AES-decrypted with the session
                                    // digest, then unzipped to nSrcLen bytes; e.g. a 100-byte
                                    // reply whose header gives 500 has 92 bytes decrypted and
                                    // unzipped to 500. Without the header the whole reply is
                                    // decrypted.
                                    if (AuthSession.getInstance().isValid()) {
                                        if (nSrcLen > 0) {
                                            byte[] newByte = new byte[bytes.length - 8];
                                            System.arraycopy(bytes, 8, newByte, 0, bytes.length - 8);
                                            byte[] newByte1 = EncodeUtil.decryptAes(newByte, newByte.length, AuthSession.getInstance().getDigest(), true);
                                            newByte1 = EncodeUtil.unzip(newByte1, newByte1.length, nSrcLen);
                                            Logger.info("loadServerResource success newByte1.length = " + newByte1.length);
                                            configPack.SetConfigBlockByID(newByte1, newByte1.length, 0, NetConfig.fallbackServerAddress);
                                        } else {
                                            byte[] newByte = EncodeUtil.decryptAes(bytes, bytes.length, AuthSession.getInstance().getDigest(), true);
                                            Logger.info("loadServerResource success newByte.length = " + newByte.length);
                                            configPack.SetConfigBlockByID(newByte, newByte.length, 0, NetConfig.fallbackServerAddress);
                                        }
                                    } else {
                                        // Without a valid session the bytes are given to the
                                        // config pack as received, header included if present.
                                        configPack.SetConfigBlockByID(bytes, bytes.length, 0, NetConfig.fallbackServerAddress);
                                    }

                                    // The new pack is stored in AppState before the device groups
                                    // are updated, since the groups are read through AlarmUtils
                                    // afterwards.
                                    AppState.currentConfig = configPack;

                                    NetManager.getInstance().updateDeviceGroups(AlarmUtils.getEmptyServerIds(), AlarmUtils.getTransferServerIds(),
                                            AlarmUtils.getAlarmServerIds(), AlarmUtils.getAIServerIds(), AlarmUtils.getStorageServerIds());
                                    Logger.info("后台拉取新配置完成");
                                    int ready = 9999;
                                    // A config pack is reported by the fixed value 9999 instead of
                                    // a version number.
                                    observer.onNext(ready);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A failure while parsing, decrypting or unzipping goes
                                    // through this observer's onError to the caller.
                                    onError(e);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            observer.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            observer.onComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            observer.onError(e);
        }
    }

    @Override
    public boolean checkInput(String userName, String platformName, String address) {
        // The result is true only when a saved row with this platform name exists and its address
        // differs from the given one; no row, or the same address, gives false.
        boolean bExist = true;
        QueryBuilder query = DelegateApplication.getInstance().daoSession.getLoginInfoDao().queryBuilder();
        query.where(LoginInfoDao.Properties.PlatformName.eq(platformName), new WhereCondition[0]);
        List<LoginInfo> loginInfoList = query.list();
        String nullStr = "null";
        if (loginInfoList != null && loginInfoList.size() > 0) {
            // Only the first row with this platform name is compared, matching the single row
            // removeLoginInfo keeps per platform name.
            String dbAddress = loginInfoList.get(0).getAddress();
            bExist = !address.equals(dbAddress);
        } else {
            // The literal "null" is logged to mark that no row matched.
            Logger.log(className, "bExist: " + nullStr);
            bExist = false;
        }
        return bExist;
    }
}
