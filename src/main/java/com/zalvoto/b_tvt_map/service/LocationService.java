/*
 * Runs GPS location updates while bound and stores the newest fix in the shared static
 * AppState.lastLocation. On creation it gets the LocationManager, and if GPS is off it shows a
 * toast and stops there. Otherwise it registers the location listener, plus the GPS status
 * listener below Android 12. It then seeds lastLocation with the most accurate cached fix from any
 * enabled provider. Later fixes overwrite that field, while the status callbacks only log.
 * onDestroy removes the listeners, mirroring the version check used when adding them.
 */
package com.zalvoto.b_tvt_map.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_log.Logger;

import java.util.Iterator;
import java.util.List;

public class LocationService extends Service {

    private final String tag = LocationService.class.getName();
    /**
     * Set lazily in startLocationUpdates; onDestroy checks it for null before removing listeners.
     */
    private LocationManager locationManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A plain Binder exposes no methods, so clients cannot call into the service; binding only
        // controls its lifetime.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Updates are requested only here, once. If GPS is off at creation, no listener is
        // registered until the service is created again.
        startLocationUpdates();
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                locationManager.removeGpsStatusListener(gpsStatusListener);
            }
        }
        super.onDestroy();
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    /**
     * Lint's permission check is suppressed. The calls below throw SecurityException unless the
     * location permissions are already granted.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        // getSystemService may return null, and then the service simply does nothing.
        if (locationManager == null) {
            return;
        }
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            ToastHelper.showToast("\u8bf7\u5f00\u542fGPS\u5f00\u5173...");
            return;
        }
        // Android 12 (S) refuses the GpsStatus calls to apps built for it; there only the satellite log is lost
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            locationManager.addGpsStatusListener(gpsStatusListener);
        }
        // minTime 5 * 1000 = 5000 ms and minDistance 1 m: fixes arrive about every 5 seconds and
        // only after at least 1 metre of movement. Since no Looper is passed and this runs from
        // onCreate, callbacks come on the main thread.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5 * 1000, 1, locationListener);
        // Seeds the shared value before the first callback arrives. It is null if no enabled
        // provider has a cached fix.
        AppState.lastLocation = findBestLastKnownLocation(locationManager);
    }

    private LocationListener locationListener = new LocationListener() {
        // Provider status changed
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Only logs, and other status values are ignored. From Android 10 the platform no
            // longer calls onStatusChanged.
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    Logger.log(tag, "\u5f53\u524dGPS\u72b6\u6001\u4e3a\u670d\u52a1\u533a\u5916\u72b6\u6001");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Logger.log(tag, "\u5f53\u524dGPS\u72b6\u6001\u4e3a\u6682\u505c\u670d\u52a1\u72b6\u6001");
                    break;
                case LocationProvider.AVAILABLE:
                    Logger.log(tag, "\u5f53\u524dGPS\u72b6\u6001\u4e3a\u53ef\u89c1\u72b6\u6001");
                    break;
            }
        }

        // Provider is disabled when user closes GPS
        @Override
        public void onProviderDisabled(String provider) {

        }

        // Provider is enabled when user opens GPS
        @SuppressLint("MissingPermission")
        @Override
        public void onProviderEnabled(String provider) {
            // getLastKnownLocation can return null, and that null is stored as well.
            Location location = locationManager.getLastKnownLocation(provider);
            AppState.lastLocation = location;
        }

        @Override
        public void onLocationChanged(Location location) {
            Logger.log(tag, "onLocationChanged \u65f6\u95f4\uff1a" + location.getTime());
            Logger.log(tag, "onLocationChanged \u7ecf\u5ea6\uff1a" + location.getLongitude());
            Logger.log(tag, "onLocationChanged \u7eac\u5ea6\uff1a" + location.getLatitude());
            Logger.log(tag, "onLocationChanged \u6d77\u62d4\uff1a" + location.getAltitude());
            // Each fix replaces the shared value outright, with no accuracy comparison like the
            // one in findBestLastKnownLocation.
            AppState.lastLocation = location;
        }
    };

    /**
     * Registered and removed only below Android 12, where the GpsStatus calls are available.
     */
    GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        public void onGpsStatusChanged(int event) {
            switch (event) {
                // 第一次定位
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    Logger.log(tag, "\u7b2c\u4e00\u6b21\u5b9a\u4f4d");
                    break;
                // 卫星状态改变
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    Logger.log(tag, "\u536b\u661f\u72b6\u6001\u6539\u53d8");
                    // 获取当前状态
                    @SuppressLint("MissingPermission") GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                    // 获取卫星颗数的默认最大值
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    // 创建一个迭代器保存所有卫星
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    int count = 0;
                    while (iters.hasNext() && count <= maxSatellites) {
                        iters.next();
                        count++;
                    }
                    // Printed to standard output rather than through Logger like the other events.
                    System.out.println("\u641c\u7d22\u5230\uff1a" + count + "\u9897\u536b\u661f");
                    break;
                // 定位启动
                case GpsStatus.GPS_EVENT_STARTED:
                    Logger.log(tag, "\u5b9a\u4f4d\u542f\u52a8");
                    break;
                // 定位结束
                case GpsStatus.GPS_EVENT_STOPPED:
                    Logger.log(tag, "\u5b9a\u4f4d\u7ed3\u675f");
                    break;
            }
        }
    };

    //从多个位置provider中返回一个最好的位置
    private Location findBestLastKnownLocation(LocationManager locationManager) {
        Location bestResult = null;
        Criteria criteria = new Criteria();
        //指定获取location的精度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        //设置位置信息是否需要方向信息
        criteria.setBearingRequired(false);
        //设置是否需要得到速度信息
        criteria.setSpeedRequired(false);
        //设置是否允许运营商收费
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // getProviders(true) lists only enabled providers. Providers with no cached fix are
        // skipped, and null is returned if none has one.
        List<String> matchingProvider = locationManager.getProviders(true);
        for (String provider : matchingProvider) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                float accuracy = location.getAccuracy();
                // getAccuracy is a radius in metres, so lower is better. For example, gps at 12 m
                // beats network at 30 m. A tie keeps the provider seen first.
                if (bestResult == null || accuracy < bestResult.getAccuracy()) {
                    bestResult = location;
                }
            }
        }
        return bestResult;
    }
}
