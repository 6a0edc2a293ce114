/*
 * Entry screen that first routes pushes and deep links, then shows a splash image. Before
 * super.onCreate it subscribes push topics, refreshes application data and drops the title bar. A
 * notification the push service handles, or a positive "i_topic_id" extra, ends the splash at
 * once. Otherwise a full-window image shows for one second before the home screen opens.
 */
package cc.bridenex.rosycalc.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import app.messaging.PushMessagingService;
import cc.bridenex.community.modules.home.HomeActivity_;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PushMessagingService.subscribeTopics();
        PushMessagingService.subscribeTopics();
        ((MainApplication) getApplication()).refreshData();
        // Window features must be requested before content is set, and this call comes even before
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // When the push service takes the intent, nothing else runs.
        if (PushMessagingService.handleIntent(this, getIntent())) {
            finish();
            return;
        }

        if (getIntent() != null
                && !TextUtils.isEmpty(getIntent().getStringExtra("i_topic_id"))) {
            try {
                // The id arrives as a string. A non-number throws, is printed and falls through to
                // the normal splash, as does an id of zero or less.
                long id = Long.parseLong(getIntent().getStringExtra("i_topic_id"));
                if (id > 0) {
                    TopicDetailsLastActivity_.IntentBuilder_ intent = new TopicDetailsLastActivity_.IntentBuilder_(this);
                    // NEW_TASK with MULTIPLE_TASK starts the topic screen in a new task.
                    intent.flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            .withMItemId(id)
                            .start();
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ImageView image = new ImageView(getBaseContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(R.drawable.splash);
        // MATCH_PARENT for width and height, so the image fills the window.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(image, params);

        // Handler() binds to this thread's looper, the main one during onCreate. After 1000 ms the
        // home screen starts with CLEAR_TOP and the splash finishes, so back does not return to
        // it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new HomeActivity_.IntentBuilder_(SplashActivity.this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .start();
                finish();
            }
        }, 1000L);
    }
}
