/*
 * Registers a base-module application delegate under the name "b-tvt-playback" and offers a static
 * lookup that asks AppInject for the delegate stored under that same name.
 */
package com.zalvoto.b_tvt_playback;

import com.zalvoto.f_tvt_base.annotation.ApplicationDelegate;
import com.zalvoto.f_tvt_base.base.BaseAppLogic;
import com.zalvoto.f_tvt_base.utils.AppInject;

@ApplicationDelegate(name = "b-tvt-playback")
public class DelegateApplication extends BaseAppLogic {


  @Override
  public void onCreate() {
    super.onCreate();
  }
  
  @Override
  public void onCreateLazy() {
    super.onCreateLazy();
  }

  /**
   * 获得代理的对象
   */
  public static BaseAppLogic getDelegateApplication() {
    BaseAppLogic baseAppLogic = AppInject.findDelegateApplication("b-tvt-playback");
    return baseAppLogic;
  }
}
