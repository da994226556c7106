package com.main.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.beldevo.activity.MainViewActivity;
import com.beldevo.network.LiveViewLayout;
import com.zalvoto.nvms2.host.LoginFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.standin.Command;

// throwaway check (not committed)
@RunWith(RobolectricTestRunner.class)
public class LegacyLiveScratchTest {
    @Rule
    public final LoginFixture login = new LoginFixture();

    @Test
    public void routeOpensTheOlderLiveViewAndRequestsTheChannel() throws Exception {
        com.zalvoto.f_tvt_log.Logger.debugMode = true;
        com.zalvoto.f_tvt_log.Logger.addPrinter((level, tag, msg) -> System.out.println("LOG " + tag + ": " + msg));
        login.logIn();
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "02:00:00:00:00:00");
        System.out.println("=== LOGGED IN");
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET", "android.permission.RECORD_AUDIO",
                "android.permission.VIBRATE", "android.permission.ACCESS_WIFI_STATE", "android.permission.CHANGE_WIFI_MULTICAST_STATE",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.CAMERA", "android.permission.READ_PHONE_STATE",
                "android.permission.WAKE_LOCK", "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.GET_TASKS");
        String channel = login.server().settings().devices.get(0).channels.get(0).id;
        for (String id : new String[]{login.server().settings().devices.get(0).id, channel}) {
            java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(20).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            b.put(com.zalvoto.f_tvt_db.bean.GUID.GetGUID(id).serialize());
            b.putInt(1);
            login.server().push(0xA02, b.array());
        }
        com.zalvoto.nvms2.host.Host.idleFor(500);
        login.server().clearReceived();
        ARouter.getInstance().build("/live/MainActivity")
                .withString("ARouter_key_channel", channel)
                .withInt("ARouter_key_play_type", 1)
                .navigation(RuntimeEnvironment.getApplication());
        Intent toMain = LoginFixture.awaitStarted(MainActivity.class);
        assertNotNull("route did not start /live/MainActivity", toMain);
        login.open(MainActivity.class, toMain);
        Intent toView = LoginFixture.awaitStarted(MainViewActivity.class);
        assertNotNull("MainViewActivity not started", toView);
        MainViewActivity view = login.open(MainViewActivity.class, toView).get();
        final View[] live = new View[1];
        LoginFixture.await(() -> (live[0] = view.findViewById(256)) != null);
        assertTrue("no LiveViewLayout: " + live[0], live[0] instanceof LiveViewLayout);
        for (String n : new String[]{"pendingChannelIndex", "playType", "initSucceeded"}) {
            java.lang.reflect.Field fld = MainViewActivity.class.getDeclaredField(n);
            fld.setAccessible(true);
            System.out.println("FIELD " + n + " = " + fld.get(view));
        }
        System.out.println("CHANNEL " + channel + " -> " + com.zalvoto.f_tvt_base.utils.AppState.currentConfig.getChannelInfo(com.zalvoto.f_tvt_db.bean.GUID.GetGUID(channel)));
        Command start = null;
        for (int i = 0; i < 200 && start == null; i++) {
            com.zalvoto.nvms2.host.Host.idleFor(50);
            start = login.server().awaitCommand(0x501, 1);
        }
        System.out.println("RECEIVED: " + login.server().received());
        assertNotNull("no live request (0x501)", start);
    }
}
