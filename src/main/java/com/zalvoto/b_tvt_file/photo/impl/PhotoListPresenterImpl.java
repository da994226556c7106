/*
 * Reads the files in the folder given by FileUtils.getBackupPath on an I/O thread, groups them by
 * the first three dash-separated parts of their names, and delivers the groups on the main thread.
 * Groups come out in descending order of that key, and the paths inside each group also come out
 * in descending order. Deletion copies each file into the download folder under a new timestamped
 * name, deletes the original, and reports how many deletes succeeded.
 */
package com.zalvoto.b_tvt_file.photo.impl;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.zalvoto.b_tvt_file.DelegateApplication;
import com.zalvoto.b_tvt_file.photo.contract.PhotoListPresenter;
import com.zalvoto.b_tvt_file.screenshot.bean.PhotoBean;
import com.zalvoto.f_tvt_base.utils.AlarmUtils;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.StringSortUtils;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoListPresenterImpl extends PhotoListPresenter {
    /**
     * List.sort with a comparator, used below, needs API level 24.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void loadPhotos(BaseObserver<List<PhotoBean>> observer) {
        Observable.create((ObservableOnSubscribe<List<PhotoBean>>) emitter -> {
            String path = FileUtils.getBackupPath(DelegateApplication.getInstance().mApplication);
            List<PhotoBean> photoBeans = new ArrayList<>();
            File file = new File(path);
            // A missing folder, or a path that is not a folder, yields an empty list rather than
            // an error.
            if (file.exists()) {    // 判断是否存在
                if (file.isDirectory()) {
                    String[] fileList = file.list();
                    if (fileList != null) {
                        StringSortUtils.sortArrayAscending(fileList);
                        for(int i = 0; i < fileList.length; i++){
                            // A name such as a-b-c-d.png splits into a, b, c and d.png; the key
                            // becomes a-b-c, so files sharing those three parts end up in one
                            // group.
                            String[] temdata= fileList[i].split("-");
                            //create
                            if(i == 0){
                                PhotoBean bean = new PhotoBean();
                                bean.setTime(temdata[0]+"-"+temdata[1]+"-"+temdata[2]);
                                bean.getPaths().add(path+File.separator+fileList[i]);
                                photoBeans.add(bean);
                            }else{
                                // The first file always starts a new group; each later file gets a
                                // new group only when its key has not been seen, and is then
                                // appended to that key's group.
                                if(!containsDate(temdata[0]+"-"+temdata[1]+"-"+temdata[2],photoBeans)){
                                    PhotoBean bean = new PhotoBean();
                                    bean.setTime(temdata[0]+"-"+temdata[1]+"-"+temdata[2]);
                                    photoBeans.add(bean);
                                }
                                addPhotoPath(photoBeans, temdata[0]+"-"+temdata[1]+"-"+temdata[2], path+File.separator+fileList[i]);
                            }
                        }
                    }
                }
            }
            // Keys are compared as plain strings, newest key first.
            photoBeans.sort((bean1, bean2) -> bean2.getTime().compareTo(bean1.getTime()));
            for(int i=0;i<photoBeans.size();i++){
                if(photoBeans.get(i).getPaths() != null){
                    StringSortUtils.sortListDescending(photoBeans.get(i).getPaths());
                }
            }
            // Exactly one list is emitted, then the stream completes.
            emitter.onNext(photoBeans);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void deletePhotos(List<String> paths, BaseObserver<Integer> observer) {
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            // Null or empty input emits 0 at once without touching the file system.
            if (paths == null || paths.size() == 0) {
                emitter.onNext(0);
                emitter.onComplete();
                return;
            }

            int correct = 0;
            for (int i = 0; i < paths.size(); i++) {
                // The copy keeps the original's name after a timestamp and --000--, e.g.
                // /x/y/a.png becomes <timestamp>--000--a.png; a path without a separator keeps the
                // whole string as the name.
                FileUtils.copyFile(paths.get(i),FileUtils.getDownloadPath(DelegateApplication.getInstance().mApplication),AlarmUtils.getDateTimeString("-")+"--000--"+
                        paths.get(i).substring(paths.get(i).lastIndexOf(File.separator)+1));
                // Only the delete result is counted, so the emitted number is the count of
                // originals removed, whatever happened to their copies.
                boolean result = FileUtils.deleteFile(paths.get(i));
                if (result)
                    correct++;
            }
            emitter.onNext(correct);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Appends the path to the first group whose time equals the key; the caller creates that group
     * first, since an unknown key is silently ignored.
     */
    private void addPhotoPath(List<PhotoBean> photoBeans,String time, String path){
        if(photoBeans == null || photoBeans.size() == 0){
            return;
        }
        if(time == null){
            return;
        }
        for(int i=0;i<photoBeans.size();i++){
            if(time.equals(photoBeans.get(i).getTime())){
                photoBeans.get(i).getPaths().add(path);
                return;
            }
        }
    }

    /**
     * Linear search by exact key match; null or empty input gives false.
     */
    private boolean containsDate(String time, List<PhotoBean> photoBeans){
        if(photoBeans == null || photoBeans.size() == 0){
            return false;
        }
        if(time == null){
            return false;
        }
        for(int i=0;i<photoBeans.size();i++){
            if(time.equals(photoBeans.get(i).getTime())){
                return true;
            }
        }
        return false;
    }
}
