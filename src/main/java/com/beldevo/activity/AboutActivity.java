/*
 * Shows an About screen with the device brand and model and the app version, and hides a
 * server-list popup behind a multi-tap gesture on the version text. onCreate sets the layout and
 * calls initViews, which builds the popup and its adapter once. onStart fills in the text every
 * time the screen becomes visible. handleVersionClick counts rapid taps and calls showPopWindow,
 * which loads servers from AppConfig.holderManager into the adapter and dims the window. The
 * popup's dismiss listener undims it, and onKeyDown lets the back key close the popup before
 * leaving.
 */
package com.beldevo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvoto.nvms2.R;

import java.util.List;

import unnamed.AppConfig;
import unnamed.BaseActivity;
import unnamed.LoginInfoAdapter;
import unnamed.ServerInfo;

public class AboutActivity extends BaseActivity implements View.OnClickListener {


    private TextView brandText;
    private TextView versionText;
    private AppCompatImageView backButton;
    private TextView titleText;
    private ImageView logoImage;
    private PopupWindow popWindow;
    private LoginInfoAdapter loginInfoAdapter;
    private ListView loginInfoList;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        context = this;

        Log.d("AboutActivity", "型号:" + getModel() + ",品牌:" + getBrand());
        initViews();
    }

    /**
     * Must run before onStart, because onStart writes into brandText and versionText. The popup is
     * built once here and reused by every showPopWindow call, so its adapter only needs new data
     * each time.
     */
    private void initViews() {

        brandText = (TextView) findViewById(R.id.brand);
        versionText = (TextView) findViewById(R.id.version_text);
        backButton = (AppCompatImageView) findViewById(R.id.back);

        backButton.setOnClickListener(this);
        versionText.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.LiveView_About));
        logoImage = (ImageView) findViewById(R.id.about_logo);

        loginInfoAdapter = new LoginInfoAdapter(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popwindow_login_info, null);
        loginInfoList = (ListView) view.findViewById(R.id.pop_windows_login_info_listview);
        loginInfoList.setVerticalScrollBarEnabled(false);
        loginInfoList.setAdapter(loginInfoAdapter);
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setOutsideTouchable(false);   //点击其他区域是否可以消除popWindow
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_whitebox_fillet));
        popWindow.setFocusable(false);
        // showPopWindow lowers the window alpha to 0.4; this restores it to 1 whenever the popup
        // closes, however it closes.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });

    }

    public void showPopWindow(View view) {
        // With no servers the method returns before dimming, so the window is never left dark with
        // nothing shown.
        List<ServerInfo> servers = AppConfig.holderManager.getServers();
        if (servers.size() == 0) {
            return;
        }
        loginInfoAdapter.setData(servers);
        popWindow.showAsDropDown(view, 0, 0);

        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.alpha = 0.4f;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(p);
        popWindow.update();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Two spaces separate brand and model.
        String deviceInfo = "Android " + getBrand() + "  " + getModel();
        brandText.setText(deviceInfo);
        // Gives "<version label>:<app name> <versionName>"; it is set on each start, so a changed
        // AppConfig.versionName shows after returning to the screen.
        String version = getResources().getString(R.string.UI_About_Software_Version) +
                ":" + getString(R.string.app_name) + " " + AppConfig.versionName;


        versionText.setText(version);

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The field is set to null after dismissing, which is why onKeyDown checks for null.
        popWindow.dismiss();
        popWindow = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.version_text:

                handleVersionClick();

                break;
        }

    }


    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Tap state for handleVersionClick; a time of 0 makes the next tap always count as a new
     * sequence.
     */
    long lastClickTime = 0;
    int clickCount = 0;

    /**
     * A tap within 500 ms of the previous one adds to the count; a slower tap restarts it at 1.
     * For taps at 0, 300, 600, 900, 1200 and 1500 ms the count goes 1 to 6, and the sixth tap
     * opens the popup. Each tap resets the time, so the gap is measured between taps and not from
     * the first one.
     */
    private void handleVersionClick() {
        if (System.currentTimeMillis() - lastClickTime < 500) {
            lastClickTime = System.currentTimeMillis();
            clickCount++;
            switch (clickCount) {
                case 3:
                    Log.d("AboutActivity", "onClick:  text 3");
                    break;
                case 4:
                    Log.d("AboutActivity", "onClick:  text 4");
                    break;
                case 5:
                    Log.d("AboutActivity", "onClick:  text 5");
                    break;
                case 6:
                    showPopWindow(versionText);
                    Log.d("AboutActivity", "showtoast: show serverlist");
                    // Resetting here means the count never passes 6, and a seventh quick tap
                    // begins a new sequence.
                    lastClickTime = 0;
                    clickCount = 0;
                    break;
                default:
                    break;
            }
        } else {
            lastClickTime = System.currentTimeMillis();
            clickCount = 1;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While the popup is open, back only closes it and is consumed; the next back
                // press leaves the screen.
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
