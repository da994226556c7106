/*
 * Checks the camera search over the open hot map: the search bar opens a dialog fragment, and an
 * IME search action looks cameras up by full or partial name. Picking a result closes the dialog
 * and moves the map to that camera. Earlier searches come back as a history, newest first, and a
 * search with no match raises a toast and keeps the history showing.
 */
package com.zalvoto.b_tvt_map.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_map.HotMapFixture;
import com.zalvoto.b_tvt_map.R;
import com.zalvoto.b_tvt_map.hmap.view.HMapActivity;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class SearchCameraFragmentTest {

    @Rule
    public final LoginFixture login = new LoginFixture();

    @After
    public void tearDown() {
        HotMapFixture.tearDown();
    }

    /**
     * Opens the search dialog from the map's search bar; a missing fragment makes this return null
     * rather than fail here.
     */
    private static SearchCameraFragment openSearch(HMapActivity map) {
        map.findViewById(R.id.cl_search).performClick();
        Host.idleFor(300);
        return (SearchCameraFragment) map.getSupportFragmentManager().findFragmentByTag("CameraSearchFragment");
    }

    /**
     * Types the name and fires the keyboard's search action, as the search key on the soft
     * keyboard does.
     */
    private static void search(SearchCameraFragment fragment, String name) {
        EditText input = fragment.getDialog().findViewById(R.id.et_search);
        input.setText(name);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.idleFor(300);
    }

    private static List<String> texts(ViewGroup group, int id) {
        // Width exact and height at most 800, so the group lays out its rows and children exist to
        // read; only rows laid out in that space are counted.
        group.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        group.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Each child must have a TextView under the given id, or this throws.
            texts.add(((TextView) group.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void camerasAreFoundByNameWithAHistoryAndNoMatchSaysSo() throws Exception {
        HotMapFixture fixture = new HotMapFixture(login);
        HMapActivity map = fixture.openMapPage();
        SearchCameraFragment fragment = openSearch(map);
        RecyclerView results = fragment.getDialog().findViewById(R.id.rv_content);

        search(fragment, "Lobby");
        assertEquals(Arrays.asList("Lobby"), texts(results, R.id.tv_name));
        // A part of a name is enough: "door" finds only "Front door".
        search(fragment, "door");
        assertEquals(Arrays.asList("Front door"), texts(results, R.id.tv_name));

        // picking a result shows that camera on the map
        results.getChildAt(0).findViewById(R.id.cl_content).performClick();
        Host.idleFor(300);
        assertFalse(fragment.isAdded());
        String script = HotMapFixture.lastScript(map);
        assertTrue(script, script.startsWith("javascript:moveMapAndShowInfoWindow("));
        assertEquals("Front door", new JSONObject(script.substring("javascript:moveMapAndShowInfoWindow(".length(), script.length() - 1)).getString("name"));

        // the next search starts from the history, newest first
        fragment = openSearch(map);
        // Both earlier searches are kept, the later one, "door", first.
        assertEquals(Arrays.asList("door", "Lobby"), texts(fragment.getDialog().findViewById(R.id.fl_history), R.id.tv_name));

        search(fragment, "Garage");
        // A search with no match shows the common no-data text as a toast.
        assertEquals(map.getString(R.string.str_common_noData), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fragment.getDialog().findViewById(R.id.cl_history).getVisibility());
        // The results list is made INVISIBLE rather than GONE while the history shows again.
        assertEquals(View.INVISIBLE, fragment.getDialog().findViewById(R.id.rv_content).getVisibility());
    }
}
