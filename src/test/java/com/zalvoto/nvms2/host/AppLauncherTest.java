package com.zalvoto.nvms2.host;

import static org.junit.Assert.assertTrue;

import com.zalvoto.portal.login.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.standin.Settings;

/**
 * The start command (AppLauncher) runs the platform-server and NAT relay stand-ins, says what to type on the login
 * screen (SN mode too) before the first screen, and reaches the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncherTest {

    @Test
    public void theStartCommandPrintsWhereTheServerStandInListensAndReachesTheLoginScreen() throws Exception {
        Settings settings = Settings.load();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The old stream is restored in `finally`, so a failing launch does not leave later tests
        // writing into this buffer.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            new AppLauncher().launch();
        } finally {
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");

        // Any port is accepted because the launcher may fall back to a free port. The user and
        // password are quoted so any regex characters in them match literally.
        Matcher typing = Pattern.compile("type address 127\\.0\\.0\\.1 and port (\\d+), user "
                + Pattern.quote(settings.user.name + " / " + settings.user.password)).matcher(text);
        assertTrue(text, typing.find());
        Matcher sn = Pattern.compile("SN mode\\): type address 127\\.0\\.0\\.1 and port \\d+, serial number "
                + Pattern.quote(settings.sn)).matcher(text);
        assertTrue(text, sn.find());
        // `indexOf` finds the first `screen:` line. It must come after both matches end, and if no
        // screen was printed, -1 fails the check.
        assertTrue(text, text.indexOf("screen: ") > Math.max(typing.end(), sn.end()));
        assertTrue(text, text.contains("reached: " + LoginActivity.class.getName()));
    }
}
