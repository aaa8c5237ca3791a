/*
 * Downloads a URL to a local file over HTTP with a shared OkHttp client and returns true only when
 * the whole body was written. The call blocks on the network, so Android requires it to run off
 * the main thread. Progress is only logged, never reported to the caller.
 */
package com.velrinor.gohosts.hosts;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class FileDownloader {

    /**
     * Built lazily on the first download and reused by all later calls, so its connection pool and
     * timeouts are shared.
     */
    private static OkHttpClient httpClient;

    public static boolean downloadFile(String url, String outputPath) {
        if (httpClient == null) {
            // Allows 10 seconds to connect and 20 seconds between reads before the call fails with
            // an exception.
            httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
        }

        try {
            // 创建请求
            Request request = new Request.Builder().url(url).build();
            // execute() is synchronous; a bad URL or a network failure throws here and is caught
            // by the outer handler, which returns false.
            Response response = httpClient.newCall(request).execute();
            // A non-2xx status skips the copy, closes the response and falls through to return
            // false.
            if (response.isSuccessful()) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // Used only for the progress log; when the server sends no length this is -1.
                    long total = response.body().contentLength();
                    long current = 0;
                    is = response.body().byteStream();
                    fos = new FileOutputStream(new File(outputPath));
                    while ((len = is.read(buf)) != -1) {
                        try
                        {
                            fos.write(buf, 0, len);
                            current += len;
                            // Worked example: total 4096, after two 2048-byte chunks current is
                            // 4096, so progress=100; after the first chunk it logs 50.
                            Log.d("download", "progress="+(int)(current*1.0f / total * 100));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed write ends the download as failed, not with a short file.
                            throw e;
                        }
                    }
                    fos.flush();
                    Log.d("download","文件下载成功");
                    return true;
                } catch (Exception e) {
                    Log.d("download","文件下载失败");
                    return false;
                } finally {
                    // Both streams are closed on every path and close errors are ignored, so they
                    // cannot change the result.
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                }
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
