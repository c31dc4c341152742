package me.leon.lib.net

import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Progress
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.leon.devsuit.android.Utils
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.io.IOException

/**
 * Requests through the OkHttp client and common headers set up for OkGo in App. Each answer body is
 * parsed with Gson into the given class and delivered on the main thread; a non-2xx answer or an
 * I/O failure arrives as onError.
 */
object NetRequest {
    private val JSON = MediaType.parse("application/json; charset=utf-8")
    private val gson = Gson()

    /** GET with params in the query string. */
    fun <T> get(url: String, params: HttpParams, clazz: Class<T>): Observable<T> {
        val builder = HttpUrl.get(url).newBuilder()
        params.urlParamsMap.forEach { (k, values) -> values.forEach { builder.addQueryParameter(k, it) } }
        return call(Request.Builder().url(builder.build()), null, clazz)
    }

    /** POST of params as a form. */
    fun <T> post(url: String, params: HttpParams, headers: HttpHeaders?, clazz: Class<T>): Observable<T> {
        val form = FormBody.Builder()
        params.urlParamsMap.forEach { (k, values) -> values.forEach { form.add(k, it) } }
        return call(Request.Builder().url(url).post(form.build()), headers, clazz)
    }

    /** POST of a JSON string as the body. */
    fun <T> post(url: String, json: String, headers: HttpHeaders?, clazz: Class<T>): Observable<T> =
        call(Request.Builder().url(url).post(RequestBody.create(JSON, json)), headers, clazz)

    fun <T> post(url: String, params: HttpParams, clazz: Class<T>) = post(url, params, null, clazz)

    fun <T> post(url: String, json: String, clazz: Class<T>) = post(url, json, null, clazz)

    fun <T> postJson(url: String, json: String, headers: HttpHeaders?, clazz: Class<T>) = post(url, json, headers, clazz)

    fun <T> request(url: String, params: HttpParams, headers: HttpHeaders?, clazz: Class<T>) = post(url, params, headers, clazz)

    fun <T> request(url: String, json: String, headers: HttpHeaders?, clazz: Class<T>) = post(url, json, headers, clazz)

    fun <T> requestParams(url: String, params: HttpParams, headers: HttpHeaders?, clazz: Class<T>) = post(url, params, headers, clazz)

    fun <T> requestJson(url: String, json: String, clazz: Class<T>) = post(url, json, null, clazz)

    fun <T> requestJson(url: String, json: String, headers: HttpHeaders?, clazz: Class<T>) = post(url, json, headers, clazz)

    /**
     * Downloads url into the app's external cache folder under the last part of its path. Progress
     * is delivered at each whole percent (each chunk when the size is unknown); the complete file is
     * handed to onFile on the download thread, before onComplete.
     */
    fun download(url: String, onFile: (File) -> Unit): Observable<Progress> {
        val file = File(Utils.getApp().externalCacheDir, url.substringBefore('?').substringAfterLast('/'))
        return Observable.create<Progress> { emitter ->
            client().newCall(build(Request.Builder().url(url), null)).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code()} $url")
                val body = response.body()!!
                val total = body.contentLength()
                var current = 0L
                var last = -1L
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var read = input.read(buffer)
                        while (read != -1) {
                            output.write(buffer, 0, read)
                            current += read
                            val step = if (total > 0) current * 100 / total else current
                            if (step != last) {
                                last = step
                                emitter.onNext(Progress().apply { currentSize = current; totalSize = total })
                            }
                            read = input.read(buffer)
                        }
                    }
                }
            }
            onFile(file)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    private fun client() = OkGo.getInstance().okHttpClient

    /** Common headers first, then the request's own. */
    private fun build(builder: Request.Builder, headers: HttpHeaders?): Request {
        OkGo.getInstance().commonHeaders?.headersMap?.forEach { (k, v) -> builder.header(k, v) }
        headers?.headersMap?.forEach { (k, v) -> builder.header(k, v) }
        return builder.build()
    }

    private fun <T> call(builder: Request.Builder, headers: HttpHeaders?, clazz: Class<T>): Observable<T> =
        Observable.fromCallable {
            client().newCall(build(builder, headers)).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code()} ${response.request().url()}")
                gson.fromJson(response.body()!!.charStream(), clazz)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun <T> request(url: String, params: HttpParams, headers: HttpHeaders?, clazz: Class<T>) = NetRequest.post(url, params, headers, clazz)

fun <T> request(url: String, json: String, headers: HttpHeaders?, clazz: Class<T>) = NetRequest.post(url, json, headers, clazz)
