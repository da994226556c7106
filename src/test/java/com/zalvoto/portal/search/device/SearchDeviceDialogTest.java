/*
 * Logs in, opens the Devices tab's search dialog, and drives it through its text field and the
 * keyboard's search key. openSearch fills the main, dialog and searchText fields, so each test
 * calls it first. The first test finds devices and then channels by name, opens playback, follows
 * a state push and uses the type picker. The other two fill and clear the search history, check
 * its newest-first order and ten-entry limit, and check that a cleared history shrinks to its
 * padding.
 */
package com.zalvoto.portal.search.device;

import static com.zalvoto.portal.PortalViews.awaitNames;
import static com.zalvoto.portal.PortalViews.click;
import static com.zalvoto.portal.PortalViews.destination;
import static com.zalvoto.portal.PortalViews.later;
import static com.zalvoto.portal.PortalViews.nextStarted;
import static com.zalvoto.portal.PortalViews.row;
import static com.zalvoto.portal.PortalViews.text;
import static com.zalvoto.portal.PortalViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.R;
import com.zalvoto.portal.main.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import platform.standin.DeviceCommands;

/** The search of the Devices tab: devices or channels by name, the type picker and the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchDeviceDialogTest {

    /**
     * Channel id expected for the channel named Lobby; both the playback extra check and the state
     * push below rely on it.
     */
    private static final String LOBBY = "{C0000000-0000-0000-0000-000000000102}";

    @Rule
    public final LoginFixture login = new LoginFixture();

    private MainActivity main;
    private View dialog;
    private EditText searchText;

    private void openSearch() {
        main = login.logIn();
        main.findViewById(R.id.iv_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        later();
        main.getSupportFragmentManager().findFragmentByTag("Device").getView().findViewById(R.id.iv_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = main.getSupportFragmentManager().findFragmentByTag("SearchDeviceFragment").getView();
        searchText = dialog.findViewById(R.id.et_search);
    }

    /** Types the text and presses the keyboard's search key. */
    private void search(String text) {
        // Each search starts with no toast, so the message checks and shownToastCount() > 0 see
        // only what this search showed.
        ShadowToast.reset();
        searchText.setText(text);
        // Sends the search action as the keyboard's search key does; setting the text alone is not
        // treated as a search here.
        searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The channels shown under the first device found. */
    private static RecyclerView channelsOf(RecyclerView results) {
        // The channel list sits inside the first device row, so it exists only after that row is
        // expanded.
        return row(results, 0).findViewById(R.id.rv_channel);
    }

    private List<String> history() {
        // History entries are the child views of fl_history, read in their on-screen order through
        // each one's tv_name.
        ViewGroup tags = dialog.findViewById(R.id.fl_history);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            texts.add(text(tags.getChildAt(i), R.id.tv_name));
        }
        return texts;
    }

    @Test
    public void devicesAndChannelsAreFoundByNameAndOpenLiveAndPlayback() throws Exception {
        openSearch();
        TextView type = dialog.findViewById(R.id.tv_searchType);
        // The await's result is not asserted; the picker is expected to start on Device.
        LoginFixture.await(() -> "Device".equals(type.getText().toString()));
        RecyclerView results = dialog.findViewById(R.id.rv_content);

        search("NVR");
        awaitNames(results, "Entrance NVR", "Car park NVR");
        // States are read in row order: Entrance NVR online, Car park NVR offline.
        assertEquals(Arrays.asList("Online", "Offline"), texts(results, R.id.tv_state));
        // an online device opens to its channels
        click(results, 0, R.id.cl_content);
        awaitNames(channelsOf(results), "Front door", "Lobby");
        // Row 1 of the channel list is Lobby, so playback must carry its id.
        click(channelsOf(results), 1, R.id.tv_playback);
        Intent playback = nextStarted();
        assertEquals(destination("/playback/PlayBackActivity"), playback.getComponent().getClassName());
        assertEquals(LOBBY, playback.getStringExtra("ARouter_key_channel"));
        // the server's state push reaches the results
        DeviceCommands.pushConnectState(login.server(), LOBBY, false);
        List<String> online = Arrays.asList("Online", "Offline");
        LoginFixture.await(() -> online.equals(texts(channelsOf(results), R.id.tv_state)));
        // Asserted again because the await above only waits and does not fail.
        assertEquals(online, texts(channelsOf(results), R.id.tv_state));

        // the type picker: channels
        later();
        type.performClick();
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Idling lays out the popup's list, so getChildAt(1) returns a view rather than null.
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 of the type popup is Channel.
        types.performItemClick(types.getChildAt(1), 1, 1);
        assertEquals("Channel", type.getText().toString());
        // "o" matches both channel names. "NVR" matches only device names, so in channel mode it
        // yields the no-data toast.
        search("o");
        awaitNames(results, "Front door", "Lobby");
        search("NVR");
        LoginFixture.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(main.getString(R.string.common_warr_no_search_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHistoryKeepsTheTenNewestSearchesAndIsClearedOnRequest() {
        openSearch();
        // An empty text and a spaces-only text are both refused with the same message.
        search("");
        assertEquals(main.getString(R.string.common_str_search_invalid_input), ShadowToast.getTextOfLatestToast());
        search("   ");
        assertEquals(main.getString(R.string.common_str_search_invalid_input), ShadowToast.getTextOfLatestToast());

        // Twelve searches, eleven of them distinct. The repeated Lobby moves to the front instead
        // of being added twice, and the oldest, "a", falls off once eleven would exceed ten. That
        // leaves j, Lobby, i down to b.
        for (String text : new String[]{"Lobby", "a", "b", "c", "d", "e", "f", "g", "h", "i", "Lobby", "j"}) {
            search(text);
        }
        // an empty search text shows the history
        searchText.setText("");
        LoginFixture.await(() -> history().size() == 10);
        assertEquals(Arrays.asList("j", "Lobby", "i", "h", "g", "f", "e", "d", "c", "b"), history());

        // Delete first asks for confirmation; the right button confirms it.
        dialog.findViewById(R.id.iv_history_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.common_warr_device_search_history_delete),
                text(confirm.getWindow().getDecorView(), R.id.tv_message_dialog_message));
        confirm.findViewById(R.id.tv_message_dialog_right).performClick();
        LoginFixture.await(() -> history().isEmpty());
        // what is kept from now on starts anew
        search("k");
        // After clearing, only the search made since then is listed.
        searchText.setText("");
        LoginFixture.await(() -> history().size() == 1);
        assertEquals(Arrays.asList("k"), history());
    }

    @Test
    public void aClearedHistoryNoLongerTakesItsRowsHeight() {
        openSearch();
        search("Lobby");
        searchText.setText("");
        View tags = dialog.findViewById(R.id.fl_history);
        assertTrue(LoginFixture.await(() -> history().size() == 1 && tags.getHeight() > 0));

        dialog.findViewById(R.id.iv_history_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_dialog_right).performClick();
        assertTrue(LoginFixture.await(() -> history().isEmpty()));
        // Taken after the history is empty, so a height equal to the top plus bottom padding means
        // no row of tags is left.
        int padding = tags.getPaddingTop() + tags.getPaddingBottom();
        LoginFixture.await(() -> tags.getHeight() == padding);
        // Repeated as an assertion because the await result is ignored.
        assertEquals(padding, tags.getHeight());
    }
}
