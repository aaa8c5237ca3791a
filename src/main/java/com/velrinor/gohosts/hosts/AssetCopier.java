/*
 * Copies one bundled asset byte for byte into a file on disk and reports with a boolean whether
 * the whole copy finished without an I/O error.
 */
package com.velrinor.gohosts.hosts;

import android.content.res.AssetManager;

import com.velrinor.factory.util.CommonUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {

    /**
     * Reads the asset in 1 KB chunks and writes each chunk to destFilePath, creating or
     * overwriting that file; returns false as soon as opening, reading or writing throws.
     */
    public static boolean copyAsset(AssetManager assets, String assetFileSrc, String destFilePath) {
        boolean success = true;
        InputStream assetFile = null;
        FileOutputStream destFile = null;
        byte[] buffer = new byte[1024];
        int read;
        try {
            assetFile = assets.open(assetFileSrc);
            destFile = new FileOutputStream(destFilePath);
            if (assetFile != null && destFile != null) {
                while ((read = assetFile.read(buffer)) > 0)
                    destFile.write(buffer, 0, read);
                destFile.close();
                assetFile.close();
            }
        } catch (IOException e) {
            // A failure part-way through can leave a partly written destination file behind.
            success = false;
        } finally {
            // Also closes the streams on the paths where an exception skipped the explicit closes
            // above.
            CommonUtil.closeQuietly(destFile, assetFile);
        }
        return success;
    }
}
