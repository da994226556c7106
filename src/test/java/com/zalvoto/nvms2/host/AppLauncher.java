package com.zalvoto.nvms2.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.List;

import nat.standin.NatRelay;
import platform.standin.PlatformServer;

/**
 * Starts the program under Robolectric, its host here, as Android would: the Application from the manifest, then the
 * manifest's launcher activity, then each activity that the current screen starts, until none follows. Prints each
 * screen with its texts and the screen it reached. The permissions the manifest asks for are granted first, as a user
 * taps "allow" on the first start. The platform-server stand-in (stubs/server) runs meanwhile on 127.0.0.1, port 6093
 * (a free one when that is taken), and the NAT relay stand-in on port 7968 (likewise) with the server registered under
 * its serial number; the address, port, user and password to type on the login screen, and the relay's port and the
 * serial number for SN mode, are printed first.
 * Not a test (surefire runs *Test classes only).
 * Run: mvn -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        PlatformServer server = startServer();
        NatRelay relay = startRelay();
        relay.register(server);
        try {
            System.out.println("platform server stand-in: type address 127.0.0.1 and port " + server.getPort() + ", user "
                    + server.settings().user.name + " / " + server.settings().user.password);
            System.out.println("NAT relay stand-in (SN mode): type address 127.0.0.1 and port " + relay.getPort()
                    + ", serial number " + server.settings().sn);
            launchScreens();
        } finally {
            relay.stop();
            server.stop();
        }
    }

    /** The stand-in on the login screen's default port, or on a free one when another program holds that. */
    private static PlatformServer startServer() throws IOException {
        try {
            return PlatformServer.start(PlatformServer.DEFAULT_PORT);
        } catch (BindException e) {
            return PlatformServer.start(0);
        }
    }

    /** The relay on the port SN mode fills in, or on a free one when another program holds that. */
    private static NatRelay startRelay() throws IOException {
        try {
            return NatRelay.start(NatRelay.DEFAULT_PORT);
        } catch (BindException e) {
            return NatRelay.start(0);
        }
    }

    private void launchScreens() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            System.out.println("reached: the Application (the manifest names no launcher activity yet)");
            return;
        }
        grantRequestedPermissions(RuntimeEnvironment.getApplication());
        Intent next = main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        Activity screen = null;
        for (int step = 0; next != null && next.getComponent() != null && step < 5; step++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(type, next).setup().visible().get();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println("screen: " + type.getName());
            dump(screen.getWindow().getDecorView(), "  ");
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        System.out.println("reached: " + (screen == null ? "nothing" : screen.getClass().getName()));
    }

    /** Grants every permission the manifest requests (uses-permission). */
    static void grantRequestedPermissions(Application application) throws PackageManager.NameNotFoundException {
        PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            Shadows.shadowOf(application).grantPermissions(info.requestedPermissions);
        }
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent);
            }
        }
    }
}
