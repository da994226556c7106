/*
 * Loads the file-manager menu list on an IO thread and delivers it on the main thread. The list
 * lives in preferences as Base64-encoded JSON under one key. On first use it is seeded from a
 * bundled asset, and it is then decoded, parsed and enriched. Menus matching four known ids get a
 * fixed name and icon plus a live count of entries in an app directory, and counting the trash
 * first deletes dated trash files outside a window around today.
 */
package com.zalvoto.b_tvt_file.menu.data;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.zalvoto.b_tvt_file.DelegateApplication;
import com.zalvoto.b_tvt_file.R;
import com.zalvoto.b_tvt_file.main.bean.FileManagerMenu;
import com.zalvoto.b_tvt_file.main.bean.FileMenu;
import com.zalvoto.b_tvt_file.menu.contract.FileMenuModel;
import com.zalvoto.f_tvt_base.utils.AssetUtils;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_base.utils.StringSortUtils;
import com.zalvoto.f_tvt_db.d.ByteConverter;
import com.zalvoto.f_tvt_log.LogUtils;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FileMenuModelImpl extends FileMenuModel {
    @Override
    public void loadMenus(final Context context, BaseObserver<List<FileManagerMenu>> targetObserver) {
        // Observable.create routes anything thrown inside subscribe, such as an invalid Base64 or
        // JSON string, to onError.
        Observable
                .create(new ObservableOnSubscribe<List<FileManagerMenu>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<FileManagerMenu>> emitter) throws Exception {
                        String menuStr = PreferenceUtils.getStringWithDefault(context,"sp_file_menu",null);
                        if (menuStr == null){

                            // No stored menu yet, so the bundled asset is written under the key
                            // and the key is read again.
                            loadDefaultMenu(context);
                            menuStr = PreferenceUtils.getStringWithDefault(context,"sp_file_menu",null);
                        }
                        // Still null means nothing could be stored; the observer gets an empty
                        // list rather than an error.
                        if (menuStr == null){
                            emitter.onNext(new ArrayList<FileManagerMenu>());
                            emitter.onComplete();
                            return;
                        }

                        // String(byte[]) here and getBytes() in loadDefaultMenu both use the
                        // platform default charset.
                        menuStr = new String(Base64.decode(menuStr,Base64.DEFAULT));
                        LogUtils.log("menuStr = " + menuStr);
                        List<FileManagerMenu> menus = JSON.parseArray(menuStr, FileManagerMenu.class);

                        if (menus == null){
                            emitter.onNext(new ArrayList<FileManagerMenu>());
                            emitter.onComplete();
                            return;
                        }

                        // Only a non-empty list is enriched; every other outcome emits a fresh
                        // empty list and completes.
                        if (menus.size()>0) {
                            applyMenuCounts(menus);
                            emitter.onNext(menus);
                            emitter.onComplete();
                        }else {
                            emitter.onNext(new ArrayList<FileManagerMenu>());
                            emitter.onComplete();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(targetObserver);
    }

    /**
     * For each menu whose id equals the screenshot, recorder, log or trash entry, this overwrites
     * the name, count and icon and clears the cover path. Menus with other ids keep their parsed
     * values, and the else-if chain updates each menu at most once.
     */
    private void applyMenuCounts(List<FileManagerMenu> menus) {

        for (int i = 0;i<menus.size();i++){
            if (menus.get(i).id == FileMenu.SCREENSHOT.getId()){
                menus.get(i).name = FileMenu.SCREENSHOT.getName();
                menus.get(i).count = countScreenshots();
                menus.get(i).coverImagePath = null;
                menus.get(i).menuIcon = R.mipmap.file_icon_screenshot;
            }else if (menus.get(i).id == FileMenu.RECORDER.getId()){
                menus.get(i).name = FileMenu.RECORDER.getName();
                menus.get(i).count = countRecordings();
                menus.get(i).coverImagePath = null;
                menus.get(i).menuIcon = R.mipmap.file_icon_recorder;
            }else if (menus.get(i).id == FileMenu.LOG.getId()){
                menus.get(i).name = FileMenu.LOG.getName();
                menus.get(i).count = countLogs();
                menus.get(i).coverImagePath = null;
                menus.get(i).menuIcon = R.mipmap.file_icon_log;
            }else if (menus.get(i).id == FileMenu.TRASH.getId()){
                menus.get(i).name = FileMenu.TRASH.getName();
                // A ParseException from a malformed trash name is caught here, leaving the count
                // as it was parsed.
                try {
                    menus.get(i).count = countTrash();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                menus.get(i).coverImagePath = null;
                menus.get(i).menuIcon = R.mipmap.file_icon_trash;
            }
        }
    }

    /**
     * Counts every entry, file or subdirectory, directly inside the backup directory; returns 0
     * when the path is null, the directory is missing, or list() returns null.
     */
    private int countScreenshots() {

        String path = FileUtils.getBackupPath(DelegateApplication.getInstance().mApplication);
        if (path==null){
            return 0;
        }
        File dir = new File(path);
        if (!dir.exists())  {return 0;}
        String[]  fs = dir.list();
        if (fs==null){return 0;}
        return fs.length;
    }


    /**
     * Same counting as countScreenshots, over the temp directory.
     */
    private int countRecordings() {

        String path = FileUtils.getTempPath(DelegateApplication.getInstance().mApplication);
        if (path==null){
            return 0;
        }
        File dir = new File(path);
        if (!dir.exists())  {return 0;}
        String[]  fs = dir.list();
        if (fs==null){return 0;}
        return fs.length;
    }

    // Counts trash files whose name starts with a timestamp no older than 30 days
    private int countTrash() throws ParseException {
        // Names outside the deletion window are removed first, so the listing below only sees the
        // survivors.
        deleteExpiredTrash();
        int ret = 0;
        String path = FileUtils.getDownloadPath(DelegateApplication.getInstance().mApplication);
        if (path==null){
            return 0;
        }
        File dir = new File(path);
        if (!dir.exists())  {return 0;}
        String[]  fs = dir.list();
        if (fs==null){return 0;}
        // Starts from the total and subtracts each name that fails a test.
        ret = fs.length;

        Date now = new Date();
        long nowMillis = now.getTime();
        // Order does not affect the result, since each name is judged alone.
        StringSortUtils.sortArrayAscending(fs);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i=0;i<fs.length;i++){
            String [] timeSplit = fs[i].split("-");
            // A name with fewer than six '-' parts, as in 'a-b-c', cannot hold a full timestamp
            // and is not counted.
            if (timeSplit.length < 6){
                --ret;
                continue;
            }
            // Parts A, B, C, D, E, F are rebuilt as 'A-B-C D:E:F'. parse(String) ignores any text
            // after the seconds, such as an extension, and uses the default time zone.
            String timeStr = timeSplit[0] + "-" + timeSplit[1] + "-" + timeSplit[2] + " " + timeSplit[3] + ":" + timeSplit[4] + ":" + timeSplit[5];
            Date fileDate = sdf.parse(timeStr);
            long fileMillis = fileDate.getTime();
            // 30 days in milliseconds
            if (nowMillis < fileMillis || nowMillis - fileMillis > 2592000000L){
                --ret;
                continue;
            }
        }
        return ret;
    }

    /**
     * Same counting as countScreenshots, over the cache directory.
     */
    private int countLogs() {
        String path = FileUtils.getCachePath(DelegateApplication.getInstance().mApplication);
        if (path==null){
            return 0;
        }
        File dir = new File(path);
        if (!dir.exists())  {return 0;}
        String[]  fs = dir.list();
        if (fs==null){return 0;}
        return fs.length;
    }

    // Removes trash files dated outside the window from the previous month's day to today
    private void deleteExpiredTrash() {

        String path = FileUtils.getDownloadPath(DelegateApplication.getInstance().mApplication);
        // Names that do not start with numeric year-month-day parts split by '-' are skipped.
        File dir = new File(path);
        if (!dir.exists()) {return;}
        if (!dir.isDirectory()) {return;}
        String[] files = dir.list();
        if (files == null){
            return;
        }
        List<String> deleteFiles = new ArrayList<>();


        Calendar calendar = Calendar.getInstance();
        Date now = new Date();
        calendar.setTime(now);
        int nowYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 matches the months written 1 to 12 in names.
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

        StringSortUtils.sortArrayAscending(files);
        for (int i = 0 ; i<files.length;i++){
            String[] split = files[i].split("-");
            if (split.length < 3){
                continue;
            }
            int year;
            int month;
            int day;
            try {
                year = Integer.parseInt(split[0]);
                month = Integer.parseInt(split[1]);
                day = Integer.parseInt(split[2]);
            } catch (NumberFormatException e) {
                continue;
            }
            if (year <= nowYear){
                // In an earlier year, only a December entry can stay, and only in January while
                // today's day is not past its day: with today on day 10, December day 15 stays and
                // December day 5 goes. Names from later years fall to the else branch and are
                // deleted.
                if (year < nowYear){
                    if (month != 12){
                        deleteFiles.add(files[i]);
                    }else {
                        if (nowMonth == 1){
                            if (nowDay > day){
                                deleteFiles.add(files[i]);
                            }
                        }else {
                            deleteFiles.add(files[i]);
                        }
                    }
                }else {
                    // In the same year with nowMonth 5, months 1-3 and 7-12 are deleted here.
                    if ( month < nowMonth - 1 || month > nowMonth + 1){
                        deleteFiles.add(files[i]);
                    }else {
                        // The previous month stays only from today's day on: with nowDay 10, day
                        // 20 stays and day 5 goes. The next month is always deleted, and in the
                        // current month only days after today are deleted.
                        if (month == nowMonth - 1){
                            if (nowDay > day){
                                deleteFiles.add(files[i]);
                            }
                        }else if (month == nowMonth + 1){
                            deleteFiles.add(files[i]);
                        }else {
                            if (day > nowDay){
                                deleteFiles.add(files[i]);
                            }
                        }
                    }
                }
            }else {
                deleteFiles.add(files[i]);
            }
        }

        for (int i = 0;i<deleteFiles.size();i++){
            FileUtils.deleteFileIn(path,deleteFiles.get(i));
        }
    }

    /**
     * Reads the bundled JSON asset and stores it Base64-encoded under the key loadMenus reads; a
     * null asset text stores nothing, which loadMenus turns into an empty list.
     */
    private void loadDefaultMenu(Context context) {
        LogUtils.log("准备读取本地Menu");
        String menu = AssetUtils.readAssetText(context, "json/FileManagerMenu.json");
        LogUtils.log("menu = " + menu);
        if (menu != null){
            PreferenceUtils.putValue(context,"sp_file_menu", ByteConverter.encodeBase64(menu.getBytes()));
        }
    }
}
