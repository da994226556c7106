package com.zalvoto.portal.main.view.alarm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.R;
import com.zalvoto.portal.main.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzExploreTest {
    @Rule
    public final LoginFixture login = new LoginFixture();

    static void dump(View v, String indent) {
        String s = indent + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility();
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        System.out.println(s);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void explore() {
        MainActivity main = login.logIn();
        LoginFixture.await(() -> false == true || System.currentTimeMillis() < 0);
        for (int i = 0; i < 50; i++) com.zalvoto.nvms2.host.Host.idleFor(40);
        View home = main.getSupportFragmentManager().findFragmentByTag("Home").getView();
        dump(home, "");
        main.findViewById(R.id.iv_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50; i++) com.zalvoto.nvms2.host.Host.idleFor(40);
        View dev = main.getSupportFragmentManager().findFragmentByTag("Device").getView();
        dump(dev, "");
    }
}
