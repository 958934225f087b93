package com.taltedex.compass.step;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具：拷贝 assets 文件、删除文件或目录、应用的存储目录
 */
public class FileUtils {

    /**
     * 把 assets 中的 fileName 拷贝到 dirPath 下（覆盖旧文件）；assets 中没有该文件时抛出 IOException
     */
    public static boolean copyDataBase(Context context, String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = context.getAssets().open(fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return true;
    }

    /**
     * 删除文件，或连同其中内容删除目录
     */
    public static void deleteFileOrDirectory(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFileOrDirectory(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 应用的存储根目录：有外部存储时为应用的外部文件目录，否则为内部文件目录
     */
    public static String getSDPath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 检查图片保存目录，不存在时重新建立缓存和保存目录
     */
    public static void checkCacheDir() {
        if (ImageUtils.IMAGE_SAVE_PATH == null || !new File(ImageUtils.IMAGE_SAVE_PATH).isDirectory()) {
            ImageUtils.initCacheFile();
        }
    }
}
