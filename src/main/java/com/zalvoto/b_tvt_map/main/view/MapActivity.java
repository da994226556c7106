/*
 * Asks for coarse and fine location permission when the screen starts, and closes with a toast if
 * either is refused. Once both are granted it opens the map page straight away when the component
 * named in the launch intent is already on disk; otherwise it passes that id to the search
 * presenter. The presenter's callbacks drive the rest: showNoResult binds LocationService,
 * showSearchResult unbinds it, and hideLoading opens the map page. The map page is started for a
 * result, and this activity finishes when that page returns the finish code it was given.
 */
package com.zalvoto.b_tvt_map.main.view;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvoto.b_tvt_map.R;
import com.zalvoto.b_tvt_map.hmap.view.HMapActivity;
import com.zalvoto.b_tvt_map.contract.SearchBasePresenter;
import com.zalvoto.b_tvt_map.contract.SearchView;
import com.zalvoto.b_tvt_map.presenter.SearchPresenter;
import com.zalvoto.b_tvt_map.service.LocationService;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

@Route(path = "/map/MapActivity")
public class MapActivity extends BaseActivity implements SearchView {

    /**
     * Set by showNoResult and read by showSearchResult, so the connection that was bound is the
     * one that gets unbound. It is null until showNoResult runs.
     */
    private ServiceConnection serviceConnection;

    /**
     * Read from the launch intent and used twice: to check whether the component is on disk, and
     * to build the page URL.
     */
    private String componentId;
    private RxPermissions rxPermissions;
    /**
     * Kept so the permission callback can dispose its own subscription once the map starts
     * loading.
     */
    private Disposable permissionDisposable;

    @Override
    public BaseActivity getActivity2() {
        return this;
    }

    @Override
    protected BaseView createView() {
        return getMapView();
    }

    @Override
    protected SearchBasePresenter<SearchView> createPresenter() {
        return new SearchPresenter();
    }

    /**
     * createView returns whatever this gives, so a subclass can supply a different SearchView.
     */
    protected SearchView getMapView() {
        return this;
    }

    @Override
    protected void initData() {
        // Must be set before requestLocationPermission, because a grant goes straight to loadMap,
        // which needs the id.
        componentId = getIntent().getStringExtra("ARouter_key_component_id");
        rxPermissions = new RxPermissions(this);
        requestLocationPermission();
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        permissionDisposable = rxPermissions
                .request(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                )
                .subscribe(granted -> {
                    // rxpermissions2 emits one combined boolean for several permissions, true only
                    // if every one was granted. The isGranted pair then checks each permission
                    // again before loading.
                    if (granted) {
                        if (rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                                && rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            loadMap();
                            // The field is nulled after disposal, so later passes skip this block.
                            if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
                                permissionDisposable.dispose();
                                permissionDisposable = null;
                            }
                        }
                    } else {
                        ToastHelper.showToast(getString(R.string.permission_denied));
                        finish();
                    }
                });
    }

    /**
     * 加载地图
     */
    private void loadMap() {
        ((SearchBasePresenter) presenter).handleNoResult();
        // Both this branch and hideLoading end in startHMapActivity. A component already on disk
        // therefore never goes through the search.
        if (FileUtils.isComponentExist(this, componentId)) {
            startHMapActivity();
        } else {
            ((SearchBasePresenter) presenter).search(componentId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.map_activity_main;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initListener() {
    }
    
    /**
     * BIND_AUTO_CREATE creates LocationService if it is not running, and its onCreate starts GPS
     * updates. The connection callbacks are empty, so the binding only keeps the service alive.
     */
    @Override
    public void showNoResult() {
        Intent intent = new Intent(this, LocationService.class);
        // Each call replaces the field, so only the latest connection can be unbound by
        // showSearchResult.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void hideLoading() {
        startHMapActivity();
    }

    @Override
    public void showSearchResult() {
        // If showNoResult never ran, there is nothing to unbind and the call is skipped.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

    /**
     * 打开地图页面
     */
    private void startHMapActivity() {
        Intent intent = new Intent(this, HMapActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an HMapActivity already in the task is reused.
        // Activities above it are cleared, and the new intent is delivered to it instead of
        // creating a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ARouter_key_page_title", getResources().getString(R.string.map_text_title_map));
        // The path comes from FileUtils for componentId, with "/index.html" appended.
        intent.putExtra("ARouter_key_web_page_url", FileUtils.getComponentPath(this, componentId) + "/index.html");
        // HMapActivity is handed 16386 as its finish code, and onActivityResult closes this screen
        // only when exactly that code returns for request 16385.
        intent.putExtra("ARouter_key_web_page_finish_code", 16386);
        startActivityForResult(intent, 16385);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as RESULT_CANCELED, leaves this activity open.
        if (requestCode == 16385
                && resultCode == 16386) {
            finish();
        }
    }

    /**
     * The presenter is detached before the base class tears the activity down.
     */
    @Override
    protected void onDestroy() {
        ((SearchBasePresenter) presenter).onDetached();
        super.onDestroy();
    }
}
