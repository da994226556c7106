package com.zalvoto.f_tvt_net.http;

/**
 * Same as RetrofitClient.create, under the name some callers use.
 */
public class RetrofitHelper {

    public static <T> T createService(String url, Class<T> service) {
        return RetrofitClient.create(url, service);
    }
}
