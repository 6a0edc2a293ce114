/*
 * Subscriber to an encoded-image data source on the gallery screen. When the final result arrives,
 * it copies the pooled bytes into a new JPEG in a folder under the public Pictures directory, asks
 * the media scanner to index the file, hides the slider's progress and shows a success toast. A
 * missing result or an I/O error takes the failure path instead, which hides the progress and
 * shows an error toast.
 */
package cc.bridenex.community.modules.topic;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import com.facebook.common.internal.ByteStreams;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the shown image, as it was downloaded, into the Pictures folder and adds it to the
 * gallery.
 */
class GalleryImageSubscriber extends BaseDataSubscriber<CloseableReference<PooledByteBuffer>> {
    final GallerySlider slider;

    GalleryImageSubscriber(GallerySlider slider) {
        this.slider = slider;
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // Intermediate results are ignored; only the finished one is written.
        if (!dataSource.isFinished()) {
            return;
        }
        CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
        // A finished source that has no result is handled as a failure.
        if (ref == null) {
            onFailureImpl(dataSource);
            return;
        }
        try {
            byte[] bytes = ByteStreams.toByteArray(new PooledByteBufferInputStream(ref.get()));
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "rosycalc");
            folder.mkdirs();
            // The file name comes from the millisecond clock, so saves made at different moments
            // get different files.
            File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            MediaScannerConnection.scanFile(slider, new String[]{file.getAbsolutePath()}, null, null);
            slider.hideProgress();
            Toast.makeText(slider, "تم حفظ الصورة", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            onFailureImpl(dataSource);
        } finally {
            // The pooled reference is released on every path, including after an I/O failure.
            CloseableReference.closeSafely(ref);
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        slider.hideProgress();
        Toast.makeText(slider, "تعذر حفظ الصورة", Toast.LENGTH_SHORT).show();
    }
}
