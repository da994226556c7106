package com.zalvoto.f_tvt_log;

/**
 * The two hashes whose concatenation names the per-login storage folder (see StoragePaths):
 * the user-name hash and the address hash the login stores.
 */
public class LogConstants {
    public static final String HASH_PREFIX_KEY = PrefKeys.userNameKey;
    public static final String HASH_SUFFIX_KEY = PrefKeys.addressKey;
}
