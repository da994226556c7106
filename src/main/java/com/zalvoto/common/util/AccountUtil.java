package com.zalvoto.common.util;

import android.content.Context;

import com.zalvoto.f_tvt_log.PrefKeys;

/**
 * Name of the per-account folder in the storage tree.
 */
public class AccountUtil {

    /**
     * The hashed user name stored at login, or "default" before any login.
     */
    public static String getAccountDirName(Context context) {
        String account = PrefsUtils.getStringOrEmpty(context, PrefKeys.userNameKey);
        if (account == null || account.isEmpty()) {
            return "default";
        }
        return account;
    }
}
