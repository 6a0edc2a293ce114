/*
 * Static helpers that all read the context held in BaseApplication.appContext. They look up mime
 * types, shrink an image to an upload-sized cache copy, read the version name and show a
 * one-button dialog. The methods are independent, and none keeps state between calls.
 */
package com.mellevia.Utils;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;

import cc.bridenex.rosycalc.app.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * File and app-info helpers for uploads and the about texts.
 */
public class FileMimeUtils {

    /**
     * Longest side, in pixels, of an image prepared for upload.
     */
    private static final int MAX_IMAGE_SIZE = 1280;

    /**
     * Mime type of a content URI from its provider, of any other path or URL from its extension.
     * Null when it cannot be told.
     */
    public static String getMimeType(String url) {
        // Any string starting with "content" goes to the content resolver, and its provider
        // decides the type.
        if (url.startsWith("content")) {
            return BaseApplication.appContext.getContentResolver().getType(Uri.parse(url));
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension == null || extension.isEmpty()) {
            return null;
        }
        // The extension is lowercased so that the lookup matches the lowercase entries of the
        // MimeTypeMap table.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }

    /**
     * Writes a copy of the image scaled down by powers of two to at most MAX_IMAGE_SIZE on its
     * longest side into the cache folder, and returns the copy's path. PNG stays PNG, anything
     * else becomes JPEG. The original path is returned when the file cannot be decoded or written.
     */
    public static String prepareImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so the full image is not decoded yet.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return path;
        }
        int sampleSize = 1;
        // Example: 4000x3000 gives 4000/1=4000, 4000/2=2000, then 4000/4=1000, so sampleSize is 4
        // and the decode is about 1000x750. Because only powers of two are used, the result can be
        // well under the limit.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_IMAGE_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        boolean png = path.toLowerCase(Locale.ROOT).endsWith(".png");
        File file = new File(BaseApplication.appContext.getCacheDir(),
                "upload_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 85 applies to JPEG; PNG is lossless and ignores it.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            // This runs on both success and failure, so the decoded bitmap is released either way.
            bitmap.recycle();
        }
        return file.getPath();
    }

    /**
     * versionName of the installed app, "" when it cannot be read.
     */
    public static String getVersionName() {
        try {
            return BaseApplication.appContext.getPackageManager()
                    .getPackageInfo(BaseApplication.appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    /**
     * Shows the message with an OK button that closes it.
     */
    public static void showMessage(AlertDialog.Builder builder, String title, String message) {
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("موافق", new DismissClickListener())
                .show();
    }
}
