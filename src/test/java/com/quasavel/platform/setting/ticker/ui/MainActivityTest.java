/*
 * Drives the plug-in's settings activity under Robolectric through its three rows: step goal,
 * temperature scale and weather check interval. Each test seeds the default shared preferences and
 * starts the activity through start, which passes the Lua path extra. Each test then checks three
 * outputs: what was stored, the key=value lines of the watch-face preview, and the Bundles posted
 * on EventBus, which onEvent collects. Row taps go through tapRow, which returns the SelectDialog
 * the tap opened, and pick clicks one of its items. Robolectric gives each test a fresh
 * application, so the preferences start empty.
 */
package com.quasavel.platform.setting.ticker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavel.platform.setting.ticker.R;
import com.quasavel.platform.setting.ticker.ui.dialog.SelectDialog;
import com.quasavel.platform.setting.ticker.ui.view.MyScrollView;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The activity reads the watch-face folder under this extra key. The path that start passes
     * reappears as the first line of the preview text.
     */
    static final String EXTRA_LUA_PATH = "com.quasavel.platform.setting.pluginframework.intent.extra.EXTRA_PLUGIN_LUA_PATH";
    final List<Bundle> posted = new ArrayList<Bundle>();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Tests seed values here before start and afterwards read what a pick stored.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void register() {
        // Registration happens before any activity starts, so the settings Bundle posted during
        // startup is captured.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Unregistering keeps the default bus from holding this instance once the test ends.
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(Bundle bundle) {
        posted.add(bundle);
    }

    /**
     * setup() runs create, start, resume and visible, so list rows and the preview are laid out
     * before tests read them.
     */
    static ActivityController<MainActivity> start(Context context) {
        Intent intent = new Intent(context, MainActivity.class).putExtra(EXTRA_LUA_PATH, "/watchfaces/ticker");
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * getChildAt indexes on-screen views, which match adapter positions only while the list is
     * unscrolled.
     */
    private static String desc(MainActivity activity, int row) {
        ListView list = activity.findViewById(R.id.action_list);
        return ((TextView) list.getChildAt(row).findViewById(R.id.desc)).getText().toString();
    }

    /**
     * The first line is the folder, and each following line is one key=value property.
     */
    private static List<String> face(MainActivity activity) {
        return Arrays.asList(((TextView) activity.findViewById(R.id.watch_face)).getText().toString().split("\n"));
    }

    private static SelectDialog tapRow(MainActivity activity, int row) {
        ListView list = activity.findViewById(R.id.action_list);
        list.performItemClick(list.getChildAt(row), row, row);
        // Runs whatever the click posted to the main looper, so the dialog is showing before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return (SelectDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The click passes no row view, only the position and, as its id, the same number.
     */
    private static void pick(SelectDialog dialog, int position) {
        ((ListView) dialog.findViewById(R.id.item_list)).performItemClick(null, position, position);
    }

    /** The text of the row that the dialog's list binds as checked. */
    private static String checked(SelectDialog dialog) {
        ListView items = dialog.findViewById(R.id.item_list);
        for (int i = 0; i < items.getCount(); i++) {
            // Binds each position into a fresh row (null convertView) and matches the check icon
            // by the resource it was created from. The method returns the first match, or null
            // when no row is checked.
            View row = items.getAdapter().getView(i, null, items);
            ImageView check = row.findViewById(R.id.check);
            if (shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.checked) {
                return ((TextView) row.findViewById(R.id.text)).getText().toString();
            }
        }
        return null;
    }

    private Bundle lastSettings() {
        // The settings Bundle is told apart from click reports by the step goal key. The call
        // fails if nothing was posted.
        Bundle last = posted.get(posted.size() - 1);
        assertTrue(last.containsKey("ticker.sensor.step.today_goal"));
        return last;
    }

    private static List<TextView> toasts(MainActivity activity) {
        List<TextView> toasts = new ArrayList<TextView>();
        // The activity's bottom toast is a view with id msg added through the activity's window
        // manager, and the Robolectric shadow lists every added view.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view.getId() == R.id.msg) {
                toasts.add((TextView) view);
            }
        }
        return toasts;
    }

    @Test
    public void opensWithStoredSettings() {
        prefs.edit().putInt("step_goal", 5000).putString("weather_temp_scale_text", "Celsius")
                .putString("weather_check_interval_text", "3 hours").putString("shape", "rect")
                .putInt("step_count", 1234).putString("weather_temp", "20").commit();
        MainActivity activity = start(app).get();

        List<String> face = face(activity);
        assertEquals("/watchfaces/ticker", face.get(0));
        assertTrue(face.toString(), face.containsAll(Arrays.asList("sensor.step.today_count=1234",
                "ticker.sensor.step.today_goal=5000", "weather.temperature=20", "ticker.weather.temperature_scale=\u00B0C")));
        assertEquals(277, activity.findViewById(R.id.watch_face).getLayoutParams().width);
        ImageView bg = activity.findViewById(R.id.watch_bg);
        assertEquals(R.drawable.rect_watch, shadowOf(bg.getDrawable()).getCreatedFromResId());
        assertEquals("5000", desc(activity, 0));
        assertEquals("Celsius", desc(activity, 1));
        assertEquals("3 hours", desc(activity, 2));

        // Starting posts only the settings Bundle and no click report.
        assertEquals(1, posted.size());
        Bundle settings = lastSettings();
        assertEquals("5000", settings.getString("ticker.sensor.step.today_goal"));
        assertEquals("20", settings.getString("weather.temperature"));
        assertEquals("\u00B0C", settings.getString("ticker.weather.temperature_scale"));
        // The integer interval key is not seeded, so the published value is the default 1800. Row
        // 2 meanwhile shows the stored text "3 hours", because the two come from different keys.
        assertEquals("1800", settings.getString("ticker.weather.check_interval"));
    }

    @Test
    public void setsStepGoal() {
        MainActivity activity = start(app).get();
        SelectDialog dialog = tapRow(activity, 0);
        assertEquals("step_goal", posted.get(posted.size() - 1).getString("item"));
        // With nothing stored, the dialog lists 20 choices and checks 10000.
        assertEquals(20, ((ListView) dialog.findViewById(R.id.item_list)).getCount());
        assertEquals("10000", checked(dialog));

        // Position 4 holds 5000. The pick closes the dialog, stores the number, publishes it,
        // updates row 0 and shows the success toast.
        pick(dialog, 4);
        assertFalse(dialog.isShowing());
        assertEquals(5000, prefs.getInt("step_goal", 0));
        assertEquals("5000", lastSettings().getString("ticker.sensor.step.today_goal"));
        assertEquals("5000", desc(activity, 0));
        assertEquals("Set successfully", toasts(activity).get(0).getText().toString());
    }

    @Test
    public void setsTemperatureScale() {
        prefs.edit().putString("weather_temp", "20").commit();
        MainActivity activity = start(app).get();
        // With no scale stored, Fahrenheit is used, so the stored 20 shows as 68 (20 × 9/5 + 32).
        assertTrue(face(activity).contains("weather.temperature=68"));
        SelectDialog dialog = tapRow(activity, 1);
        assertEquals("temperature_scale", posted.get(posted.size() - 1).getString("item"));
        assertEquals("Fahrenheit", checked(dialog));

        // The stored temperature stays in Celsius, and only the published value follows the scale:
        // position 0 gives 20 with °C, and position 1 gives 68 with °F.
        pick(dialog, 0);
        assertEquals("Celsius", prefs.getString("weather_temp_scale_text", null));
        assertEquals("Celsius", desc(activity, 1));
        assertEquals("20", lastSettings().getString("weather.temperature"));
        assertEquals("\u00B0C", lastSettings().getString("ticker.weather.temperature_scale"));

        pick(tapRow(activity, 1), 1);
        assertEquals("Fahrenheit", desc(activity, 1));
        assertEquals("68", lastSettings().getString("weather.temperature"));
        assertEquals("\u00B0F", lastSettings().getString("ticker.weather.temperature_scale"));
    }

    @Test
    public void setsWeatherCheckInterval() {
        MainActivity activity = start(app).get();
        SelectDialog dialog = tapRow(activity, 2);
        assertEquals("weather_chekin_terval", posted.get(posted.size() - 1).getString("item"));
        assertEquals("30 minutes", checked(dialog));

        // Position 2 stores both the number 10800 and its text. Reopening the dialog checks that
        // stored choice.
        pick(dialog, 2);
        assertEquals(10800, prefs.getInt("weather_check_interval", 0));
        assertEquals("3 hours", prefs.getString("weather_check_interval_text", null));
        assertEquals("3 hours", desc(activity, 2));
        assertEquals("10800", lastSettings().getString("ticker.weather.check_interval"));
        assertEquals("3 hours", checked(tapRow(activity, 2)));
    }

    @Test
    public void valueThatDoesNotParseStoresNothing() {
        MainActivity activity = start(app).get();
        SelectDialog dialog = tapRow(activity, 0);
        // The single replacement item's value does not parse as a number, so the pick fails:
        // nothing is stored or published, row 0 keeps its default, and the failure toast appears.
        dialog.setItems(Collections.singletonList(new SelectDialog.Adapter.Item("many", "many")));
        // The count is taken after the tap's click report, so equality proves the failed pick
        // posted nothing.
        int published = posted.size();

        pick(dialog, 0);
        assertFalse(prefs.contains("step_goal"));
        assertEquals(published, posted.size());
        assertEquals("10000", desc(activity, 0));
        assertEquals("Setting failed", toasts(activity).get(0).getText().toString());
    }

    @Test
    public void bottomToastIsReusedAndHidesAfterItsTime() {
        MainActivity activity = start(app).get();
        // A successful pick shows "Set successfully" first, and then a failing pick follows. Only
        // one msg view exists afterwards, because the second message reuses the first toast
        // instead of adding another.
        pick(tapRow(activity, 0), 1);
        SelectDialog dialog = tapRow(activity, 0);
        dialog.setItems(Collections.singletonList(new SelectDialog.Adapter.Item("many", "many")));
        pick(dialog, 0);
        List<TextView> toasts = toasts(activity);
        assertEquals(1, toasts.size());
        assertEquals("Setting failed", toasts.get(0).getText().toString());

        // After 999 ms of main-looper time the toast remains, and at 1000 ms it is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(1, toasts(activity).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(toasts(activity).isEmpty());
    }

    @Test
    public void broadcastsReloadPreviewUntilDestroyed() {
        ActivityController<MainActivity> controller = start(app);
        MainActivity activity = controller.get();
        ImageView bg = activity.findViewById(R.id.watch_bg);
        // With no shape stored, the preview uses the round watch background.
        assertEquals(R.drawable.round_watch, shadowOf(bg.getDrawable()).getCreatedFromResId());
        String[] actions = {"MOBILE_SETTINGS_CHANGED", "WEATHER_INFO_CHANGED", "WATCH_CHANGED"};
        for (int i = 0; i < actions.length; i++) {
            // Each of the three broadcast actions reloads the step count and the shape. "square"
            // maps to the same rect_watch background as "rect".
            prefs.edit().putInt("step_count", i + 1).putString("shape", "square").commit();
            app.sendBroadcast(new Intent("com.quasavel.platform.action." + actions[i]));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(face(activity).contains("sensor.step.today_count=" + (i + 1)));
            assertEquals(R.drawable.rect_watch, shadowOf(bg.getDrawable()).getCreatedFromResId());
        }

        // After destroy, the broadcast is ignored. The preview keeps the count of 3 from the last
        // reload, and 99 never appears.
        controller.pause().stop().destroy();
        prefs.edit().putInt("step_count", 99).commit();
        app.sendBroadcast(new Intent("com.quasavel.platform.action.WATCH_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(face(activity).contains("sensor.step.today_count=3"));
    }

    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void scrollingMovesPreviewDownByHalf() {
        MainActivity activity = start(app).get();
        MyScrollView scrollView = activity.findViewById(R.id.scroll_view);
        // With the screen fixed at 320dp square, a scroll of 60 gives the watch layout a top
        // margin of 30, half the scroll.
        scrollView.scrollTo(0, 60);
        assertEquals(60, scrollView.getScrollY());
        View watchLayout = activity.findViewById(R.id.watch_layout);
        assertEquals(30, ((ViewGroup.MarginLayoutParams) watchLayout.getLayoutParams()).topMargin);
    }

    @Test
    public void rowsAreDisabledAndEnabledByPosition() {
        MainActivity activity = start(app).get();
        ListView list = activity.findViewById(R.id.action_list);
        TextView title = list.getChildAt(1).findViewById(R.id.title);

        // The enabled state is kept per position. isEnabled reports it, and the title of the bound
        // row changes colour at once.
        activity.mActionAdapter.setEnabledByPosition(1, false);
        assertFalse(activity.mActionAdapter.isEnabled(1));
        assertTrue(activity.mActionAdapter.isEnabled(0));
        assertEquals(activity.getColor(R.color.action_title_disabled), title.getCurrentTextColor());

        activity.mActionAdapter.setEnabledByPosition(1, true);
        assertTrue(activity.mActionAdapter.isEnabled(1));
        assertEquals(activity.getColor(R.color.action_title), title.getCurrentTextColor());

        // The new description appears the next time position 1 is bound.
        activity.mActionAdapter.setDescByPosition(1, "Kelvin");
        View rebound = activity.mActionAdapter.getView(1, null, list);
        assertEquals("Kelvin", ((TextView) rebound.findViewById(R.id.desc)).getText().toString());

        // Scrolling swaps the views of rows 1 and 2 while row 1 is disabled.
        activity.mActionAdapter.setEnabledByPosition(1, false);
        View view1 = list.getChildAt(1), view2 = list.getChildAt(2);
        // Rebinding swaps the views. Row 1's old view now shows position 2 in the enabled colour,
        // and view2 takes row 1's disabled colour. The state follows the position, not the view.
        activity.mActionAdapter.getView(2, view1, list);
        activity.mActionAdapter.getView(1, view2, list);
        assertTrue(activity.mActionAdapter.isEnabled(2));
        assertEquals(activity.getColor(R.color.action_title), title.getCurrentTextColor());
        assertFalse(activity.mActionAdapter.isEnabled(1));
        assertEquals(activity.getColor(R.color.action_title_disabled), ((TextView) view2.findViewById(R.id.title)).getCurrentTextColor());
    }
}
