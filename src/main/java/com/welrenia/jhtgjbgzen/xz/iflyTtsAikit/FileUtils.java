/*
 * Copies the bundled xtts asset folder to external storage when that folder is empty.
 * createXttsDirAndCopyFile makes the target folder and checks it with isDirectoryEmpty. Only then
 * does it walk the assets with copyFiles, which recurses through subfolders and hands each leaf to
 * copyFile. Folder creation failures are only logged, while copy errors propagate as IOException
 * up to createXttsDirAndCopyFile.
 */
package com.welrenia.jhtgjbgzen.xz.iflyTtsAikit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    // 获取外部存储路径
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    // 创建目录（如果不存在）
    public static void createDirectory(String directoryPath) {
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            // mkdirs also creates missing parents. A false result is only logged, so callers carry
            // on and the later file write is what fails.
            if (directory.mkdirs()) {
                Log.d(TAG, "Directory created: " + directoryPath);
            } else {
                Log.e(TAG, "Failed to create directory: " + directoryPath);
            }
        } else {
            Log.d(TAG, "Directory already exists: " + directoryPath);
        }
    }

    // 判断目录是否为空
    public static boolean isDirectoryEmpty(String directoryPath) {
        File directory = new File(directoryPath);
        if (directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            // listFiles returns null on an I/O error, and that counts as empty here. A path that
            // exists but is a plain file also falls through to true.
            return files == null || files.length == 0;
        }
        return true; // 如果目录不存在也算是空目录
    }

    // 递归复制assets目录到目标路径
    public static void copyFiles(Context context, String assetsPath, String targetPath) throws IOException {
        AssetManager assetManager = context.getAssets();
        String[] assetFiles = assetManager.list(assetsPath);
        // A leaf file lists no children, so calling this on a file path copies nothing and creates
        // no target folder. Empty asset folders are not recreated either.
        if (assetFiles != null && assetFiles.length > 0) {
            createDirectory(targetPath); // 创建目标目录
            for (String assetFile : assetFiles) {
                String assetFilePath = assetsPath + File.separator + assetFile;
                String targetFilePath = targetPath + File.separator + assetFile;
                // 判断是文件还是目录
                boolean isDirectory = assetManager.list(assetFilePath).length > 0;
                // An entry counts as a folder only if it lists children. For example, with assets
                // xtts/a/b.dat, entry a lists b.dat and recurses into target/a, while b.dat lists
                // nothing and is copied as a file.
                if (isDirectory) {
                    // 递归调用，复制目录下的文件
                    copyFiles(context, assetFilePath, targetFilePath);
                } else {
                    // 复制文件
                    copyFile(context, assetFilePath, targetFilePath);
                }
            }
        }
    }

    // 复制单个文件从assets到外部存储
    public static void copyFile(Context context, String assetFilePath, String targetFilePath) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetFilePath);
            // FileOutputStream truncates an existing target, so a rerun overwrites earlier files
            // instead of appending to them.
            out = new FileOutputStream(targetFilePath);
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 at end of stream, which stops the loop. Each write copies only the
            // bytes actually read, so the last partial buffer is not padded.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            Log.d(TAG, "File copied: " + targetFilePath);
        } finally {
            // 确保流资源被关闭
            if (in != null) {
                // A close failure is logged, not thrown, so an error from the copy itself is the
                // one that reaches the caller.
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close input stream", e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close output stream", e);
                }
            }
        }
    }

    // 在外部存储创建xtts目录，若为空则从assets复制文件
    public static void createXttsDirAndCopyFile(Context context) {
        String xttsPath = getExternalStoragePath() + File.separator + "xtts";
        createDirectory(xttsPath);
        // The copy runs only when xtts is empty. A failed copy removes the folder again, so the next
        // run copies afresh.
        if (isDirectoryEmpty(xttsPath)) {
            try {
                copyFiles(context, "xtts", xttsPath); // 从assets的xtts文件夹复制所有文件到xtts目录
            } catch (IOException e) {
                Log.e(TAG, "文件复制失败" + e.getMessage());
                DataTool.rmDir(new File(xttsPath));
            }
        } else {
            Log.d(TAG, "xtts folder is not empty. Skipping the operation.");
        }

    }

    // 检查外部存储权限
    public static boolean hasStoragePermission(Context context) {
        // Checks only the write permission, using a Context method present from API level 23.
        int permission = context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return permission == PackageManager.PERMISSION_GRANTED;
    }

}
