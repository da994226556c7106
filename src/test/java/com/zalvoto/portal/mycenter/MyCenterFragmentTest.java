package com.zalvoto.portal.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.nvms2.host.Host;
import com.zalvoto.portal.R;
import com.zalvoto.portal.login.view.LoginActivity;
import com.zalvoto.portal.password.view.PasswordModifyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The user centre lists avatar, user name and change password; its third row opens the password change.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCenterFragmentTest {

    @Test
    public void theThirdRowOpensThePasswordChange() {
        Host.awaitStart();
        ActivityController<LoginActivity> host = Robolectric.buildActivity(LoginActivity.class).setup();
        MyCenterFragment center = MyCenterFragment.applyWindowParams();
        center.show(host.get().getSupportFragmentManager(), "MyCenterFragment");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = center.getView().findViewById(R.id.rv_menu);
        // the rows are built on a background thread
        for (long end = System.currentTimeMillis() + 10000; rows.getAdapter() == null && System.currentTimeMillis() < end; ) {
            Host.idleFor(50);
        }
        Host.idleFor(50);
        assertEquals(3, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(2);
        assertEquals(host.get().getString(R.string.portal_str_title_psw_modify),
                ((TextView) row.itemView.findViewById(com.zalvoto.f_tvt_base.R.id.tv_title)).getText().toString());
        row.itemView.findViewById(com.zalvoto.f_tvt_base.R.id.cl_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(host.get().getSupportFragmentManager().findFragmentByTag("ModifyPSWFragment") instanceof PasswordModifyFragment);
        host.pause().stop().destroy();
    }
}
