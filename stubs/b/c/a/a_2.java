// Stand-in for OkGo 3.x's OkGo singleton (com.lzy.okgo.OkGo), under the obfuscated name the app calls
// (App.initOkGo): i() = getInstance, a(Application) = init, a(OkHttpClient) = setOkHttpClient,
// a(CacheMode) = setCacheMode, a(long) = setCacheTime, a(int) = setRetryCount,
// a(HttpHeaders) = addCommonHeaders. It keeps the client, common headers and settings; the plain
// getters are what me.leon.lib.net.NetRequest sends its requests through.
package b.c.a;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;

import okhttp3.OkHttpClient;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private Application context;
    private OkHttpClient okHttpClient = new OkHttpClient();
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1L;
    private int retryCount = 3;
    private final HttpHeaders commonHeaders = new HttpHeaders();

    public static a_2 i() {
        return INSTANCE;
    }

    public a_2 a(Application app) {
        context = app;
        return this;
    }

    public a_2 a(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public a_2 a(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public a_2 a(long time) {
        cacheTime = time;
        return this;
    }

    public a_2 a(int count) {
        retryCount = count;
        return this;
    }

    public a_2 a(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }

    public Context getContext() {
        return context;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }
}
