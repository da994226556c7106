/*
 * Lists alarms sent by the first controller holder's alarm controller, filters them by type
 * through a popup, opens alarm details with a picture fetch, and raises a notification for each
 * new alarm. onCreate calls initViews, which loads the type names and builds the popup and list,
 * and then initNotification, which registers this activity as the controller's callback. onStart
 * depends on both. Callbacks come in through onAlarmReceived and onAlarmPicReceived and are passed
 * as messages 10 and 20 to ActivityHandler, which does the work in addAlarm and showPicture. Type
 * visibility is kept in three lists that share the same index and in the static alarmTypeVisible
 * map, which new alarms read.
 */
package com.beldevo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvoto.nvms2.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AlarmCallback;
import unnamed.AlarmController2;
import unnamed.AlarmDetailDialog;
import unnamed.AlarmInfo;
import unnamed.AlarmListAdapter;
import unnamed.AlarmRecyclerAdapter;
import unnamed.AlarmTypeItem;
import unnamed.AppConfig;
import unnamed.BaseActivity;
import unnamed.ControllerHolder;
import unnamed.ToastUtil;
import unnamed.fz;

public class AlarmInfoActivity extends BaseActivity implements AlarmCallback, View.OnClickListener {

    private Context context;

    private TextView selectTextView;
    private ListView popListView;
    /**
     * One entry per alarm type, in resource order, used as the popup's rows; its visibility flags
     * are the source copied into typeItems and alarmTypeVisible.
     */
    private ArrayList<AlarmInfo> alarmItems;
    /**
     * Rebuilt in onStart and handed to the recycler adapter as its type filter; index i must match
     * alarmTypes and alarmItems.
     */
    private ArrayList<AlarmTypeItem> typeItems;
    private String alarmTypes[];   //alarm type options from the string array resource
    private PopupWindow popWindow;
    private AlarmListAdapter alarmListAdapter;
    private AlarmRecyclerAdapter alarmRecyclerAdapter;
    private RecyclerView alarmRecyclerView;
    private TextView titleText;
    private AppCompatImageView backButton;
    private Button readButton;
    private Button deleteButton;

    private AlarmController2 alarmController;
    private ActivityHandler handler;
    private AlertDialog messageDialog;
    private InputMethodManager inputMethodManager;
    private AlarmDetailDialog alarmDetailDialog;
    /**
     * True between onPause and onResume or onNewIntent; it decides where new alarms are inserted
     * and whether count broadcasts are sent.
     */
    private boolean inBackground = false;

