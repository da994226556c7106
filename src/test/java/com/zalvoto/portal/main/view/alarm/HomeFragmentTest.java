/*
 * Robolectric tests of the Home tab after a LoginFixture login. They cover the app tiles in
 * rv_menu and the Intent each tile starts, and the app editor, a DialogFragment opened from the
 * last tile. They also check that its edits stay across a second login, and the list of followed
 * channels, which is fed from the Devices tab and from rows stored straight into the DaoSession.
 * The PortalViews helpers click rows, wait for row names and capture the next started Intent,
 * whose target class is compared with destination for a route.
 */
package com.zalvoto.portal.main.view.alarm;

import static com.zalvoto.portal.PortalViews.awaitNames;
import static com.zalvoto.portal.PortalViews.click;
import static com.zalvoto.portal.PortalViews.destination;
import static com.zalvoto.portal.PortalViews.nextStarted;
import static com.zalvoto.portal.PortalViews.row;
import static com.zalvoto.portal.PortalViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_db.attention.AttentionGroup;
import com.zalvoto.f_tvt_db.attention.AttentionItem;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.R;
import com.zalvoto.portal.main.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Home tab: the app tiles of the menu file and where each one leads, the app editor behind the last tile, and the
 * list of followed channels.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Channel ids expected in the "ARouter_key_channel" extra of the Intents the followed list
     * starts.
     */
    private static final String FRONT_DOOR = "{C0000000-0000-0000-0000-000000000101}";
    private static final String LOBBY = "{C0000000-0000-0000-0000-000000000102}";

    @Rule
    public final LoginFixture login = new LoginFixture();

    private static View home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("Home").getView();
    }

    /**
     * The last tile opens the editor. The returned view holds two lists: rv_menu with the apps
     * shown on Home, and rv_all_menu with every app.
     */
    private static View openAppEditor(MainActivity main, RecyclerView tiles) {
        click(tiles, tiles.getAdapter().getItemCount() - 1, R.id.rootView);
        DialogFragment editor = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SearchApplicationFragment");
        assertTrue(editor.getDialog().isShowing());
        return editor.getView();
    }

    /** Confirms the dialog that asks about following a channel; returns its question. */
    private static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String question = text(dialog.getWindow().getDecorView(), R.id.tv_message_dialog_message);
        dialog.findViewById(R.id.tv_message_dialog_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return question;
    }

    @Test
    public void eachTileOpensItsModuleAndTheLastOneTheAppEditor() {
        MainActivity main = login.logIn();
        RecyclerView tiles = home(main).findViewById(R.id.rv_menu);
        // assets/json/Menu.json without the map (only a Chinese-language phone has it, see MapActivityTest); the visitor
        // manager shows as the login was verified
        awaitNames(tiles, "Live", "Playback", "Face compare", "File manager", "Visitor appointment", "Visitor management", "Target library", "More");
        String[] routes = {"/live/liveActivity", "/playback/PlayBackActivity", "/face/FaceCompareActivity",
                "/file/FileMainActivity", "/uni/UniActivity", "/web/ComponentWebActivity", "/face/FaceSubmitActivity"};
        // Tile i leads to routes[i]. The route is passed as the assertion message so a failure
        // names the tile; the last tile, "More", is checked apart through openAppEditor.
        for (int i = 0; i < routes.length; i++) {
            String screen = destination(routes[i]);
            click(tiles, i, R.id.rootView);
            Intent started = nextStarted();
            assertEquals(routes[i], screen, started.getComponent().getClassName());
            // Tiles 4 and 5 also pass a component id, which tells apart what they open.
            if (i == 4) {
                assertEquals("__UNI__VISITOR", started.getStringExtra("ARouter_key_component_id"));
            } else if (i == 5) {
                assertEquals("visitormanager", started.getStringExtra("ARouter_key_component_id"));
            }
        }

        openAppEditor(main, tiles);
    }

    @Test
    public void theAppEditorAddsAndRemovesTilesAndTheyStayAfterTheNextLogin() {
        MainActivity main = login.logIn();
        RecyclerView tiles = home(main).findViewById(R.id.rv_menu);
        awaitNames(tiles, "Live", "Playback", "Face compare", "File manager", "Visitor appointment", "Visitor management", "Target library", "More");
        View editor = openAppEditor(main, tiles);
        RecyclerView added = editor.findViewById(R.id.rv_menu);
        RecyclerView all = editor.findViewById(R.id.rv_all_menu);
        awaitNames(all, "Live", "Playback", "Face compare", "File manager", "Visitor appointment", "Visitor management", "Target library");
        awaitNames(added, "Live", "Playback", "Face compare", "File manager", "Visitor appointment", "Visitor management", "Target library");

        // a long press starts editing: remove Playback and File manager, add File manager again (it goes first)
        row(added, 0).findViewById(R.id.rootView).performLongClick();
        click(added, 1, R.id.iv_trIcon);
        click(added, 2, R.id.iv_trIcon);
        awaitNames(added, "Live", "Face compare", "Visitor appointment", "Visitor management", "Target library");
        // Position 3 of the full list is File manager, and adding it puts it first.
        click(all, 3, R.id.iv_trIcon);
        awaitNames(added, "File manager", "Live", "Face compare", "Visitor appointment", "Visitor management", "Target library");
        // Live is already added, so adding it again changes nothing and only shows the toast.
        click(all, 0, R.id.iv_trIcon);
        assertEquals(main.getString(R.string.portal_warr_str_app_added), ShadowToast.getTextOfLatestToast());
        // Save first, then close. The Home tiles show the saved list with "More" after it.
        editor.findViewById(R.id.tv_saveEdit).performClick();
        editor.findViewById(R.id.tv_close).performClick();
        awaitNames(tiles, "File manager", "Live", "Face compare", "Visitor appointment", "Visitor management", "Target library", "More");

        // The screens are closed and the NetManager stopped before the second logIn, so the tiles
        // below are read back rather than left over on screen.
        login.closeScreens();
        NetManager.getInstance().stop();
        main = login.logIn();
        tiles = home(main).findViewById(R.id.rv_menu);
        awaitNames(tiles, "File manager", "Live", "Face compare", "Visitor appointment", "Visitor management", "Target library", "More");

        // the last app stays
        editor = openAppEditor(main, tiles);
        added = editor.findViewById(R.id.rv_menu);
        awaitNames(added, "File manager", "Live", "Face compare", "Visitor appointment", "Visitor management", "Target library");
        row(added, 0).findViewById(R.id.rootView).performLongClick();
        // Six taps on position 0 of six apps. The first five remove File manager through Visitor
        // management; the sixth is refused because at least one app must stay.
        for (int i = 0; i < 6; i++) {
            click(added, 0, R.id.iv_trIcon);
        }
        awaitNames(added, "Target library");
        assertEquals(main.getString(R.string.portal_warr_str_min_one_application), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondQuickTapOnARemovedTilesCornerIsIgnored() {
        MainActivity main = login.logIn();
        RecyclerView tiles = home(main).findViewById(R.id.rv_menu);
        awaitNames(tiles, "Live", "Playback", "Face compare", "File manager", "Visitor appointment", "Visitor management", "Target library", "More");
        RecyclerView added = openAppEditor(main, tiles).findViewById(R.id.rv_menu);
        awaitNames(added, "Live", "Playback", "Face compare", "File manager", "Visitor appointment", "Visitor management", "Target library");

        row(added, 0).findViewById(R.id.rootView).performLongClick();
        View corner = row(added, 1).findViewById(R.id.iv_trIcon);
        // Two taps on the same corner view remove only Playback, so File manager, which moved into
        // that place, stays.
        corner.performClick();
        corner.performClick();
        awaitNames(added, "Live", "Face compare", "File manager", "Visitor appointment", "Visitor management", "Target library");
    }

    @Test
    public void theFollowedChannelsOfThisServerAreListedAndOpenLiveAndPlayback() {
        MainActivity main = login.logIn();
        RecyclerView followed = home(main).findViewById(R.id.rv_attention);
        View none = home(main).findViewById(R.id.cl_no_attention);
        // the same user follows Lobby on another server
        AttentionGroup group = new AttentionGroup();
        group.setAuthServerGuid(GUID.GetGUID("{50000000-0000-0000-0000-000000000099}"));
        group.setUserName(NetConfig.serverName);
        group.setName("DEFAULT");
        group.setGroupName("DEFAULT");
        AttentionItem item = new AttentionItem();
        // insert returns the group's row id, which links the item to its group.
        item.setFavGroupId(BaseApplication.getInstance().getDaoSession().getAttentionGroupDao().insert(group));
        item.setAuthServerGuid(group.getAuthServerGuid());
        item.setUserName(NetConfig.serverName);
        item.setChannelGuid(GUID.GetGUID(LOBBY));
        BaseApplication.getInstance().getDaoSession().getAttentionItemDao().insert(item);

        // follow Front door on the Devices tab
        main.findViewById(R.id.iv_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tree = main.getSupportFragmentManager().findFragmentByTag("Device").getView().findViewById(R.id.rv_tree);
        awaitNames(tree, "Head office");
        click(tree, 0, R.id.cl_content);
        awaitNames(tree, "Entrance NVR", "Car park NVR");
        click(tree, 0, R.id.cl_content);
        awaitNames(tree, "Front door", "Lobby");
        click(tree, 0, R.id.tv_collection);
        assertEquals("Add Front door to favourites?", confirm());
        // the tree knows it is followed now
        LoginFixture.await(() -> {
            click(tree, 0, R.id.tv_collection);
            Dialog question = ShadowDialog.getLatestDialog();
            question.findViewById(R.id.tv_message_dialog_left).performClick();
            return "Remove Front door from favourites?".equals(text(question.getWindow().getDecorView(), R.id.tv_message_dialog_message));
        });

        // Back on Home, the list shows only the channel followed on this server.
        main.findViewById(R.id.iv_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awaitNames(followed, "Front door");
        assertEquals(View.VISIBLE, followed.getVisibility());
        String live = destination("/live/liveActivity");
        click(followed, 0, R.id.tv_live);
        Intent started = nextStarted();
        assertEquals(live, started.getComponent().getClassName());
        assertEquals(FRONT_DOOR, started.getStringExtra("ARouter_key_channel"));
        String playback = destination("/playback/PlayBackActivity");
        click(followed, 0, R.id.tv_playback);
        started = nextStarted();
        assertEquals(playback, started.getComponent().getClassName());
        assertEquals(FRONT_DOOR, started.getStringExtra("ARouter_key_channel"));

        // Removing the last followed channel hides the list and shows the empty view.
        click(followed, 0, R.id.tv_collection);
        assertEquals("Remove Front door from favourites?", confirm());
        LoginFixture.await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, followed.getVisibility());
    }
}
