// Stand-in for uCrop's UCrop (com.yalantis:ucrop, built on the old support library): the request builder that
// starts UCropActivity for a result (source and destination uri, aspect ratio, options) and reads its answer.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 95;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_OUTPUT_ASPECT_RATIO = "com.yalantis.ucrop.CropAspectRatio";
    static final String EXTRA_OUTPUT_WIDTH = "com.yalantis.ucrop.ImageWidth";
    static final String EXTRA_OUTPUT_HEIGHT = "com.yalantis.ucrop.ImageHeight";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /** Width to height ratio of the crop frame; without it the frame takes the image's own ratio. */
    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.getOptionBundle());
        return this;
    }

    Intent getIntent(Context context) {
        Intent intent = new Intent(context, UCropActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    /** Starts the crop screen; the fragment gets the answer in onActivityResult with REQUEST_CROP. */
    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(getIntent(context), REQUEST_CROP);
    }

    /** The cropped image's uri from a successful result, or null. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** What went wrong, from a RESULT_ERROR result, or null. */
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /** How the crop screen looks and how it writes the result. */
    public static class Options {
        static final String EXTRA_COMPRESSION_FORMAT = "com.yalantis.ucrop.CompressionFormatName";
        static final String EXTRA_COMPRESSION_QUALITY = "com.yalantis.ucrop.CompressionQuality";
        static final String EXTRA_ALLOWED_GESTURES = "com.yalantis.ucrop.AllowedGestures";
        static final String EXTRA_MAX_BITMAP_SIZE = "com.yalantis.ucrop.MaxBitmapSize";
        static final String EXTRA_GRID_COLUMN_COUNT = "com.yalantis.ucrop.CropGridColumnCount";
        static final String EXTRA_GRID_ROW_COUNT = "com.yalantis.ucrop.CropGridRowCount";
        static final String EXTRA_CIRCLE_DIMMED_LAYER = "com.yalantis.ucrop.CircleDimmedLayer";
        static final String EXTRA_TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
        static final String EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";
        static final String EXTRA_TOOLBAR_WIDGET_COLOR = "com.yalantis.ucrop.ToolbarWidgetColor";

        private final Bundle options = new Bundle();

        Bundle getOptionBundle() {
            return options;
        }

        /** Gestures (UCropActivity.NONE, SCALE, ROTATE or ALL) allowed on the image; the three are joined. */
        public void setAllowedGestures(int scaleTab, int rotateTab, int aspectRatioTab) {
            options.putIntArray(EXTRA_ALLOWED_GESTURES, new int[]{scaleTab, rotateTab, aspectRatioTab});
        }

        /** Largest width or height the source image is decoded at. */
        public void setMaxBitmapSize(int maxBitmapSize) {
            options.putInt(EXTRA_MAX_BITMAP_SIZE, maxBitmapSize);
        }

        /** Columns of the grid drawn in the frame (1: no inner lines). */
        public void setCropGridColumnCount(int count) {
            options.putInt(EXTRA_GRID_COLUMN_COUNT, count);
        }

        /** Rows of the grid drawn in the frame (1: no inner lines). */
        public void setCropGridRowCount(int count) {
            options.putInt(EXTRA_GRID_ROW_COUNT, count);
        }

        /** Dims the area outside a circle inside the crop frame instead of outside the frame. */
        public void setCircleDimmedLayer(boolean circle) {
            options.putBoolean(EXTRA_CIRCLE_DIMMED_LAYER, circle);
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            options.putString(EXTRA_COMPRESSION_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            options.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        public void setToolbarColor(int color) {
            options.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            options.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        public void setToolbarWidgetColor(int color) {
            options.putInt(EXTRA_TOOLBAR_WIDGET_COLOR, color);
        }
    }
}
