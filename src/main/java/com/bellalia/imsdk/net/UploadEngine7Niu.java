/*
 * Uploads a local file in one raw POST on a new background thread, passing its name as the name
 * query parameter, and hands the server's url or an error text to the observer on the main thread.
 * uploadFile wraps this for a chat message: it finds the message's file by clientMsgId and, on
 * success, writes the url and its last path part into the message's param before telling the
 * observer. One OkHttpClient is shared by all uploads.
 */
package com.bellalia.imsdk.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.utils.ImSpUtils;

import java.io.File;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the file host (the IM server's upload endpoint) and reports on the main thread.
 */
public class UploadEngine7Niu {

    public interface UploadObserver7Niu {
        void onUploadSuccess(String url);

        void onUploadFailure(String msg);
    }

    public interface UploadProgress7Niu {
        void onProgress(double percent);
    }

    public interface FileUploadObserver7Niu {
        void onFileUploadSuccess(ChatMessagePo chatMessage);

        void onFileUploadFailure(ChatMessagePo chatMessage);
    }

    /**
     * Static and shared, so all uploads reuse one client's connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Uploads the local file of a message (stored under its clientMsgId) and fills key and uri in its param. */
    public static void uploadFile(final ChatMessagePo msg, final FileUploadObserver7Niu observer, String type) {
        String path = ImSpUtils.getMsgFilePath(msg.clientMsgId);
        upload(path, new UploadObserver7Niu() {
            @Override
            public void onUploadSuccess(String url) {
                // An existing param keeps its other keys; a null param starts from an empty
                // object.
                JSONObject param = msg.param == null ? new JSONObject() : JSON.parseObject(msg.param);
                param.put("uri", url);
                // The key is what follows the last slash, e.g. a/b/c.jpg gives c.jpg; a url
                // without a slash gives the whole url, since lastIndexOf returns -1.
                param.put("key", url.substring(url.lastIndexOf('/') + 1));
                msg.param = param.toJSONString();
                observer.onFileUploadSuccess(msg);
            }

            @Override
            public void onUploadFailure(String error) {
                // The error text is dropped; the observer only gets the message back.
                observer.onFileUploadFailure(msg);
            }
        }, null);
    }

    public static void uploadFileCommon(String localPath, UploadObserver7Niu observer, String type) {
        upload(localPath, observer, null);
    }

    public static void uploadFileCommon(String localPath, UploadObserver7Niu observer, String type, UploadProgress7Niu progress) {
        upload(localPath, observer, progress);
    }

    private static void upload(final String localPath, final UploadObserver7Niu observer, final UploadProgress7Niu progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                // Stays the error when localPath is null or not a regular file, in which case no
                // request is made.
                String error = "文件不存在";
                File file = localPath == null ? null : new File(localPath);
                if (file != null && file.isFile()) {
                    try {
                        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                        // The file name is URL-encoded in UTF-8 so spaces and other characters
                        // survive in the query string.
                        Request req = new Request.Builder()
                                .url(PollingURLs.uploadFile() + "?name=" + URLEncoder.encode(file.getName(), "UTF-8"))
                                .post(body).build();
                        // try-with-resources closes the response, and with it the body, on every
                        // path.
                        try (Response resp = CLIENT.newCall(req).execute()) {
                            JSONObject o = JSON.parseObject(resp.body().string());
                            // Only resultCode 1 with data.url counts as uploaded. Another code
                            // passes on resultMsg, and any exception, whether from the network or
                            // from parsing, gives a fixed failure text.
                            if (o != null && o.getIntValue("resultCode") == 1) {
                                url = o.getJSONObject("data").getString("url");
                            } else {
                                error = o == null ? "上传失败" : o.getString("resultMsg");
                            }
                        }
                    } catch (Exception e) {
                        error = "上传失败";
                    }
                }
                final String result = url;
                final String failure = error;
                // Callbacks run on the main thread, so observers may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // Progress is reported once, as 100, just before success. Failure
                            // reports none, and there is no partial progress.
                            if (progress != null) progress.onProgress(100);
                            observer.onUploadSuccess(result);
                        } else {
                            observer.onUploadFailure(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
