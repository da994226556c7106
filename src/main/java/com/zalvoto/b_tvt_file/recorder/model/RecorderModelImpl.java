/*
 * Reads file names from the directory FileUtils.getTempPath gives and groups them into
 * RecorderBean entries keyed by the first three dash-separated parts of each name, working on an
 * IO thread and delivering on the Android main thread. Groups are ordered by descending time
 * string and each group's paths by descending name. Deleting copies every file into the download
 * directory under a timestamp-prefixed name, deletes it, and reports how many deletions succeeded.
 */
package com.zalvoto.b_tvt_file.recorder.model;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.zalvoto.b_tvt_file.DelegateApplication;
import com.zalvoto.b_tvt_file.recorder.bean.RecorderBean;
import com.zalvoto.b_tvt_file.recorder.contract.RecorderModel;
import com.zalvoto.f_tvt_base.utils.AlarmUtils;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.StringSortUtils;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecorderModelImpl extends RecorderModel
{
  /**
   * Needed because List.sort, used on the groups below, is only available from API 24.
   */
  @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void loadRecorders(BaseObserver<List<RecorderBean>> callback) {
      Observable.create((ObservableOnSubscribe<List<RecorderBean>>) emitter -> {
          List<RecorderBean> recorders = new ArrayList<>();
          String recorderPath = FileUtils.getTempPath(DelegateApplication.getInstance().mApplication);
          File file = new File(recorderPath);
          if (file.exists() && file.isDirectory()) {
              // list() gives bare names, not paths, and null when the directory cannot be read,
              // which leaves the result empty.
              String[] recorderNames = file.list();
              if (recorderNames != null) {
                  //对文件名排序
                  StringSortUtils.sortArrayAscending(recorderNames);

                  //添加第一个录像时间
                  for (int i = 0; i < recorderNames.length; i++) {
                    // Each name needs at least two dashes: A-B-C-rest gives the key A-B-C, while
                    // fewer parts make strings[2] throw, and Observable.create sends that to
                    // onError instead of a list.
                    String[] strings = recorderNames[i].split("-");
                    // The first name starts the first group with its path already added; continue
                    // skips the add below, which would otherwise store the same path twice.
                    if (i == 0) {
                      RecorderBean tempB = new RecorderBean();
                      tempB.setTime(strings[0] + "-" + strings[1] + "-" + strings[2]);
                      tempB.getPaths().add(recorderPath + File.separator + recorderNames[i]);
                      recorders.add(tempB);
                      continue;
                    }
                    //从集合中查找是否已经添加该时间，如果未添加，新建该时间的记录
                    if (!containsRecorder(strings[0] + "-" + strings[1] + "-" + strings[2],
                        recorders)) {
                      RecorderBean tempB = new RecorderBean();
                      tempB.setTime(strings[0] + "-" + strings[1] + "-" + strings[2]);
                      recorders.add(tempB);
                    }

                    //将路径添加到对应时间
                    addPathToRecorder(recorders,
                        strings[0] + "-" + strings[1] + "-" + strings[2],
                        recorderPath + File.separator + recorderNames[i]);
                  }
                }
            }
        //按时间降序排序
        recorders.sort((o1, o2) -> o2.getTime().compareTo(o1.getTime()));

        //对每个录像时间对应的录像路径排序
        for (int i = 0; i < recorders.size(); i++) {
          if (recorders.get(i).getPaths() != null) {
            // Descending string order, so within a group the name that sorts last comes first.
            StringSortUtils.sortListDescending(recorders.get(i).getPaths());
          }
        }

        // A missing or empty directory still emits an empty list rather than an error.
        emitter.onNext(recorders);
        emitter.onComplete();
      }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(callback);
    }

  @Override
  public void deleteRecorders(ArrayList<String> paths, BaseObserver<Integer> callback) {
    Observable.create(new ObservableOnSubscribe<Integer>() {
      @Override
      public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {

        // No paths emit 0, which the view reports as nothing selected.
        if (paths == null || paths.size() == 0) {
          emitter.onNext(0);
          emitter.onComplete();
          return;
        }

        int successNum = 0;
        // Each file is first copied to the download directory as the date-time string, then
        // --000--, then the name after the last separator, so rec.mp4 becomes
        // <datetime>--000--rec.mp4; the copy's outcome is not checked.
        for (int i = 0; i < paths.size(); i++) {

          //删除本地文件前，先将文件复制到下载目录
          FileUtils.copyFile(paths.get(i), FileUtils.getDownloadPath(DelegateApplication.getInstance().mApplication),
              AlarmUtils.getDateTimeString("-") + "--000--"
                  + paths.get(i).substring(paths.get(i).lastIndexOf(File.separator) + 1));

          // Only deletions that return true are counted, so a partial result reports fewer than
          // paths.size().
          if (FileUtils.deleteFile(paths.get(i))) {
            successNum++;
          }
        }
        emitter.onNext(successNum);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(callback);
  }

  /**
   * Appends the path to the first group whose time equals the key; does nothing for a null or
   * empty list, a null key, or no match.
   */
  private void addPathToRecorder(List<RecorderBean> recoders, String time, String path) {
    if (recoders == null || recoders.size() == 0) {
      return;
    }
    if (time == null) {
      return;
    }
    for (int i = 0; i < recoders.size(); i++) {
      if (time.equals(recoders.get(i).getTime())) {
        recoders.get(i).getPaths().add(path);
        break;
      }
    }
  }

  /**
   * True only if some group's time equals the key; false for a null or empty list or a null key.
   */
  private boolean containsRecorder(String time, List<RecorderBean> recoders) {
    if (recoders == null || recoders.size() == 0) {
      return false;
    }
    if (time == null) {
      return false;
    }
    for (int i = 0; i < recoders.size(); i++) {
      if (time.equals(recoders.get(i).getTime())) {
        return true;
      }
    }
    return false;
  }
}
