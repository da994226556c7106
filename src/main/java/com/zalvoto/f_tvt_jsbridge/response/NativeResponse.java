package com.zalvoto.f_tvt_jsbridge.response;

/**
 * The answer a plugin hands back to the page, serialised with Gson as {code, message, data}
 * (data is a JSON text of its own). Instances are pooled: obtain one, fill it, serialise it, then
 * recycle it.
 */
public class NativeResponse {
    private static final int MAX_POOL_SIZE = 8;
    private static final Object POOL_LOCK = new Object();
    private static NativeResponse pool;
    private static int poolSize;

    private transient NativeResponse next;

    private int code = 200;
    private String message = "success";
    private String data = "";

    public static NativeResponse obtain() {
        synchronized (POOL_LOCK) {
            if (pool != null) {
                NativeResponse response = pool;
                pool = response.next;
                response.next = null;
                poolSize--;
                return response;
            }
        }
        return new NativeResponse();
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Resets the fields and returns the instance to the pool; it must not be used afterwards.
     */
    public void recycle() {
        code = 200;
        message = "success";
        data = "";
        synchronized (POOL_LOCK) {
            if (poolSize < MAX_POOL_SIZE) {
                next = pool;
                pool = this;
                poolSize++;
            }
        }
    }
}
