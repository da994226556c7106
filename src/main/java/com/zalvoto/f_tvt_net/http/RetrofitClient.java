package com.zalvoto.f_tvt_net.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Builds Retrofit services for the platform's XML-over-HTTP API: bodies are Simple-XML beans,
 * calls return RxJava2 types.
 */
public class RetrofitClient {

    /**
     * @param baseUrl base address ending in "/", e.g. BaseServer.getHttpAddress()
     * @param service the Retrofit interface
     */
    public static <T> T create(String baseUrl, Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
