/*
 * Abstract model with two asynchronous operations: listing recordings grouped into RecorderBean
 * entries, and deleting files by path with a count, each reported through a BaseObserver.
 */
package com.zalvoto.b_tvt_file.recorder.contract;

import com.zalvoto.b_tvt_file.recorder.bean.RecorderBean;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.util.ArrayList;
import java.util.List;

public abstract class RecorderModel extends NamedBase
{
  public abstract void loadRecorders(BaseObserver<List<RecorderBean>> callback);

  public abstract void deleteRecorders(ArrayList<String> paths, BaseObserver<Integer> callback);
}
