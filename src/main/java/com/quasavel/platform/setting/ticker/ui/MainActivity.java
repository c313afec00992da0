/*
 * Settings screen for a watch-face plugin: it shows a live preview of the face, lists three
 * editable settings (step goal, temperature scale, weather check interval) and keeps the preview
 * and other listeners in step with saved preferences. init builds the views, sizes the preview
 * from a background bitmap and wires the list so that a row's position chooses which picker
 * showSelectDialog opens. A pick is written to SharedPreferences, shown as the row's description
 * and sent as a Bundle over EventBus by postSettingEvent. updateWatch rereads the preferences into
 * the preview at start-up and whenever one of three platform broadcasts arrives, through a
 * receiver registered in onCreate and released in onDestroy.
 */
package com.quasavel.platform.setting.ticker.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.quasavel.platform.common.ui.view.WatchFaceView;
import com.quasavel.platform.common.util.MiscUtils;
import com.quasavel.platform.common.util.ReportUtils;
import com.quasavel.platform.common.util.SharedPreferencesUtils;
import com.quasavel.platform.common.util.StringUtils;
import com.quasavel.platform.setting.pluginframework.PluginActivity;
import com.quasavel.platform.setting.ticker.R;
import com.quasavel.platform.setting.ticker.stat.StatConstants;
import com.quasavel.platform.setting.ticker.ui.adapter.ActionAdapter;
import com.quasavel.platform.setting.ticker.ui.dialog.SelectDialog;
import com.quasavel.platform.setting.ticker.ui.dialog.WebViewDialog;
import com.quasavel.platform.setting.ticker.ui.view.BottomToast;
import com.quasavel.platform.setting.ticker.ui.view.MyListView;
import com.quasavel.platform.setting.ticker.ui.view.MyScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends PluginActivity {
    static final String TAG = MainActivity.class.getSimpleName() + "Setting";
    private static final int TIME_TICK_INTERVAL = 1000;    // 1s
    private static final int SET_WATCH_FACE_TIMEOUT = 8000;    //8s
    private static final int BOTTOM_TOAST_TIMEOUT = 1000;    //1s
    private static final int MSG_SENCOND_TIME_TICK = 1;
    private static final int MSG_SET_WATCH_FACE_TIMEOUT = 2;
    private static final String PROPERTY_KEY_PREFIX = "ticker.";
    private WatchFaceView mWatchFaceView;
    private ImageView mWatchBgImageView;
    private MyListView mActionList;
    /**
     * Package visible and shared with the picker listeners, which update a row's description by
     * its position.
     */
    ActionAdapter mActionAdapter;
    private String mLuaPath;
    /**
     * True while mUpdateWatchReceiver is registered; only the register and unregister helpers read
     * and change it.
     */
    private boolean mHasRegistedUpdateWatchReceiver = false;
    private WebViewDialog mWebViewDialog;
    private SelectDialog mSelectDialog;
    private BottomToast mBottomToast;

    /**
     * Builds the three rows in a fixed order: step goal, temperature scale, check interval. Their
     * positions 0 to 2 are the type codes that showSelectDialog and setDescByPosition rely on.
     * Each row's description is the saved value or its default: 10000, the fahrenheit label or the
     * 30-minute label.
     */
    private List<ActionAdapter.Item> getActionItems(){
        List<ActionAdapter.Item> actionItems = new ArrayList<ActionAdapter.Item>();
        int stepGoal = SharedPreferencesUtils.getInt(MainActivity.this, "step_goal", 10000);
        String weatherTempScaleText = SharedPreferencesUtils.getString(MainActivity.this, "weather_temp_scale_text", getString(R.string.fahrenheit));
        String weatherCheckIntervalText = SharedPreferencesUtils.getString(MainActivity.this, "weather_check_interval_text", getString(R.string.t_30_mins));
        actionItems.add(new ActionAdapter.Item(R.drawable.run, R.string.steps_goals, stepGoal + ""));
        actionItems.add(new ActionAdapter.Item(R.drawable.temp, R.string.temperature_scale, weatherTempScaleText));
        actionItems.add(new ActionAdapter.Item(R.drawable.weather, R.string.weather_check_interval, weatherCheckIntervalText));
        return actionItems;
    }

    /**
     * Returns picker entries for a row type; an unknown type yields an empty list.
     */
    private List<SelectDialog.Adapter.Item> getSelectDialogItems(int type){
        List<SelectDialog.Adapter.Item> selectDialogItems = new ArrayList<SelectDialog.Adapter.Item>();
        switch (type){
            case 0:
                // Twenty entries, 1000 to 20000 in steps of 1000, each with only its number as
                // text.
                for(int i=1000; i<=20000; i+=1000){
                    selectDialogItems.add(new SelectDialog.Adapter.Item(i+""));
                }
                break;
            case 1:
                // The second value is a boolean in string form, which the scale listener reads
                // back with Boolean.parseBoolean, so the localized label itself never has to be
                // parsed.
                selectDialogItems.add(new SelectDialog.Adapter.Item(getString(R.string.celsius), Boolean.TRUE.toString()));
                selectDialogItems.add(new SelectDialog.Adapter.Item(getString(R.string.fahrenheit), Boolean.FALSE.toString()));
                break;
            case 2:
                // Values are seconds: 1800 is 30 minutes and 43200 is 12 hours. The interval
                // listener also relies on this list's order to look up a label by index.
                selectDialogItems.add(new SelectDialog.Adapter.Item(getString(R.string.t_30_mins), "1800"));
                selectDialogItems.add(new SelectDialog.Adapter.Item(getString(R.string.t_1_hour), "3600"));
                selectDialogItems.add(new SelectDialog.Adapter.Item(getString(R.string.t_3_hours), "10800"));
                selectDialogItems.add(new SelectDialog.Adapter.Item(getString(R.string.t_6_hours), "21600"));
                selectDialogItems.add(new SelectDialog.Adapter.Item(getString(R.string.t_12_hours), "43200"));
                break;
        }
        return selectDialogItems;
    }


    /**
     * Reads the current settings from preferences into a Bundle of string values and posts it on
     * the default EventBus. Keys for goal, scale and interval carry the ticker. prefix; weather
     * status and temperature do not. Called after every successful pick and once at the end of
     * init.
     */
    final void postSettingEvent(){
        Bundle settingBundle = new Bundle();
        int stepGoal = SharedPreferencesUtils.getInt(MainActivity.this, "step_goal", 10000);
        // The stored temperature is a string and defaults to Integer.MAX_VALUE when nothing has
        // been saved yet.
        int weatherTemp = StringUtils.parseInt(SharedPreferencesUtils.getString(getApplicationContext(), "weather_temp", Integer.MAX_VALUE + ""));
        String weatherStatus = SharedPreferencesUtils.getString(getApplicationContext(), "weather_status", "0");
        String weatherTempScale = "\u00B0C";
        String weatherTempScaleText = SharedPreferencesUtils.getString(MainActivity.this, "weather_temp_scale_text", getString(R.string.fahrenheit));
        // Only an exact match with the fahrenheit label switches to °F and converts the stored
        // temperature with c2f. Any other text, including the celsius label, keeps the raw value
        // with °C.
        if(weatherTempScaleText.equals(getString(R.string.fahrenheit))){
            weatherTempScale = "\u00B0F";
            weatherTemp = MiscUtils.c2f(weatherTemp);
        }
        // The interval goes out as its number of seconds, e.g. 3600 for one hour, while its label
        // is kept under a separate key for display.
        int weatherCheckInterval = SharedPreferencesUtils.getInt(MainActivity.this, "weather_check_interval", 1800);
        settingBundle.putString(PROPERTY_KEY_PREFIX+"sensor.step.today_goal", stepGoal + "");
        settingBundle.putString("weather.status", weatherStatus);
        settingBundle.putString("weather.temperature", weatherTemp + "");
        settingBundle.putString(PROPERTY_KEY_PREFIX+"weather.temperature_scale", weatherTempScale);
        settingBundle.putString(PROPERTY_KEY_PREFIX+"weather.check_interval", weatherCheckInterval+"");
        EventBus.getDefault().post(settingBundle);
    }

    /**
     * All three actions lead to the same full refresh of the preview, so which one fired does not
     * change the result.
     */
    private BroadcastReceiver mUpdateWatchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.quasavel.platform.action.MOBILE_SETTINGS_CHANGED".equals(intent.getAction())
                    || "com.quasavel.platform.action.WEATHER_INFO_CHANGED".equals(intent.getAction())){
                updateWatch();
            }else if("com.quasavel.platform.action.WATCH_CHANGED".equals(intent.getAction())){
                updateWatch();
            }
        }
    };

    private void registUpdateWatchReceiver(){
        // The flag keeps registration and unregistration paired, since Android throws when
        // unregisterReceiver is given a receiver that is not registered.
        if(!mHasRegistedUpdateWatchReceiver){
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.quasavel.platform.action.MOBILE_SETTINGS_CHANGED");
            filter.addAction("com.quasavel.platform.action.WEATHER_INFO_CHANGED");
            filter.addAction("com.quasavel.platform.action.WATCH_CHANGED");
            registerReceiver(mUpdateWatchReceiver, filter);
            mHasRegistedUpdateWatchReceiver = true;
        }
    }

    private void unregistUpdateWatchReceiver(){
        if(mHasRegistedUpdateWatchReceiver){
            unregisterReceiver(mUpdateWatchReceiver);
            mHasRegistedUpdateWatchReceiver = false;
        }
    }

    /**
     * Refreshes the preview from preferences: picks the round or rectangular frame from the saved
     * shape, with anything other than "round" counting as rectangular, then pushes step count,
     * goal, weather status, temperature and scale to the watch face view. mWatchFaceView is used
     * without a null check, so this must run only after init.
     */
    final void updateWatch(){
        String shape = SharedPreferencesUtils.getString(getApplicationContext(), "shape", "round");
        if(mWatchBgImageView != null){
            if(shape.equals("round")){
                mWatchBgImageView.setImageResource(R.drawable.round_watch);
            }else{
                mWatchBgImageView.setImageResource(R.drawable.rect_watch);
            }
        }
        int stepGoal = SharedPreferencesUtils.getInt(MainActivity.this, "step_goal", 10000);
        int stepCount = SharedPreferencesUtils.getInt(getApplicationContext(), "step_count", 0);
        String weatherStatus = SharedPreferencesUtils.getString(getApplicationContext(), "weather_status", "0");
        int weatherTemp = StringUtils.parseInt(SharedPreferencesUtils.getString(getApplicationContext(), "weather_temp", Integer.MAX_VALUE + ""));
        String weatherTempScale = "\u00B0C";
        // When no scale has been saved, the default text is fahrenheit, so the face shows °F, and
        // the value is converted with c2f as in postSettingEvent.
        String weatherTempScaleText = SharedPreferencesUtils.getString(MainActivity.this, "weather_temp_scale_text", getString(R.string.fahrenheit));
        if(weatherTempScaleText.equals(getString(R.string.fahrenheit))){
            weatherTempScale = "\u00B0F";
            weatherTemp = MiscUtils.c2f(weatherTemp);
        }

        // Unlike the EventBus bundle, this sets the step count but not the check interval.
        mWatchFaceView.setProperty("sensor.step.today_count", stepCount + "");
        mWatchFaceView.setProperty(PROPERTY_KEY_PREFIX+"sensor.step.today_goal", stepGoal + "");
        mWatchFaceView.setProperty("weather.status", weatherStatus);
        mWatchFaceView.setProperty("weather.temperature", weatherTemp + "");
        mWatchFaceView.setProperty(PROPERTY_KEY_PREFIX+"weather.temperature_scale", weatherTempScale);
    }

    /**
     * Keeps a single toast instance and only swaps its message, so quick successive picks replace
     * the text rather than stacking toasts. Each call shows it for BOTTOM_TOAST_TIMEOUT.
     */
    private void showBottomToast(int msg){
        if(mBottomToast == null) {
            mBottomToast = new BottomToast(this, msg);
        }else{
            mBottomToast.updateMessage(msg);
        }
        mBottomToast.show(BOTTOM_TOAST_TIMEOUT);
    }

    /**
     * Opens the picker for a row; type equals the row position from getActionItems. Each case
     * preselects the saved text, sets the title and entries and installs a listener. On a valid
     * pick the listener saves the value, updates the row, posts the settings and shows a result
     * toast. Each case then posts a click report.
     */
    final void showSelectDialog(int type){
        // A new dialog is built only when none is showing, so a second tap while the picker is
        // open does nothing.
        if((mSelectDialog == null) || !mSelectDialog.isShowing()){
            mSelectDialog = new SelectDialog(this);
            switch (type){
                case 0:
                    int stepGoal = SharedPreferencesUtils.getInt(MainActivity.this, "step_goal", 10000);
                    mSelectDialog.setSelectText(stepGoal + "");
                    mSelectDialog.setTitle(getString(R.string.steps_goals));
                    mSelectDialog.setItems(getSelectDialogItems(0));
                    mSelectDialog.setOnItemSelectListener(new SelectDialog.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(int type, String selected) {
                            int select = StringUtils.parseInt(selected);
                            // Zero is treated as failure. None of the offered entries (1000 to
                            // 20000) produces it.
                            if(select != 0){
                                SharedPreferencesUtils.putInt(MainActivity.this, "step_goal", select);
                                mActionAdapter.setDescByPosition(0, selected);
                                postSettingEvent();
                                showBottomToast(R.string.set_successful);
                            }else{
                                showBottomToast(R.string.set_failed);
                            }
                        }
                    });
                    EventBus.getDefault().post(ReportUtils.getClickReportBundle(StatConstants.CLICK_ID_SHOW_SELECT_DIALOG,
                            StatConstants.WATCH_NAME, StatConstants.STEP_GOAL));
                    break;
                case 1:
                    String weatherTempScaleText = SharedPreferencesUtils.getString(MainActivity.this, "weather_temp_scale_text", getString(R.string.fahrenheit));
                    mSelectDialog.setSelectText(weatherTempScaleText);
                    mSelectDialog.setTitle(getString(R.string.temperature_scale));
                    mSelectDialog.setItems(getSelectDialogItems(1));
                    mSelectDialog.setOnItemSelectListener(new SelectDialog.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(int type, String selected) {
                            if(!StringUtils.isEmpty(selected)){
                                // Boolean.parseBoolean returns true only for "true", ignoring
                                // case, so any other non-empty value saves the fahrenheit label.
                                boolean isCelsius = Boolean.parseBoolean(selected);
                                String scaleText = isCelsius?getString(R.string.celsius):getString(R.string.fahrenheit);
                                // Only the label is stored; postSettingEvent and updateWatch
                                // recover the scale by comparing it with the fahrenheit text.
                                SharedPreferencesUtils.putString(MainActivity.this, "weather_temp_scale_text", scaleText);
                                mActionAdapter.setDescByPosition(1, scaleText);
                                postSettingEvent();
                                showBottomToast(R.string.set_successful);
                            }else{
                                showBottomToast(R.string.set_failed);
                            }
                        }
                    });
                    EventBus.getDefault().post(ReportUtils.getClickReportBundle(StatConstants.CLICK_ID_SHOW_SELECT_DIALOG,
                            StatConstants.WATCH_NAME, StatConstants.TEMPERATURE_SCALE));
                    break;
                case 2:
                    String weatherCheckIntervalText = SharedPreferencesUtils.getString(MainActivity.this, "weather_check_interval_text", getString(R.string.t_30_mins));
                    mSelectDialog.setSelectText(weatherCheckIntervalText);
                    mSelectDialog.setTitle(getString(R.string.weather_check_interval));
                    mSelectDialog.setItems(getSelectDialogItems(2));
                    mSelectDialog.setOnItemSelectListener(new SelectDialog.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(int type, String selected) {
                            // An empty selection takes neither branch and shows no toast.
                            if(!StringUtils.isEmpty(selected)){
                                int checkInterval = StringUtils.parseInt(selected);
                                if(checkInterval != 0){
                                    // Both the seconds value and its label are saved. The number
                                    // feeds postSettingEvent; the label fills the row and
                                    // preselects the picker next time.
                                    SharedPreferencesUtils.putInt(MainActivity.this, "weather_check_interval", checkInterval);
                                    // The listener's type argument serves as an index into a
                                    // freshly built interval list to fetch the label, so it has to
                                    // be the chosen entry's position. For example, 2 gives the
                                    // 3-hour label, stored next to 10800.
                                    String checkIntervalText = getSelectDialogItems(2).get(type).text;
                                    SharedPreferencesUtils.putString(MainActivity.this, "weather_check_interval_text", checkIntervalText);
                                    mActionAdapter.setDescByPosition(2, checkIntervalText);
                                    postSettingEvent();
                                    showBottomToast(R.string.set_successful);
                                }else{
                                    showBottomToast(R.string.set_failed);
                                }
                            }
                        }
                    });
                    EventBus.getDefault().post(ReportUtils.getClickReportBundle(StatConstants.CLICK_ID_SHOW_SELECT_DIALOG,
                            StatConstants.WATCH_NAME, StatConstants.WEATHER_CHECK_INTERVAL));
                    break;
            }
            mSelectDialog.show();
        }
    }

    /**
     * Builds the screen. The watch face directory comes from an intent extra and is set before
     * initWatchFaceEngine is called.
     */
    public void init() {
        mLuaPath = getIntent().getStringExtra("com.quasavel.platform.setting.pluginframework.intent.extra.EXTRA_PLUGIN_LUA_PATH");
        setContentView(R.layout.main);
        mWatchFaceView = (WatchFaceView) findViewById(R.id.watch_face);
        mWatchFaceView.setWatchFaceDir(mLuaPath);
        mWatchFaceView.initWatchFaceEngine();

        // The cast requires the watch_bg resource to be a bitmap drawable.
        Bitmap watchBgBitmap = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.watch_bg)).getBitmap();
        // The preview is sized to 99% of the background bitmap, truncated to whole pixels: a 400
        // by 400 bitmap gives 396 by 396.
        double scale = 0.99;
        int watchWidth = (int) (watchBgBitmap.getWidth()  * scale);
        int watchHeight = (int) (watchBgBitmap.getHeight() * scale);
        ViewGroup.LayoutParams watchFaceLayoutParams = mWatchFaceView.getLayoutParams();
        watchFaceLayoutParams.width = watchWidth;
        watchFaceLayoutParams.height  = watchHeight;
        mWatchFaceView.setLayoutParams(watchFaceLayoutParams);

        mWatchBgImageView = (ImageView) findViewById(R.id.watch_bg);
        mActionList = (MyListView) findViewById(R.id.action_list);
        mActionAdapter = new ActionAdapter(mActionList, getActionItems());
        mActionList.setAdapter(mActionAdapter);
        mActionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only non-negative positions are passed on, each becoming the picker type.
                if(position >= 0) {
                    showSelectDialog(position);
                }
            }
        });
        ImageView about = (ImageView) findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The about dialog is created on the first click and reused for later ones.
                if(mWebViewDialog == null) {
                    mWebViewDialog = new WebViewDialog(MainActivity.this, "http://watchfaces.example");
                }
                mWebViewDialog.show();
                // The report uses click id 1 and a fixed learn_more label.
                EventBus.getDefault().post(ReportUtils.getClickReportBundle(1,
                        StatConstants.WATCH_NAME, "learn_more"));
            }
        });
        MyScrollView scrollView = (MyScrollView) findViewById(R.id.scroll_view);
        scrollView.setBgView(findViewById(R.id.watch_layout));
        // Pushes current preferences to the preview and to EventBus listeners before any pick is
        // made.
        updateWatch();
        postSettingEvent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before the receiver is registered, so updateWatch always finds the views it
        // touches.
        init();
        registUpdateWatchReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the flag makes a call without a prior
        // registration do nothing.
        unregistUpdateWatchReceiver();
    }

    @Override
    public void onResume(){
        super.onResume();
    }
}
