/*
 * Forwards package queries to the package manager of the context it was built with, for this app
 * or for any package named by the caller. Unknown package names raise NameNotFoundException.
 */
package com.google.android.gms.common.i;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Provides application resource information handling for this process as well as for potentially
 * remote applications (given a package name).
 */
@KeepForSdk
public class a_2 {

  private final Context a;

  public a_2(Context context) {
    this.a = context;
  }

  @KeepForSdk
  public ApplicationInfo a(String str, int i) throws PackageManager.NameNotFoundException{
    return a.getPackageManager().getApplicationInfo(str, i);
  }


  @KeepForSdk
  public PackageInfo b(String packageName, int flags) throws PackageManager.NameNotFoundException{
    return a.getPackageManager().getPackageInfo(packageName, flags);
  }

  @KeepForSdk
  public CharSequence a(String str) throws PackageManager.NameNotFoundException {
    // Looks up the application info with flags 0 and then asks for its label, so an unknown
    // package fails in the first lookup.
    return a.getPackageManager().getApplicationLabel(a.getPackageManager().getApplicationInfo(str, 0));
  }


}
