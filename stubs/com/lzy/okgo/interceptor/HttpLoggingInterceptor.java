// Stand-in for OkGo 3.x's com.lzy.okgo.interceptor.HttpLoggingInterceptor: an OkHttp interceptor that
// logs each request and response through java.util.logging (logger named by the tag, at the colour
// level). Level BODY logs the lines, headers and text bodies; NONE (the default) logs nothing.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    /**
     * Only NONE and BODY are declared, while OkGo's Level also has BASIC and HEADERS, which log
     * less than BODY.
     */
    public enum Level {
        NONE, BODY
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) return chain.proceed(request);

        StringBuilder log = new StringBuilder("--> ").append(request.method()).append(' ')
                .append(request.url()).append('\n').append(request.headers());
        RequestBody body = request.body();
        if (body != null && isText(body.contentType())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            log.append(buffer.readString(charset(body.contentType()))).append('\n');
        }
        logger.log(colorLevel, log.append("--> END ").append(request.method()).toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log(colorLevel, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = (System.nanoTime() - start) / 1000000;
        log = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)\n")
                .append(response.headers());
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            if (isText(responseBody.contentType())) {
                log.append(response.peekBody(Long.MAX_VALUE).string()).append('\n');
            } else {
                log.append("body omitted (").append(responseBody.contentType()).append(")\n");
            }
        }
        logger.log(colorLevel, log.append("<-- END HTTP").toString());
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded");
    }

    private static Charset charset(MediaType type) {
        return type.charset(UTF8);
    }
}
