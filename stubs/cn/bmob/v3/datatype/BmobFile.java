/*
 * Stand-in for the Bmob SDK's BmobFile: a file name and the address it is served from.
 */
package cn.bmob.v3.datatype;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class BmobFile {

    private String filename;
    private String url;

    public BmobFile(String filename, String url) {
        this.filename = filename;
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public String getFileUrl() {
        return url;
    }

    /**
     * Fetches the address into the file off the main thread; the listener hears the end on it.
     */
    public void download(final File file, final DownloadFileListener listener) {
        // The stub never calls the listener's onProgress, while the SDK reports progress during a
        // download.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BmobException error = null;
                try {
                    file.getParentFile().mkdirs();
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                } catch (IOException | RuntimeException e) {
                    error = new BmobException(e);
                }
                final BmobException e = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.done(e == null ? file.getPath() : null, e);
                    }
                });
            }
        }).start();
    }
}
