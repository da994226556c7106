/*
 * Drives the add-person form in Robolectric, opened through its ARouter path. setUp puts a config
 * pack in AppState.currentConfig whose album tree is a root "Albums" group with Staff and Visitors
 * under it. Helpers open the form, fetch a face through FaceGather.answer, walk the
 * OrganizationDialogFragment picker and answer the gender and birthday popups. The validation test
 * checks the toast for each missing field in turn. The submit test logs in through LoginFixture,
 * waits for ADDPERSON on the test server, decodes its length-prefixed XML body, and checks the
 * Saved and duplicate-ID outcomes. The picker test changes the albums while the picker is open.
 */
package com.zalvoto.b_tvt_face.album.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvoto.b_tvt_face.FaceGather;
import com.zalvoto.b_tvt_face.R;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import platform.standin.Command;
import platform.standin.FaceCommands;

/**
 * Adding a person: the form as the home screen opens it ("/face/FaceSubmitActivity"), its album
 * picker on the config pack's albums, the face coming back from the gather screen, and the
 * ADDPERSON request to the analysis server (the platform stand-in) with the reply it parses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FaceSubmitActivityTest {

    /**
     * Fixed GUID strings: GROUP is the root that STAFF and VISITORS hang under, and AI_SERVER is
     * the destination the ADDPERSON command must carry.
     */
    private static final String GROUP = "{AB000000-0000-0000-0000-000000000010}";
    private static final String STAFF = "{AB000000-0000-0000-0000-000000000001}";
    private static final String VISITORS = "{AB000000-0000-0000-0000-000000000002}";
    private static final String AI_SERVER = "{50000000-0000-0000-0000-00000000002A}";

    /**
     * Supplies the test server and logIn; only the submit test and its helpers actually log in.
     */
    @Rule
    public final LoginFixture login = new LoginFixture();

    @Before
    public void setUp() {
        Host.awaitStart();
        // Throttle's clock is static and outlives the test before (whose fake time starts at the same point)
        ReflectionHelpers.setStaticField(Throttle.class, "lastTimedCallTime", 0L);
        ReflectionHelpers.setStaticField(Throttle.class, "lastCallTime", 0L);
        // A fresh pack for each test; its album list is reached by reflection and filled in place,
        // and the static AppState.currentConfig is where the form's picker finds it.
        ConfigPack pack = new ConfigPack();
        List<ConfigPack_Struct_Def.RES_ALBUM_INFO> albums = ReflectionHelpers.getField(pack, "albumInfoList");
        // The root gets null as parent, which album() turns into the null GUID; the two children
        // point at GROUP.
        albums.add(album(GROUP, null, "Albums"));
        albums.add(album(STAFF, GROUP, "Staff"));
        albums.add(album(VISITORS, GROUP, "Visitors"));
        AppState.currentConfig = pack;
    }

    @Test
    public void aMissingFaceAlbumOrNameShowsItsMessage() throws Exception {
        FaceSubmitActivity form = openForm();

        // Each press reports only the first missing field: with nothing set the face is asked for,
        // then the album, then the name; the form stays open throughout.
        form.findViewById(R.id.btn_submit).performClick();
        assertToast("Please add a face picture");

        addFace(form, picture("face.png"));
        form.findViewById(R.id.btn_submit).performClick();
        assertToast("Please choose a face album");

        chooseAlbum(form, "Staff");
        // The value row shows the chosen album's name, not its GUID.
        assertEquals("Staff", text(form, R.id.tv_library_value));
        form.findViewById(R.id.btn_submit).performClick();
        assertToast("Name is empty");
        assertFalse(form.isFinishing());
    }

    @Test
    public void submitSendsAddPersonWithTheFormAsXmlClosesOnSuccessAndShowsTheServersErrorCode() throws Exception {
        // Logs in first so the form's request has a connected server to reach.
        login.logIn();

        File face = picture("face.png");
        FaceSubmitActivity form = fillForm(face);
        form.findViewById(R.id.btn_submit).performClick();
        // Polls the server's received commands instead of idling for a fixed time; null means none
        // arrived within LoginFixture.TIMEOUT_MS.
        Command request = awaitAddPerson();
        assertNotNull("ADDPERSON reached the analysis server", request);
        assertTrue(request.through);
        assertEquals(AI_SERVER, request.dest);
        byte[] body = request.aiBody();
        // The body starts with the XML's byte length as a 4-byte little-endian int, followed by
        // that many UTF-8 bytes; a length of 1200, for example, means bytes 4 to 1203 are the XML.
        int xmlLength = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).getInt();
        String xml = new String(body, 4, xmlLength, StandardCharsets.UTF_8);
        assertTrue(xml, xml.startsWith("<AlbumTargetParamInfo>"));
        // FatherGuid carries the GUID of the chosen Visitors album, not its name.
        assertTrue(xml, xml.contains("<FatherGuid>" + VISITORS + "</FatherGuid>"));
        // Gender 1 is NumberPicker value 1 from fillForm, which the form shows as Female.
        assertTrue(xml, xml.contains("<Gender>1</Gender>"));
        assertTrue(xml, xml.contains("<Name>Li Lei</Name>"));
        assertTrue(xml, xml.contains("<ID>11010519491231002X</ID>"));
        assertTrue(xml, xml.contains("<Country>China</Country>"));
        assertTrue(xml, xml.contains("<Province>Beijing</Province>"));
        assertTrue(xml, xml.contains("<City>Dongcheng</City>"));
        // The birthday is sent as three separate fields; month 12 comes from DatePicker month
        // index 11 in fillForm.
        assertTrue(xml, xml.contains("<BirthYear>1949</BirthYear>") && xml.contains("<BirthMonth>12</BirthMonth>")
                && xml.contains("<BirthDay>31</BirthDay>"));
        // The picture is the Base64 of the file's own bytes; NO_WRAP keeps line breaks out of the
        // Data element.
        assertTrue(xml, xml.contains("<Data>" + Base64.encodeToString(Files.readAllBytes(face.toPath()), Base64.NO_WRAP)
                + "</Data>"));
        Host.idleFor(500);
        assertToast("Saved");
        assertTrue(form.isFinishing());
        // The server keeps the persons it accepted; the last one stored is the one just sent.
        List<FaceCommands.Person> persons = FaceCommands.persons(login.server());
        assertEquals("Li Lei", persons.get(persons.size() - 1).name);

        // the same ID number again: the analysis server refuses it, and the form shows its error code's text
        FaceSubmitActivity again = fillForm(face);
        again.findViewById(R.id.btn_submit).performClick();
        // A fixed idle rather than awaitAddPerson, which would return the first, already handled
        // request from the received list.
        Host.idleFor(1000);
        assertToast("Registration ID already exists");
        assertFalse(again.isFinishing());
        // persons.size() was taken after the first submission, so an unchanged count shows the
        // refused person was not stored.
        assertEquals(persons.size(), FaceCommands.persons(login.server()).size());
    }

    /** The ADDPERSON request among the analysis commands the server received. */
    private Command awaitAddPerson() {
        // Real time bounds the wait while Host.idleFor(50) lets the app side run between checks;
        // the first match in arrival order is returned.
        long end = System.currentTimeMillis() + LoginFixture.TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            for (Command c : login.server().received()) {
                // Both the command code and the AI sub code must match ADDPERSON.
                if (c.code == CommandType.ADDPERSON.getCode() && c.aiSubCode == CommandType.ADDPERSON.getSubCode()) {
                    return c;
                }
            }
            Host.idleFor(50);
        }
        return null;
    }

    /** The form filled in for Li Lei in the Visitors album (as the config pack of the login lists it). */
    private FaceSubmitActivity fillForm(File face) {
        FaceSubmitActivity form = openForm();
        addFace(form, face);
        chooseAlbum(form, "Visitors");
        ((EditText) form.findViewById(R.id.et_name)).setText("Li Lei");
        // Gender is set in a popup: the NumberPicker value is set directly, then the OK row is
        // clicked.
        form.findViewById(R.id.tv_sex_value).performClick();
        PopupWindow genderPopup = latestPopup();
        Host.find(genderPopup.getContentView(), NumberPicker.class).setValue(1);
        clickRow(genderPopup, "OK");
        assertEquals("Female", text(form, R.id.tv_sex_value));
        form.findViewById(R.id.tv_birthday_value).performClick();
        PopupWindow datePopup = latestPopup();
        // DatePicker months are zero-based, so index 11 is shown and sent as month 12.
        Host.find(datePopup.getContentView(), DatePicker.class).updateDate(1949, 11, 31);
        clickRow(datePopup, "OK");
        assertEquals("1949-12-31", text(form, R.id.tv_birthday_value));
        ((EditText) form.findViewById(R.id.et_id)).setText("11010519491231002X");
        ((EditText) form.findViewById(R.id.et_country)).setText("China");
        ((EditText) form.findViewById(R.id.et_province)).setText("Beijing");
        ((EditText) form.findViewById(R.id.et_city)).setText("Dongcheng");
        return form;
    }

    @Test
    public void theAlbumPickerFollowsAlbumChangesAtItsLevelAndItsPathLeadsBack() {
        FaceSubmitActivity form = openForm();
        form.findViewById(R.id.tv_library_value).performClick();
        Host.idleFor(300);
        // The picker is a DialogFragment tagged OrganizationDialogFragment, with a path list
        // (rv_tier) above the album tree (rv_tree).
        DialogFragment dialog = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("OrganizationDialogFragment");
        RecyclerView path = dialog.getView().findViewById(R.id.rv_tier);
        RecyclerView albums = dialog.getView().findViewById(R.id.rv_tree);
        // Entering the root through cl_content puts it on the path, giving 2 entries (the top
        // level and Albums), and lists its two children.
        row(albums, "Albums").findViewById(R.id.cl_content).performClick();
        Host.idleFor(300);
        assertEquals(2, path.getAdapter().getItemCount());
        assertEquals(2, albums.getAdapter().getItemCount());

        // the platform adds an album to the group; the config pack tells the screens
        List<ConfigPack_Struct_Def.RES_ALBUM_INFO> config = ReflectionHelpers.getField(AppState.currentConfig, "albumInfoList");
        // The new album goes into the same list object currentConfig holds; the broadcast then
        // tells open screens to read it again.
        config.add(album("{AB000000-0000-0000-0000-000000000003}", GROUP, "Guests"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("on_album_config_change"));
        Host.idleFor(1500);
        // The picker stays at the same level: the path keeps 2 entries while the tree grows to 3
        // children.
        assertEquals(2, path.getAdapter().getItemCount());
        assertEquals(3, albums.getAdapter().getItemCount());
        assertNotNull(row(albums, "Guests"));

        // Tapping the first path entry goes back to the top level, which lists only the root.
        path.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_content).performClick();
        Host.idleFor(300);
        assertEquals(1, path.getAdapter().getItemCount());
        assertNotNull(row(albums, "Albums"));
    }

    private static FaceSubmitActivity openForm() {
        // ARouter starts the form from the application context; Robolectric records that intent
        // instead of launching it, so the form is built from it with whatever extras ARouter
        // added.
        ARouter.getInstance().build("/face/FaceSubmitActivity").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FaceSubmitActivity form = Robolectric.buildActivity(FaceSubmitActivity.class, intent).setup().visible().get();
        Host.idleFor(100);
        return form;
    }

    /** The face picked in the gather screen that the form's face button opens. */
    private static void addFace(FaceSubmitActivity form, File picture) {
        Host.idleFor(600);
        // The face button starts the gather screen for a result; FaceGather.answer drives that
        // screen and feeds its result back to the form.
        form.findViewById(R.id.iv_face).performClick();
        FaceGather.answer(form, picture);
    }

    /** Opens the album picker, goes into the album group and chooses the album by name. */
    private static void chooseAlbum(FaceSubmitActivity form, String name) {
        form.findViewById(R.id.tv_library_value).performClick();
        Host.idleFor(300);
        DialogFragment dialog = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("OrganizationDialogFragment");
        RecyclerView albums = dialog.getView().findViewById(R.id.rv_tree);
        // cl_content on a row descends into it, while cl_next on a row chooses it as the form's
        // album.
        row(albums, "Albums").findViewById(R.id.cl_content).performClick();
        Host.idleFor(300);
        row(albums, name).findViewById(R.id.cl_next).performClick();
        Host.idleFor(300);
    }

    /**
     * Searches only rows currently attached to the RecyclerView, matched by their tv_area text; an
     * absent row fails the test instead of returning null.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_area)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static PopupWindow latestPopup() {
        Host.idleFor(100);
        // The latest popup shown in the app, read right after the click that opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup;
    }

    private static void clickRow(PopupWindow popup, String label) {
        // The content view's direct children are the rows; only a TextView whose text equals the
        // label is clicked.
        ViewGroup rows = (ViewGroup) popup.getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof TextView && label.equals(((TextView) row).getText().toString())) {
                row.performClick();
                Host.idleFor(100);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static ConfigPack_Struct_Def.RES_ALBUM_INFO album(String id, String parent, String name) {
        ConfigPack_Struct_Def.RES_ALBUM_INFO album = new ConfigPack_Struct_Def.RES_ALBUM_INFO();
        // nodeID and FatherID are parsed from the brace strings, and the name's bytes are copied
        // into the start of the struct's fixed name array.
        album.nodeID = GUID.GetGUID(id);
        album.FatherID = parent == null ? GUID.GetNullGUID() : GUID.GetGUID(parent);
        System.arraycopy(name.getBytes(StandardCharsets.UTF_8), 0, album.name, 0, name.length());
        return album;
    }

    private static File picture(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                // Each pixel is opaque with red x*5, green y*5 and blue 90; shifts bind tighter
                // than |, so x 10, y 20 gives red 50, green 100, blue 90, and x*5 never exceeds
                // 235.
                bitmap.setPixel(x, y, 0xFF000000 | (x * 5) << 16 | (y * 5) << 8 | 90);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void assertToast(String text) {
        // The idle lets a posted toast appear before the latest one is read.
        Host.idleFor(100);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String text(FaceSubmitActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }
}