    private NotificationManager notificationManager;
    private fz.b notificationBuilder;
    private Notification notification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        context = this;
        handler = new ActivityHandler(this);
        initViews();
        initNotification();
    }

    /**
     * Expects holderManager to hold at least one holder, and its first one must be a
     * ControllerHolder. From now on this activity receives the alarm controller's callbacks until
     * onDestroy clears them.
     */
    private void initNotification() {

        Log.d("AlarmInfoActivity", "onCreate: size:" + AppConfig.holderManager.getHolders().size());
        ControllerHolder controllerHolder = (ControllerHolder) AppConfig.holderManager.getHolders().get(0);
        alarmController = controllerHolder.alarmController;
        alarmController.setCallback(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Both branches give the builder the same id
        // "001", so on newer systems notifications go to the channel created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "001";
            CharSequence name = "channel_name";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder = new fz.b(this, id);
        } else {
            notificationBuilder = new fz.b(this, "001");
        }
        notificationBuilder.a(getResources().getString(R.string.Guide_Page_Alarm_Notify_Push));
        notificationBuilder.b("");
        notificationBuilder.a(System.currentTimeMillis());
        notificationBuilder.a(R.mipmap.icon);
        notificationBuilder.b(Notification.DEFAULT_ALL);
        notificationBuilder.b(true);
        Intent intent = new Intent(this, AlarmInfoActivity.class);
        // Tapping the notification targets this activity with request code 0; FLAG_UPDATE_CURRENT
        // reuses a matching PendingIntent and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.a(pendingIntent);
        // This notification starts with an empty second text; updateNotification rebuilds it from
        // the same builder for each alarm.
        notification = notificationBuilder.b();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called from onStart; both dialogs are built only on the first start.
        if (alarmDetailDialog == null) {
            initDialogs();
        }

        // Runs on every start. Each type's visibility is copied from the popup items into the
        // shared map, and typeItems is rebuilt in resource order. This keeps index i pointing to
        // the same type in typeItems, alarmTypes and the popup list.
        for (int i = 0; i < alarmTypes.length; i++) {
            alarmTypeVisible.put(alarmTypes[i], alarmItems.get(i).isVisible());
        }

        typeItems = new ArrayList<>();
        for (int i = 0; i < alarmTypes.length; i++) {
            AlarmTypeItem alarmTypeItem = new AlarmTypeItem();
            alarmTypeItem.setName(alarmTypes[i]);
            alarmTypeItem.setVisible(alarmItems.get(i).isVisible());
            typeItems.add(i, alarmTypeItem);

        }

    }

    /**
     * messageDialog shows alarms that have no picture, and alarmDetailDialog shows alarms that
     * have one. The detail dialog can be cancelled, its positive button closes it and its negative
     * button does nothing.
     */
    private void initDialogs() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);
        builder.setIcon(R.drawable.icon);
        builder.setTitle("");
        builder.setMessage("");
        builder.setPositiveButton(R.string.Configure_Alarm_Trigger_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                messageDialog.dismiss();
            }
        });
        messageDialog = builder.create();

        alarmDetailDialog = new AlarmDetailDialog(AlarmInfoActivity.this, false);

        alarmDetailDialog.setCancelableFlag(true).setListener(new AlarmDetailDialog.Listener() {
            @Override
            public void onPositive() {
                alarmDetailDialog.dismiss();
            }

            @Override
            public void onNegative() {

            }
        });
        alarmDetailDialog.create();
    }

    private void initViews() {

        selectTextView = (TextView) findViewById(R.id.select_tx);
        selectTextView.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.Help_Sence_Msg);
        backButton = (AppCompatImageView) findViewById(R.id.back);
        alarmRecyclerView = (RecyclerView) findViewById(R.id.list_alarm_info);
        readButton = (Button) findViewById(R.id.alarm_read_info);
        deleteButton = (Button) findViewById(R.id.alarm_delete_info);
        backButton.setOnClickListener(this);
        selectTextView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        readButton.setOnClickListener(this);
        // Each type starts visible. Because onStart copies these flags into the static map, a new
        // instance resets every type to visible in alarmTypeVisible on its first start.
        alarmItems = new ArrayList<>();
        alarmTypes = getResources().getStringArray(R.array.alarm_type);//从String资源文件中获取类型
        for (int i = 0; i < alarmTypes.length; i++) {
            String name = alarmTypes[i];
            AlarmInfo alarmInfo = new AlarmInfo();
            alarmInfo.setTypeName(name);
            alarmInfo.setVisible(true);
            alarmItems.add(alarmInfo);
        }
