/*
 * Fetches an optional image off the main thread, wraps it in a big-picture style and posts a
 * notification through the listener service. The service supplies the text, the tap intent and the
 * image address. execute then calls the service's static builder and its poster, in that order. A
 * picture that fails to load drops only the picture, not the notification.
 */
package cc.bridenex.community.fcm;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.io.InputStream;
import java.net.URL;

import org.androidannotations.api.BackgroundExecutor;

class ContentNotificationTask extends BackgroundExecutor.Task {
    final MyFcmListenerService service;
    final String imageUrl, summary, text;
    final Intent intent;

    ContentNotificationTask(MyFcmListenerService service, String id, long delay, String serial, String imageUrl, String summary, String text, Intent intent) {
        super(id, delay, serial);


        this.service=service;
        this.imageUrl=imageUrl;
        this.summary=summary;
        this.text=text;
        this.intent=intent;
    }

    @Override
    public void execute() {
        try {

            Notification notification;

            NotificationCompat.BigPictureStyle bigPictureStyle=null;
            try {
                Bitmap bitmap;
                // An empty or null address skips the network and leaves the bitmap null.
                if (!TextUtils.isEmpty(imageUrl)) {
                    URL url = new URL(imageUrl);
                    InputStream is = null;
                    is = (InputStream) url.getContent();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } else {
                    bitmap = null;
                }

                // decodeStream returns null for data it cannot decode, which also yields a plain
                // text notification.
                if (bitmap != null) {
                    bigPictureStyle = new NotificationCompat.BigPictureStyle();

                    bigPictureStyle.bigPicture(bitmap);
                    bigPictureStyle.setSummaryText(summary);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            notification = MyFcmListenerService.buildNotification(service, summary, text, intent,bigPictureStyle);


            service.postNotification(service, notification);



        } catch (Throwable t) {

            // Anything thrown while building or posting goes to the default uncaught-exception
            // handler instead of being lost inside the executor.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);;

        }

    }
}
