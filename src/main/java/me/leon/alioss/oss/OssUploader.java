/*
 * Uploads local files to an OSS bucket and builds public URLs for the uploaded keys. create builds
 * the SDK client with credentials obtained through an auth URL. The upload methods share that
 * client, the bucket name and the optional UploadCallback. putObjectAsync sends progress and
 * failure to the callback when one was given, otherwise to the per-call UploadListener, while
 * success goes to both. putObjectSync runs the upload on the calling thread and signals any
 * failure by returning null.
 */
package me.leon.alioss.oss;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.util.HashMap;

public class OssUploader
{
    private String bucketName;

    /**
     * Public so callers can send other SDK requests through the same configured client.
     */
    public OSS ossClient;
    /**
     * When non-null it takes precedence over the listener for progress and failure reports; a null
     * callback leaves those to the listener.
     */
    private UploadCallback callback;

    /**
     * The bucket fills the first slot and the object key the second; the region in the host is
     * written here and does not come from the endPoint given to create.
     */
    private String urlFormat = "https://%s.oss-cn-hangzhou.aliyuncs.com/%s";

    /**
     * When non-null, every upload request carries a server callback parameter pointing at this
     * URL.
     */
    private String callbackUrl;

    /**
     * Per-call receiver used by putObjectAsync; its onProgress also gets the raw byte counts that
     * UploadCallback.onProgress does not.
     */
    public interface UploadListener
    {
        void onSuccess(String url);

        void onProgress(int progress, long cur, long total);

        void onFailure(String err);
    }

    public OssUploader( OSS client, String bucketName,
        UploadCallback callback)
    {
        this.ossClient = client;
        this.bucketName = bucketName;
        this.callback = callback;
    }

    public static OssUploader create( Context context, String endPoint, String bucketName,
        String authUrl )
    {
        return create(context, endPoint, bucketName, authUrl, null);
    }

    /**
     * Temporary credentials come through the provider built on authUrl. The client gets 15 000 ms
     * connect and socket timeouts, at most 5 concurrent requests and up to 2 retries on error, and
     * each call also switches on the SDK's global logging.
     */
    public static OssUploader create(final Context context, String endPoint, String bucketName,
                                     String authUrl, final UploadCallback callback) {
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(authUrl);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        OSS oss =
                new OSSClient(context, endPoint, credentialProvider, conf);

        OSSLog.enableLog();

        return new OssUploader(oss, bucketName, callback);
    }

    /**
     * Returns at once; the outcome arrives through callback or listener, later once the upload
     * has started.
     */
    public void putObjectAsync( final String object, String localFile,
        final UploadListener listener )
    {

        // Used only to log the elapsed time on success in seconds, e.g. 2500 ms logs 2.5.
        final long startTime = System.currentTimeMillis();
        OSSLog.logDebug("upload start");
        // Only the empty string is rejected here; a null key passes this check. Like a failed
        // upload, a rejected one is reported to the callback if one exists, otherwise to the
        // listener.
        if ("".equals(object))
        {
            OSSLog.logDebug("AsyncPutImage : ObjectNull");
            reportFailure(listener, "AsyncPutImage : ObjectNull");
            return;
        }

        // Only existence is checked; a path that exists but is not a readable file is not rejected
        // here.
        File file = new File(localFile);
        if (!file.exists())
        {
            OSSLog.logDebug("AsyncPutImage : FileNotExist");
            OSSLog.logDebug("LocalFile : " + localFile);
            reportFailure(listener, "AsyncPutImage : FileNotExist");
            return;
        }
        OSSLog.logDebug("create PutObjectRequest ");
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, object, localFile);

        // Asks the SDK to verify the uploaded data with a CRC64 checksum.
        put.setCRC64(OSSRequest.CRC64Config.YES);
        if (callbackUrl != null) {
            // The callback body is the literal template filename=${object}, left for the service
            // to fill in.
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callbackUrl);
                    put("callbackBody", "filename=${object}");
                }
            });
        }
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>()
        {
            @Override public void onProgress(PutObjectRequest request, long currentSize, long totalSize)
            {
                OSSLog.logDebug("PutObject : currentSize: " + currentSize + " totalSize: " + totalSize);
                // Computed in long arithmetic before the int cast, e.g. 512 of 2048 bytes gives
                // 100*512/2048 = 25.
                int progress = (int) (100 * currentSize / totalSize);
                if (callback != null) {
                    callback.onProgress(progress);
                } else if (listener != null) {
                    listener.onProgress(progress, currentSize, totalSize);
                }
            }
        });
        OSSLog.logDebug(" asyncPutObject ");
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>()
        {

            // The listener gets the public URL built from the request's key before the callback's
            // onSuccess, which carries no URL, so with both set both are notified.
            @Override public void onSuccess(PutObjectRequest request, PutObjectResult result)
            {
                OSSLog.logDebug("PutObject :UploadSuccess");
                if (listener != null) {
                    listener.onSuccess(String.format(urlFormat, bucketName, request.getObjectKey()));
                }
                OSSLog.logDebug("ETag : " + result.getETag());
                OSSLog.logDebug("RequestId : " + result.getRequestId());
                OSSLog.logDebug("upload cost: " + ((System.currentTimeMillis() - startTime)/1000.0f));
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request,
                           ClientException clientExcepion, ServiceException serviceException)
            {
                // Stays empty if neither exception is set; when both are, the service exception's
                // text replaces the client one because it is assigned second.
                String err = "";
                // 请求异常
                if (clientExcepion != null)
                {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    err = clientExcepion.toString();
                }

                if (serviceException != null)
                {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    err = serviceException.toString();
                }

                OSSLog.logDebug("err :  " + err);
                reportFailure(listener, err);
            }
        });
    }

    /**
     * Shared by the early rejections and the SDK failure path; with neither callback nor listener
     * the error reaches only the log.
     */
    private void reportFailure(UploadListener listener, String err) {
        if (callback != null) {
            callback.onFailure(err);
        } else if (listener != null) {
            listener.onFailure(err);
        }
    }

    public PutObjectResult putObjectSync( String object, String localFile )
    {
        OSSLog.logDebug("upload start");

        // Stays null for an empty key, a missing file or any exception from the SDK, so callers
        // cannot tell these cases apart.
        PutObjectResult putResult = null;
        if ("".equals(object))
        {
            OSSLog.logDebug("AsyncPutImage : ObjectNull");
            return null;
        }

        File file = new File(localFile);
        if (!file.exists())
        {
            OSSLog.logDebug("AsyncPutImage : FileNotExist");
            OSSLog.logDebug("LocalFile : " + localFile);
            return null;
        }
        OSSLog.logDebug("create PutObjectRequest ");
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, object, localFile);

        put.setCRC64(OSSRequest.CRC64Config.YES);
            if (callbackUrl != null) {
                put.setCallbackParam(new HashMap<String, String>() {
                    {
                        put("callbackUrl", callbackUrl);
                        put("callbackBody", "filename=${object}");
                    }
                });
            }

        OSSLog.logDebug(" putObject ");
        try
        {
            putResult = ossClient.putObject(put);
        }
        catch (Exception e)
        {
            // The exception is only logged, and the method goes on to return null.
            OSSLog.logDebug(" putObject err:  " + Log.getStackTraceString(e));

        }

        return putResult;
    }


    public String getObjectUrl(String object) {
        return String.format(urlFormat, bucketName, object);
    }
}
