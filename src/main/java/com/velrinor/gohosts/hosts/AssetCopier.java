package com.velrinor.gohosts.hosts;

import android.content.res.AssetManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {

    public static boolean copyAsset(AssetManager assets, String assetFileSrc, String destFilePath) {
        boolean success = true;
        InputStream assetFile;
        FileOutputStream destFile;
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
            success = false;
        }
        return success;
    }
}