//为弹出的 listview 设置 adapter
        alarmListAdapter = new AlarmListAdapter(this, alarmItems);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popwindow_alarm, null);
        popListView = (ListView) view.findViewById(R.id.pop_windows_alarm_info_listview);
        popListView.setVerticalScrollBarEnabled(false);
        popListView.setAdapter(alarmListAdapter);
        // Position i is also the index into typeItems and alarmTypes, because all three lists are
        // built from the same resource array in the same order. One tap flips the flag in all four
        // places and then sends the updated filter to the list. For example, tapping a visible row
        // 2 sets row 2, typeItems[2] and the map entry for alarmTypes[2] to false.
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                AlarmInfo alarmInfo = alarmListAdapter.getAlarmItem(i);
                boolean isVisible = alarmInfo.isVisible();
                typeItems.get(i).setVisible(!isVisible);
                alarmTypeVisible.put(alarmTypes[i], !isVisible);
                Log.d("AlarmInfoActivity", "onItemClick: set  sort " + alarmTypes[i] + ", ishow:" + !isVisible);
                alarmInfo.setVisible(!isVisible);
                alarmListAdapter.notifyDataSetChanged();
                refreshTypeFilter();
            }
        });
        // Unlike the About popup, this one can be focused and closed by touching outside it; its
        // dismiss listener undims the window.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_whitebox_fillet));
        popWindow.setFocusable(true);  // 取得焦点，如果pop中有Editor的话，focusable必须要为true
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });

        //设置RecyclerView展示方向,默认竖直方向，此时可不设置
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        alarmRecyclerView.setLayoutManager(linearLayoutManager);
        // The list starts empty and fills only through addAlarm.
        alarmRecyclerAdapter = new AlarmRecyclerAdapter(context, new ArrayList<AlarmInfo>());
        alarmRecyclerView.setAdapter(alarmRecyclerAdapter);
        alarmRecyclerAdapter.setListener(new AlarmRecyclerAdapter.Listener() {
            @Override
            public void onItemClick(AlarmInfo alarmInfo, int position) {
                showAlarm(alarmInfo);
                alarmRecyclerAdapter.markItemRead(position);
                Log.d("AlarmInfoActivity", "listener: onclick");
            }

            @Override
            public void onCountChanged(int totalCount, int unreadCount) {
                String selectedTotal = String.valueOf(totalCount);
                String selectedUnread = String.valueOf(unreadCount);
                if (totalCount > 999) {
                    selectedTotal = "999+";
                }
                if (unreadCount > 999) {
                    selectedUnread = "999+";
                }

                selectTextView.setText(String.format(getResources().getString(R.string.Alarm_count), selectedUnread, selectedTotal));

                int count = totalCount - unreadCount;
                AppConfig.alarmCount = count;
                // inBackground is set in onPause and cleared in onResume and onNewIntent.
                if (inBackground) {
                    Intent intent = new Intent("intent.test.tvt.alarm_count");
                    intent.putExtra("com.beldevo.broadcast.key", count);
                    context.sendBroadcast(intent);
                }
                Log.d("AlarmInfoActivity", "count :" + count);
            }
        });

    }

    /**
     * Dims the window to 0.4 and shows the popup 30 px below the anchor; the dismiss listener
     * restores full opacity.
     */
    private void showFilterPopWindow(View view) {

        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.alpha = 0.4f;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(p);
        popWindow.showAsDropDown(view, 0, 30);
        popWindow.update();
    }

    /**
     * Alarms with picture info open the detail dialog and ask the controller for the picture. Any
     * earlier pending timeout is removed first, so only the latest request has an 8 s timer, and
     * onAlarmPicReceived cancels it. Other alarms show in the plain dialog, with a null title or
     * message shown as empty.
     */
    private void showAlarm(AlarmInfo alarmInfo) {
        if (alarmInfo.getPicInfo() != null) {
            alarmDetailDialog.setTitle(alarmInfo.getTitle()).setTime(alarmInfo.getTime()).setAlarm(alarmInfo).show();
            // 21: picture request timed out
            handler.removeMessages(21);
            handler.sendEmptyMessageDelayed(21, 8000);
            alarmController.sendAlarmRequest(alarmInfo);
        } else {
            messageDialog.setMessage(alarmInfo.getMessage() == null ? "" : alarmInfo.getMessage());
            messageDialog.setTitle(alarmInfo.getTitle() == null ? "" : alarmInfo.getTitle());
            if (messageDialog != null) {
                messageDialog.show();
            }
        }
    }

    private void refreshTypeFilter() {
        alarmRecyclerAdapter.setTypeFilter(typeItems);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        inBackground = true;
    }

    /**
     * Clearing the callback stops new controller events from reaching this activity, and removing
     * all handler messages stops pending 10, 20 and 21 messages from running after teardown.
     * Notification id 1 is the one updateNotification uses.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        alarmController.setCallback(null);
        handler.removeCallbacksAndMessages(null);

        if (alarmDetailDialog != null) {
            alarmDetailDialog.cancel();
            alarmDetailDialog = null;
        }
        if (messageDialog != null) {
            messageDialog.cancel();
            messageDialog = null;
        }
        alarmRecyclerAdapter.release();
        notificationManager.cancel(1);
        Log.d("AlarmInfoActivity", "onDestroy: in");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_tx:
                showFilterPopWindow(selectTextView);
                hideSoftInput();
                break;
            case R.id.back:
                Log.d("AlarmInfoActivity", "onClick: back");
                // Opens MainViewActivity without finishing this one.
                goToMainActivity();
                break;
            case R.id.alarm_delete_info:
                alarmRecyclerAdapter.deleteSelected();
                break;
            case R.id.alarm_read_info:
                alarmRecyclerAdapter.readSelected();
                break;
        }
    }

    /**
     * The controller callback can come from another thread. Posting message 10 to the handler,
     * which was created in onCreate and so runs on the main looper, lets addAlarm touch views; it
     * runs 50 ms later.
     */
    @Override
    public void onAlarmReceived(AlarmInfo alarmInfo) {
        Message message = Message.obtain();
        message.what = 10;
        message.obj = alarmInfo;
        handler.sendMessageDelayed(message, 50);
    }

    @Override
    public void onAlarmPicReceived(AlarmInfo alarmInfo) {
        Log.d("AlarmInfoActivity", "revicePic: in" + alarmInfo.toString());
        // The picture arrived, so the 8 s timeout from showAlarm is cancelled before message 20 is
        // handled.
        handler.removeMessages(21);
        Message message = Message.obtain();
        message.what = 20;
        message.obj = alarmInfo;
        handler.sendMessage(message);
    }

    private void goToMainActivity() {
        Log.d("AlarmInfoActivity", "intentMain: go to mainActivity");
        Intent intent = new Intent(this, MainViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("AlarmInfoActivity", "onNewIntent: in ");
        // The list is emptied whenever an intent reaches an existing instance, for example from
        // the notification's PendingIntent.
        alarmRecyclerAdapter.clearAll();
        inBackground = false;
    }

    /**
     * Static, so it is shared by every instance and outlives the activity. addAlarm reads it, and
     * onStart and the popup's item clicks write it.
     */
    public static Map<String, Boolean> alarmTypeVisible = new HashMap<>();

    /**
     * Holds the activity only weakly, so pending messages do not keep a destroyed activity alive;
     * a message that arrives after the activity is collected is dropped.
     */
    static class ActivityHandler extends Handler {
        private WeakReference<AlarmInfoActivity> activityRef;

        public ActivityHandler(AlarmInfoActivity activity) {
            this.activityRef = new WeakReference<AlarmInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AlarmInfoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 21:
                    Log.d("AlarmInfoActivity", "handleMessage: getPic time out");
                    // The timeout only acts while the detail dialog is still open; it then swaps
                    // the picture for the error placeholders and shows a toast.
                    if (activity.alarmDetailDialog.isShowing()) {
                        activity.alarmDetailDialog.clearPicture();
                        activity.alarmDetailDialog.setPlaceholder(R.drawable.playback_error,R.drawable.playback_error);
                        ToastUtil.showToast(activity, activity.getResources().getString(R.string.Query_Data_Timeout), Toast.LENGTH_SHORT);
                    }
                    break;
                case 20:
                    AlarmInfo alarmPic =  (AlarmInfo)msg.obj;
                    AlarmInfo clickAlarmInfo =  activity.alarmDetailDialog.getAlarm();
                    Log.d("AlarmInfoActivity", "handleMessage: onclick alarm" + clickAlarmInfo.toString());
                    Log.d("AlarmInfoActivity", "handleMessage: rec alarm:" + alarmPic.toString());
                    // A picture is used only if its picture info, channel and id all match the
                    // alarm now in the detail dialog, so a late reply for an alarm opened earlier
                    // is ignored.
                    if(clickAlarmInfo.getPicInfo().isSameAs(alarmPic.getPicInfo())
                            && clickAlarmInfo.getChannel() == alarmPic.getChannel()
                            && clickAlarmInfo.getId() == alarmPic.getId()){
                        Log.d("AlarmInfoActivity", "revicePic: 匹配");
                        if(activity.alarmDetailDialog.isShowing()){
                            activity.alarmDetailDialog.setPicture(alarmPic.getPicWidth(),alarmPic.getPicHeight());
                            activity.showPicture(alarmPic);
                        }else {
                            Log.d("AlarmInfoActivity", "handleMessage: is not show");
                        }
                    }else {
                        Log.d("AlarmInfoActivity", "handleMessage: 当前显示不匹配");
                    }


                    break;
                case 10:
                    activity.addAlarm((AlarmInfo) msg.obj);

                    break;
            }
        }
    }

    private void showPicture(AlarmInfo picInfo) {
        alarmRecyclerAdapter.showPicture(picInfo);
    }

    /**
     * Alarms with no message or title are dropped, with no list entry and no notification. Types
     * missing from the map count as visible. In the background a new alarm goes to the front of
     * the list through addAlarmFirst; otherwise it goes through addAlarm.
     */
    private void addAlarm(AlarmInfo alarmInfo) {
        if (alarmInfo.getMessage() == null || alarmInfo.getTitle() == null) {
            return;
        }
        String alarmName = alarmInfo.getTypeName();
        boolean visible = alarmTypeVisible.containsKey(alarmName) ? alarmTypeVisible.get(alarmName) : true;
        alarmInfo.setVisible(visible);
        if (inBackground) {
            alarmRecyclerAdapter.addAlarmFirst(alarmInfo);
        } else {
            alarmRecyclerAdapter.addAlarm(alarmInfo);
        }
        updateNotification(alarmInfo);
    }



    /**
     * The same builder is reused and the id is always 1, so each alarm replaces the previous
     * notification instead of adding another.
     */
    private void updateNotification(AlarmInfo alarmInfo) {
        notificationBuilder.a(alarmInfo.getMessage());
        notificationBuilder.b(alarmInfo.getTitle());
        notification = notificationBuilder.b();
        notificationManager.notify(1, notification);
    }

    protected void hideSoftInput() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only if the window's soft input mode is not already STATE_HIDDEN and
        // some view has focus, since the focused view's window token is needed.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back opens MainViewActivity and returns false without calling super, so the default
            // back handling in onKeyDown does not run.
            case KeyEvent.KEYCODE_BACK:
                goToMainActivity();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


}
