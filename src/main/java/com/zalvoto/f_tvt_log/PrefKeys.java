package com.zalvoto.f_tvt_log;

/**
 * Preference keys under which the login stores the MD5 of the user name and of the server address.
 */
public class PrefKeys {
    public static final String userNameKey = "sp_user_name_hash";
    public static final String addressKey = "sp_address_hash";
}
