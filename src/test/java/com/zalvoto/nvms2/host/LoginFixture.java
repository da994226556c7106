package com.zalvoto.nvms2.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.portal.R;
import com.zalvoto.portal.login.view.LoginActivity;
import com.zalvoto.portal.main.view.MainActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nat.standin.NatRelay;
import platform.standin.PlatformServer;

/**
 * Logs in to the platform-server stand-in (stubs/server) through the real login screen, as a user does: types the
 * platform name, user, password, 127.0.0.1 and the server's port into LoginActivity, clicks login and waits for
 * MainActivity. As a rule it starts the server on a free port before each test and, after it, closes the screens it
 * opened, ends the program's connection (NetManager.stop(), what logout does) and stops the server. The NAT relay
 * stand-in runs alongside, with the server registered under its serial number (SN mode):
 * <pre>
 * &#64;Rule public final LoginFixture login = new LoginFixture();
 * ...
 * MainActivity main = login.logIn();           // the settings' user (admin / admin123), remember ticked
 * login.server().push(code, body);             // the server's side: pushes, received(), on(code, handler)
 * login.relay().getPort();                     // SN mode's address is 127.0.0.1 and this port
 * </pre>
 */
public class LoginFixture extends ExternalResource {

    /** what logIn() types into the platform name field */
    public static final String PLATFORM_NAME = "Stand-in";
    /** how long a login or another answer of the server may take */
    public static final long TIMEOUT_MS = 20000;

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private PlatformServer server;
    private NatRelay relay;

    @Override
    protected void before() throws Throwable {
        Host.awaitStart();
        // "the server's death was reported": set on the first report and reset by nothing in the program; a test
        // starts as a new process would, where the next death of the connection is reported again
        NetConfig.connected = false;
        // likewise the click throttles' last times that earlier tests of the class left: the host's clock starts
        // again with each test, so they would lie ahead
        for (String last : new String[]{"lastTimedCallTime", "lastCallTime", "lastBurstTime"}) {
            ReflectionHelpers.setStaticField(Throttle.class, last, 0L);
        }
        server = PlatformServer.start(0);
        relay = NatRelay.start(0);
        relay.register(server);
    }

    @Override
    protected void after() {
        closeScreens();
        NetManager.getInstance().stop();
        if (server != null) {
            server.stop();
        }
        if (relay != null) {
            relay.stop();
        }
    }

    /** Closes (destroys) the screens opened so far, newest first, as when the user leaves the program. */
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).close();
        }
        screens.clear();
    }

    public PlatformServer server() {
        return server;
    }

    public NatRelay relay() {
        return relay;
    }

    public String user() {
        return server.settings().user.name;
    }

    public String password() {
        return server.settings().user.password;
    }

    /** Starts an activity (as the system does with the intent a screen started) and closes it after the test. */
    public <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        screens.add(controller);
        return controller.setup().visible();
    }

    /** The controller of a screen this fixture opened (e.g. to hand it a new intent, as a single-top start does). */
    @SuppressWarnings("unchecked")
    public <T extends Activity> ActivityController<T> controllerOf(T screen) {
        for (ActivityController<? extends Activity> c : screens) {
            if (c.get() == screen) {
                return (ActivityController<T>) c;
            }
        }
        throw new IllegalArgumentException(screen + " was not opened by this fixture");
    }

    public LoginActivity openLogin() {
        return open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get();
    }

    /** Types into the login form; "remember" ticked or not. */
    public void type(LoginActivity login, String user, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.platform_name)).setText(PLATFORM_NAME);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((EditText) login.findViewById(R.id.address)).setText("127.0.0.1");
        ((EditText) login.findViewById(R.id.port)).setText(String.valueOf(server.getPort()));
        ((CompoundButton) login.findViewById(R.id.preview_checkbox)).setChecked(remember);
    }

    /**
     * Clicks login and waits until the login screen starts the main screen (its intent is returned) or shows a message
     * with no loading dialog left (null is returned; ShadowToast has the message).
     */
    public Intent submit(LoginActivity login) {
        ShadowToast.reset();
        login.findViewById(R.id.login_button).performClick();
        Intent[] main = new Intent[1];
        await(() -> {
            main[0] = nextStarted(MainActivity.class);
            return main[0] != null || (ShadowToast.shownToastCount() > 0
                    && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        });
        return main[0];
    }

    /** Logs in as the settings' user with "remember" ticked and returns the main screen it opens. */
    public MainActivity logIn() {
        LoginActivity login = openLogin();
        type(login, user(), password(), true);
        Intent next = submit(login);
        if (next == null) {
            throw new AssertionError("the login did not open the main screen; message: " + ShadowToast.getTextOfLatestToast());
        }
        return open(MainActivity.class, next).get();
    }

    /** Waits for the next intent that starts an activity of this type (others started before it are passed over). */
    public static Intent awaitStarted(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        await(() -> (found[0] = nextStarted(type)) != null);
        return found[0];
    }

    private static Intent nextStarted(Class<? extends Activity> type) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Runs the main looper while background threads go on until the condition holds (true) or TIMEOUT_MS passed. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Host.idleFor(20);
        }
        return true;
    }
}
