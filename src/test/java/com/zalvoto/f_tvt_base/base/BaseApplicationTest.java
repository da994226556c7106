/*
 * Checks what the Application does on start. The database must be open and empty. Every module
 * named in the `ApplicationDelegate.xml` asset must get a delegate of the listed class, holding
 * the same application and DaoSession. A lookup for an unlisted module must return null without
 * replacing delegates already running. `listedDelegates` parses that XML into a map from module
 * name to class name, and the first test compares each entry with what `AppInject` finds.
 */
package com.zalvoto.f_tvt_base.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import com.zalvoto.f_tvt_base.utils.AppInject;
import com.zalvoto.f_tvt_db.dao.DaoSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void startOpensTheDatabaseAndCreatesEveryListedModuleDelegate() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance());
        DaoSession session = app.getDaoSession();
        assertNotNull(session);
        assertTrue(((SQLiteDatabase) session.getDatabase().getRawDatabase()).isOpen());
        // A count of 0 shows the alarm table exists and starts empty.
        assertEquals(0, session.getAlarmBeanDao().count());

        Map<String, String> listed = listedDelegates(app);
        // The asset may list more modules than these. Only these eight are required, and every
        // listed entry is still checked below.
        assertTrue(listed.keySet().containsAll(Arrays.asList("b-tvt-portal", "b-tvt-live", "b-tvt-playback",
                "b-tvt-message", "b-tvt-web", "b-tvt-face", "b-tvt-uni", "b-tvt-vehicle")));
        for (Map.Entry<String, String> module : listed.entrySet()) {
            BaseAppLogic delegate = AppInject.findDelegateApplication(module.getKey());
            assertNotNull(module.getKey(), delegate);
            assertEquals(module.getValue(), delegate.getClass().getName());
            assertSame(app, delegate.mApplication);
            assertSame(session, delegate.daoSession);
        }
    }

    @Test
    public void lookingUpAnUnlistedModuleKeepsTheRunningDelegates() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        BaseAppLogic portal = AppInject.findDelegateApplication("b-tvt-portal");

        // The unlisted lookup sits between two portal lookups, so `assertSame` shows it neither
        // recreated nor dropped the existing delegate.
        assertNull(AppInject.findDelegateApplication("b-tvt-unlisted"));

        assertSame(portal, AppInject.findDelegateApplication("b-tvt-portal"));
        assertSame(app.getDaoSession(), portal.daoSession);
    }

    private static Map<String, String> listedDelegates(BaseApplication app) throws Exception {
        Map<String, String> modules = new LinkedHashMap<>();
        try (InputStream in = app.getAssets().open("ApplicationDelegate.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // `classPath` carries over between tags, so each `ModuleName` is paired with the most
            // recent `ClassPath` before it. A `ModuleName` with no `ClassPath` before it maps to
            // null. A module listed twice keeps its first position but takes the later class.
            String classPath = null;
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("ClassPath".equals(parser.getName())) {
                    // `nextText()` returns the element's text and moves to its end tag. `trim()`
                    // removes the whitespace that indentation adds.
                    classPath = parser.nextText().trim();
                } else if ("ModuleName".equals(parser.getName())) {
                    modules.put(parser.nextText().trim(), classPath);
                }
            }
        }
        return modules;
    }
}
