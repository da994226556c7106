/*
 * Implements the trash data source on the download directory. Each operation runs as an RxJava
 * Observable on the io scheduler and delivers its single result to the caller's observer on the
 * Android main thread. Loading also purges: file names encode a timestamp, and names that fail to
 * parse, lie in the future or are older than thirty days are deleted before the remaining entries
 * are emitted. Deletion and recovery take absolute paths. Recovery copies each file to the temp or
 * backup directory, chosen by the .mp4 test, and then deletes it from the trash.
 */
package com.zalvoto.b_tvt_file.trash.model;

import android.content.Context;

import com.zalvoto.b_tvt_file.DelegateApplication;
import com.zalvoto.b_tvt_file.trash.contract.TrashModel;
import com.zalvoto.b_tvt_file.main.bean.FileMenu;
import com.zalvoto.b_tvt_file.trash.bean.TrashBean;
import com.zalvoto.f_tvt_base.utils.StringSortUtils;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalTrashModel extends TrashModel {

    @Override
    public void loadTrashList(Context context, BaseObserver<List<TrashBean>> observer) {

        Observable.create((ObservableOnSubscribe<List<TrashBean>>) emitter -> {

            String downloadPath = FileUtils.getDownloadPath(DelegateApplication.getInstance().mApplication);
            File downloadDir = new File(downloadPath);
            // A missing or non-directory download path yields an empty list rather than an error.
            if (!downloadDir.exists() || !downloadDir.isDirectory()) {
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
                return;
            }
            String[] fileNameList = downloadDir.list();
            // list() can return null on an I/O error, and that case is also reported as an empty
            // list.
            if (fileNameList == null) {
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
                return;
            }
            List<String> tempList = new ArrayList<>();
            List<TrashBean> beans = new ArrayList<>();
            Date currentDate = new Date();
            long currentTimeMillis = currentDate.getTime();
            // Thirty days in milliseconds is 2,592,000,000. The L on the last factor makes that
            // multiply long, because the value exceeds the int maximum of 2,147,483,647.
            long timeMillis = 30 * 24 * 60 * 60 * 1000L;
            TrashBean trashBean;

            // Sorting up front means the emitted beans follow the helper's ascending name order.
            StringSortUtils.sortArrayAscending(fileNameList);

            // The first six dash-separated parts of a name are rejoined into this pattern. The
            // format is created for each load and used only on this worker thread.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date mDate;
            long mDateTimeMillis;
            for (int i = 0; i < fileNameList.length; i++) {
                String[] arr = fileNameList[i].split("-");
                if (arr.length < 6) {  // 文件名不规范
                    tempList.add(fileNameList[i]);
                    continue;
                }
                // A name whose first six parts do not form a date is treated as malformed and
                // queued for deletion.
                try {
                    mDate = simpleDateFormat
                            .parse(arr[0] + "-" + arr[1] + "-" + arr[2] + " " + arr[3] + ":" + arr[4]
                                    + ":" + arr[5]);
                } catch (ParseException e) {
                    tempList.add(fileNameList[i]);
                    continue;
                }
                mDateTimeMillis = mDate.getTime();
                // A timestamp later than now is treated like a malformed name and queued for
                // deletion.
                if (currentTimeMillis < mDateTimeMillis) {
                    tempList.add(fileNameList[i]);
                    continue;
                }
                // The test is strictly greater: a file exactly thirty days old is kept and shows
                // validity 0, and one that is one millisecond older is deleted.
                if (currentTimeMillis - mDateTimeMillis > timeMillis) {
                    tempList.add(fileNameList[i]);
                    continue;
                }
                trashBean = new TrashBean();
                // Names ending with .mp4 count as recordings, all others as
                // screenshots; recoverFiles uses the same test.
                if (fileNameList[i].endsWith(".mp4")) {
                    trashBean.setFileType(FileMenu.RECORDER);
                } else {
                    trashBean.setFileType(FileMenu.SCREENSHOT);
                }
                trashBean.setPath(downloadPath + File.separator + fileNameList[i]);
                // Days left is 30 minus the whole elapsed days, truncated; for example, 2.5 days
                // elapsed gives 2 and a validity of 28.
                trashBean.setValidity(30
                        - (int) ((currentTimeMillis - mDateTimeMillis) / (24 * 60 * 60 * 1000L)));
                beans.add(trashBean);
            }

            // 删除过期或者不规范的文件
            for (int i = 0; i < tempList.size(); i++) {
                // Deletes run after the scan so the whole name array is classified first, and
                // queued files never reach the emitted list.
                FileUtils.deleteFileIn(downloadPath, tempList.get(i));
            }

            emitter.onNext(beans);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    @Override
    public void deleteFiles(List<String> deletePathList, BaseObserver<Integer> observer) {

        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            // A null or empty list emits 0 at once, which the screen shows as nothing selected.
            if (deletePathList == null || deletePathList.size() == 0) {
                emitter.onNext(0);
                emitter.onComplete();
                return;
            }

            int count = 0;
            for (int i = 0; i < deletePathList.size(); i++) {
                // The count includes only paths that FileUtils.deleteFile reported as deleted, so
                // a partial failure shows up as a smaller number.
                if (FileUtils.deleteFile(deletePathList.get(i))) {
                    count++;
                }
            }
            emitter.onNext(count);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    @Override
    public void recoverFiles(List<String> deletePathList, BaseObserver<Integer> observer) {

        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            if (deletePathList == null || deletePathList.size() == 0) {
                emitter.onNext(0);
                emitter.onComplete();
                return;
            }
            String newFileName;
            int count = 0;
            for (int i = 0; i < deletePathList.size(); i++) {
                // Both branches derive the new name the same way. From the last separator onward,
                // the name is split on --000--, and the part after the first marker (up to any
                // second marker) becomes the restored file's name.
                if (deletePathList.get(i).endsWith(".mp4")) {  // 文件属于录像
                    newFileName = deletePathList.get(i).substring(
                                    deletePathList.get(i).lastIndexOf(File.separator))
                            .split("--000--")[1];
                    // Recordings are copied into the temp directory, and screenshots go to the
                    // backup directory in the other branch.
                    FileUtils.copyFile(deletePathList.get(i),
                            FileUtils.getTempPath(DelegateApplication.getInstance().mApplication),
                            newFileName);
                } else {    // 文件属于截图
                    newFileName = deletePathList.get(i).substring(
                                    deletePathList.get(i).lastIndexOf(File.separator))
                            .split("--000--")[1];
                    FileUtils.copyFile(deletePathList.get(i),
                            FileUtils.getBackupPath(DelegateApplication.getInstance().mApplication),
                            newFileName);
                }
                // The original is deleted after copying, and the count tracks these deletions, not
                // the copies.
                if (FileUtils.deleteFile(deletePathList.get(i))) {
                    count++;
                }
            }
            emitter.onNext(count);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
