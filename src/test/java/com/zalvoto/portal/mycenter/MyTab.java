package com.zalvoto.portal.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.portal.R;
import com.zalvoto.portal.main.view.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the My tab's tests share: the tab's rows, the screens they open, the popups and confirmations they show. */
public final class MyTab {

    private MyTab() {
    }

    /** The row at position as the list shows it now, scrolled to and laid out; null while there is none. */
    public static View row(RecyclerView list, int position) {
        if (list.getAdapter() == null || position >= list.getAdapter().getItemCount()) {
            return null;
        }
        list.scrollToPosition(position);
        // the next frame lays the list out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The number of rows the list has (0 before its adapter is set). */
    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Clicks the row at position, as a tap on it does. */
    public static void click(RecyclerView list, int position) {
        // the program's guard against fast repeated taps lets it through
        ReflectionHelpers.setStaticField(Throttle.class, "lastTimedCallTime", 0L);
        ReflectionHelpers.setStaticField(Throttle.class, "lastCallTime", 0L);
        row(list, position).findViewById(R.id.cl_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the view id in the row at position. */
    public static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The second text (tv_dis) of each row. */
    public static List<String> subheads(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            texts.add(text(list, i, R.id.tv_dis));
        }
        return texts;
    }

    /** Shows the My tab and returns its list once its rows are there. */
    public static RecyclerView show(MainActivity main) {
        main.findViewById(R.id.iv_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = main.getSupportFragmentManager().findFragmentByTag("My").getView().findViewById(R.id.rv_menu);
        assertTrue(LoginFixture.await(() -> count(rows) == 6));
        return rows;
    }

    /** Clicks row position of the My tab and returns the screen it opens (shown under tag). */
    public static <T extends DialogFragment> T open(MainActivity main, int position, String tag) {
        click(show(main), position);
        @SuppressWarnings("unchecked")
        T screen = (T) main.getSupportFragmentManager().findFragmentByTag(tag);
        return screen;
    }

    /** The list of a screen, once it shows count rows. */
    public static RecyclerView rows(DialogFragment screen, int count) {
        RecyclerView rows = screen.getView().findViewById(R.id.rv_menu);
        assertTrue(LoginFixture.await(() -> count(rows) == count));
        return rows;
    }

    /** Picks option index in the option popup that is up now. */
    public static void pick(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView options = (ListView) popup.getContentView();
        options.performItemClick(options.getAdapter().getView(index, null, options), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the confirmation that is up now (its message must be the given one): the right button, or the left one. */
    public static void confirm(String message, boolean yes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_message_dialog_message)).getText().toString());
        dialog.findViewById(yes ? R.id.tv_message_dialog_right : R.id.tv_message_dialog_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
