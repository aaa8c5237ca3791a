/*
 * Stand-in for the Bmob SDK's DownloadFileListener: hears a download's saved path or its failure.
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class DownloadFileListener {

    public abstract void onProgress(Integer value, long networkSpeed);

    public abstract void done(String savePath, BmobException e);
}
