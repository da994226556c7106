/*
 * Opens LiveActivity with Front door playing, changes the window layout and presses the add button
 * of the second window. A channel is then picked from the organization tree or from its device
 * search. Both paths end with the chosen channel playing in that second window and a server stream
 * running for it. Along the way a channel's tv_collection view is tapped and the confirm dialog
 * accepted, after which AttentionManager's favourite GUIDs must include that channel. openPicker
 * stores the activity and the second window in fields that the tests read afterwards.
 */
package com.cg.media.search.ui;

import static com.zalvoto.b_tvt_live.live.view.LiveScreen.FRONT_DOOR;
import static com.zalvoto.b_tvt_live.live.view.LiveScreen.LOBBY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cg.media.R;
import com.cg.media.widget.videoview.view.CGVideoView;
import com.zalvoto.b_tvt_live.live.view.LiveActivity;
import com.zalvoto.b_tvt_live.live.view.LiveScreen;
import com.zalvoto.f_tvt_base.utils.AttentionManager;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import platform.standin.LiveStreams;

/**
 * The "+" of an empty window: the organization dialog (the tree with its favourites) and its device search pick a
 * channel for that window.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationDialogTest {

    @Rule
    public final LoginFixture login = new LoginFixture();

    private LiveActivity live;
    private CGVideoView second;

    /** The live screen in four windows with Front door in the first; the "+" of the second one pressed. */
    private View openPicker() {
        live = LiveScreen.open(login, FRONT_DOOR);
        LiveScreen.awaitPlaying(LiveScreen.window(live, 1));
        live.findViewById(R.id.iv_head_right).performClick();
        // Item 2 of rv_window_type gives a layout with a second window, which is why window(live,
        // 2) is fetched only after this click.
        LiveScreen.clickItem(live.findViewById(R.id.rv_window_type), 2);
        second = LiveScreen.window(live, 2);
        return LiveScreen.openPicker(live, second);
    }

    /** The channel list a device row of the search results opens to. */
    private static RecyclerView channelsOf(RecyclerView results, String device) {
        // Returns null until the device row is bound and its rv_channel is visible with at least
        // one item, so the wait covers both the row opening and the channels loading.
        RecyclerView channels = LiveScreen.await(() -> {
            RecyclerView.ViewHolder row = results.findViewHolderForAdapterPosition(LiveScreen.rowWith(results, device));
            RecyclerView list = row == null ? null : row.itemView.findViewById(R.id.rv_channel);
            return list != null && list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                    && list.getAdapter().getItemCount() > 0 ? list : null;
        });
        // A wait that ends without a list gives null here, so a device that never opens fails with
        // its name in the message.
        assertNotNull(device + " opens to its channels", channels);
        return channels;
    }

    private static boolean isFavourite(String channel) {
        // A null array gives false, so the polling callers keep waiting instead of throwing.
        String[] guids = AttentionManager.getAttentionChannelGuids();
        return guids != null && Arrays.asList(guids).contains(channel);
    }

    @Test
    public void theTreeListsItsNodesTheStarMakesAFavouriteAndAChannelPlaysInThatWindow() {
        View dialog = openPicker();
        RecyclerView nodes = dialog.findViewById(R.id.rv_content);
        // Each tap opens the next level of the tree. Front door appearing shows that the NVR's
        // channels are listed.
        LiveScreen.tapRow(nodes, "Head office", 0);
        LiveScreen.tapRow(nodes, "Entrance NVR", 0);
        assertTrue(LoginFixture.await(() -> LiveScreen.rowWith(nodes, "Front door") >= 0));

        LiveScreen.tapRow(nodes, "Lobby", R.id.tv_collection);
        // The star only takes effect once the dialog it opens is confirmed with its right-hand
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_dialog_right).performClick();
        assertTrue(LoginFixture.await(() -> isFavourite(LOBBY)));

        LiveScreen.tapRow(nodes, "Lobby", 0);
        LiveScreen.awaitPlaying(second);
        assertEquals("Lobby", LiveScreen.title(second));
        assertNotNull(LiveScreen.await(() -> LiveStreams.of(login.server()).running(LOBBY, 2)));
        // Picking a channel for the second window must leave the first window untouched.
        assertEquals("the first window keeps its channel", "Front door", LiveScreen.title(LiveScreen.window(live, 1)));
    }

    @Test
    public void itsSearchFindsTheDeviceTheStarWorksThereAndAChannelPlaysInThatWindow() {
        View picker = openPicker();
        LiveScreen.tap(picker.findViewById(R.id.iv_search));
        Host.idleFor(100);
        View search = LiveScreen.dialogView(live, "SearchDeviceFragment");
        EditText text = search.findViewById(R.id.et_search);
        text.setText("Entrance");
        // Sending IME_ACTION_SEARCH acts like the keyboard's search key once the text is in place.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rv_content);
        LiveScreen.tapRow(results, "Entrance NVR", 0);
        LiveScreen.tapRow(channelsOf(results, "Entrance NVR"), "Front door", R.id.tv_collection);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_dialog_right).performClick();
        assertTrue(LoginFixture.await(() -> isFavourite(FRONT_DOOR)));

        // The channel list is looked up again, not reused, so this tap goes to the list as it is
        // bound after the favourite dialog closed.
        LiveScreen.tapRow(channelsOf(results, "Entrance NVR"), "Lobby", 0);
        LiveScreen.awaitPlaying(second);
        assertEquals("Lobby", LiveScreen.title(second));
        assertNotNull(LiveScreen.await(() -> LiveStreams.of(login.server()).running(LOBBY, 2)));
        // Picking a channel from the results also removes the search dialog fragment.
        assertTrue("the search closed", LoginFixture.await(() -> live.getSupportFragmentManager().findFragmentByTag("SearchDeviceFragment") == null));
    }
}
