/*
 * Makes unique, empty JPEG files in the app's external Pictures folder, for camera capture or crop
 * output.
 */
package cc.bridenex.community.utils;

import android.os.Environment;

import cc.bridenex.rosycalc.app.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * New image files for the camera and the crop screen, in the app's external pictures folder
 * (shared through the app's FileProvider).
 */
public class ImageFileFactory {

    /**
     * An empty JPEG file named by the time it was made, e.g. JPEG_20240101_120000_<digits>.jpg.
     */
    public static File createImageFile() throws IOException {
        // The English locale keeps the digits in the name ASCII whatever the device language.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        // getExternalFilesDir can give null when external storage is unavailable. createTempFile
        // then falls back to the system temp folder.
        File storageDir = BaseApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds random digits before ".jpg", so two files made in the same second
        // still differ. It throws IOException when the file cannot be created.
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }
}
