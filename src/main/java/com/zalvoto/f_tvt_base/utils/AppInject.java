/*
 * Loads module logic classes named in the asset ApplicationDelegate.xml and creates each through
 * reflection. Each new instance gets the Application, then onCreate. The instances are kept in
 * applicationMap, keyed by module name. applicationFlag records whether a module's onCreateLazy
 * has run, and findDelegateApplication runs it on the first lookup of each name. The remaining
 * static methods forward the DaoSession and Application lifecycle callbacks to every loaded
 * instance. The two maps are shared static state, and only findDelegateApplication is
 * synchronized.
 */
package com.zalvoto.f_tvt_base.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Xml;

import com.zalvoto.f_tvt_base.base.BaseAppLogic;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.bean.ApplicationBean;
import com.zalvoto.f_tvt_db.dao.DaoSession;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 模块Application管理类
 */
public final class AppInject {
    /**
     * A ModuleName that repeats in the XML keeps only the last instance created under it.
     */
    public static HashMap<String, BaseAppLogic> applicationMap = new HashMap<>();
    /**
     * false means the module's onCreateLazy has not run yet. Only modules present in
     * applicationMap get an entry.
     */
    public static HashMap<String, Boolean> applicationFlag = new HashMap<>();

    public static void inject(Application application) {
        AppInject.initAppLogicList(application);
    }

    /**
     * Each listed class must be a BaseAppLogic with a public no-argument constructor. Any class
     * that fails to load, construct or run onCreate is printed and skipped, and the rest still
     * load.
     */
    static void initAppLogicList(Application application) {
        ArrayList<ApplicationBean> applicationList = paserApplicationDelegateXML(application, "ApplicationDelegate.xml");
        for (int i = 0; i < applicationList.size(); i++) {
            try {
                Class delegateClass = Class.forName(applicationList.get(i).path);
                BaseAppLogic logic = (BaseAppLogic) delegateClass.newInstance();
                logic.setApplication(application);
                logic.onCreate();
                applicationMap.put(applicationList.get(i).moduleName, logic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Running this again creates fresh instances and puts false back for every loaded module,
        // so onCreateLazy would run again on the next lookup.
        for (Map.Entry<String, BaseAppLogic> entity : applicationMap.entrySet()) {
            applicationFlag.put(entity.getKey(), false);
        }
    }

    /**
     * 将创建好的DaoSession，分发到每个模块
     */
    public static void dispatchDaoSession(DaoSession daoSession) {
        for (Map.Entry<String, BaseAppLogic> entity : applicationMap.entrySet()) {
            entity.getValue().setDaoSession(daoSession);
        }
    }

    /**
     * 通过模块名称查询模块AppLogic实例
     *
     * @return 模块AppLogic实例
     */
    public static synchronized BaseAppLogic findDelegateApplication(String moduleName) {
        // The XML is parsed again only while no delegate is loaded, so a lookup of an unconfigured
        // name does not replace the running delegates.
        if (applicationFlag == null || applicationFlag.isEmpty()) {
            initAppLogicList(BaseApplication.getInstance());
        }

        if (applicationFlag != null) {
            // Example: the first lookup of a loaded module finds its flag false, sets it to true
            // and calls onCreateLazy. Later lookups see true and return the same instance. A name
            // with no flag entry skips this block, and the lookup returns null.
            if (applicationFlag.get(moduleName) != null && !applicationFlag.get(moduleName) && applicationMap != null && applicationMap.get(moduleName) != null) {
                applicationFlag.put(moduleName, true);
                applicationMap.get(moduleName).onCreateLazy();
            }
        }
        return applicationMap.get(moduleName);
    }

    /**
     * Each ApplicationDelegate start tag begins a new bean, and the ClassPath and ModuleName texts
     * fill the bean most recently begun. At the ApplicationDelegate end tag, the bean is kept only
     * if both values were found. A missing asset gives an empty list. A parse error returns the
     * beans collected before it.
     */
    static ArrayList<ApplicationBean> paserApplicationDelegateXML(Context context, String name) {
        XmlPullParser xmlParser = Xml.newPullParser();
        ApplicationBean bean = null;
        ArrayList<ApplicationBean> beanList = new ArrayList<>();
        try {
            InputStream inputStream = context.getResources().getAssets().open(name);
            xmlParser.setInput(inputStream, "UTF-8");
            int evtType = xmlParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_TAG:
                        String tag = xmlParser.getName();
                        if ("ApplicationDelegate".equals(tag)) {
                            bean = new ApplicationBean();
                        }
                        if ("ClassPath".equals(tag)) {
                            String classPath = xmlParser.nextText();
                            if (classPath != null && bean != null) {
                                bean.path = classPath;
                            }
                        }

                        if ("ModuleName".equals(tag)) {
                            String moduleName = xmlParser.nextText();
                            if (moduleName != null && bean != null) {
                                bean.moduleName = moduleName;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("ApplicationDelegate".equals(xmlParser.getName())) {
                            if (bean != null && bean.path != null && bean.moduleName != null) {
                                beanList.add(bean);
                            }
                        }

                        break;
                    default:
                        break;
                }
                evtType = xmlParser.next();
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beanList;
    }

    /**
     * This method and the three below call the same callback on every loaded module, in HashMap
     * iteration order, so no module order is guaranteed.
     */
    public static void onTerminate() {
        for (Map.Entry<String, BaseAppLogic> entity : applicationMap.entrySet()) {
            entity.getValue().onTerminate();
        }
    }

    public static void onLowMemory() {
        for (Map.Entry<String, BaseAppLogic> entity : applicationMap.entrySet()) {
            entity.getValue().onLowMemory();
        }
    }

    public static void onTrimMemory(int level) {
        for (Map.Entry<String, BaseAppLogic> entity : applicationMap.entrySet()) {
            entity.getValue().onTrimMemory(level);
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (Map.Entry<String, BaseAppLogic> entity : applicationMap.entrySet()) {
            entity.getValue().onConfigurationChanged(newConfig);
        }
    }
}
