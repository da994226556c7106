package com.zalvoto.portal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.nvms2.host.LoginFixture;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** What the portal's tests share: reading and tapping the rows of a list, and where a navigation went. */
public final class PortalViews {

    /** Stand in for the screens of modules that are not in this build (their routes point here), one per module. */
    public static class WebStandIn extends Activity {
    }

    public static class MapStandIn extends Activity {
    }

    public static class UniStandIn extends Activity {
    }

    public static class OtherStandIn extends Activity {
    }

    /** the ids that hold a row's name: area, device, channel, tile, path step */
    private static final int[] NAME_IDS = {R.id.tv_area, R.id.tv_deviceName, R.id.tv_channelName, R.id.tv_menuName,
            R.id.tv_headName};

    private PortalViews() {
    }

    /** As if the user waited before the next tap: the program's guards against fast repeated taps (Throttle) let it through. */
    public static void later() {
        ReflectionHelpers.setStaticField(Throttle.class, "lastTimedCallTime", 0L);
        ReflectionHelpers.setStaticField(Throttle.class, "lastCallTime", 0L);
    }

    /** The row at position, scrolled into view and laid out; null when the list has no such row (yet). */
    public static View row(RecyclerView list, int position) {
        for (int attempt = 0; attempt < 10; attempt++) {
            if (list.getAdapter() == null || position >= list.getAdapter().getItemCount()) {
                return null;
            }
            list.scrollToPosition(position);
            // the next frame lays the list out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && holder.getAdapterPosition() == position) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Taps the view id of the row at position as the list shows it now (once the tap guards let it through). */
    public static void click(RecyclerView list, int position, int id) {
        later();
        row(list, position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the view id in each row, in order (empty while the list is not laid out). */
    public static List<String> texts(RecyclerView list, int... ids) {
        List<String> texts = new ArrayList<>();
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            View row = row(list, i);
            if (row == null) {
                return new ArrayList<>();
            }
            for (int id : ids) {
                if (row.findViewById(id) != null) {
                    texts.add(text(row, id));
                    break;
                }
            }
        }
        return texts;
    }

    /** The names the rows show (area, device, channel, tile or path step). */
    public static List<String> names(RecyclerView list) {
        return texts(list, NAME_IDS);
    }

    /** Waits until the list shows rows with the expected names. */
    public static void awaitNames(RecyclerView list, String... expected) {
        List<String> want = Arrays.asList(expected);
        LoginFixture.await(() -> want.equals(names(list)));
        assertEquals(want, names(list));
    }

    /** Waits until the rows show the expected texts in the view id. */
    public static void awaitTexts(RecyclerView list, int id, String... expected) {
        List<String> want = Arrays.asList(expected);
        LoginFixture.await(() -> want.equals(texts(list, id)));
        assertEquals(want, texts(list, id));
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The class the route leads to. A module that is not in this build (no route group) gets a stand-in screen for the
     * route first, so that a navigation to it still starts an activity.
     */
    public static String destination(String path) {
        String group = path.substring(1, path.indexOf('/', 1));
        Map<String, ?> groups = ReflectionHelpers.getStaticField(warehouse(), "groupsIndex");
        Map<String, RouteMeta> routes = ReflectionHelpers.getStaticField(warehouse(), "routes");
        if (!groups.containsKey(group) && !routes.containsKey(path)) {
            Class<?> standIn = "web".equals(group) ? WebStandIn.class : "map".equals(group) ? MapStandIn.class
                    : "uni".equals(group) ? UniStandIn.class : OtherStandIn.class;
            routes.put(path, RouteMeta.build(RouteType.ACTIVITY, standIn, path, group, null, -1, Integer.MIN_VALUE));
        }
        Postcard postcard = ARouter.getInstance().build(path);
        LogisticsCenter.completion(postcard);
        return postcard.getDestination().getName();
    }

    private static Class<?> warehouse() {
        return ReflectionHelpers.loadClass(PortalViews.class.getClassLoader(), "com.alibaba.android.arouter.core.Warehouse");
    }

    /** The next activity started (null when none). */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
