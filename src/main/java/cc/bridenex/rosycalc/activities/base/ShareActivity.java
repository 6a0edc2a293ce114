/*
 * Base activity that shares text through a chooser and also copies it to the clipboard. It
 * registers itself on the default EventBus for its lifetime and configures and triggers the rating
 * prompt on each creation. While resumed it records itself in BaseApplication's static
 * current-activity slot, and it clears that slot on pause or destroy. It clears the slot only if
 * the slot still holds this instance, so a newer activity that has already resumed is not wiped. A
 * posted FinishEvent closes every registered instance.
 */
package cc.bridenex.rosycalc.activities.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.FinishEvent;

import org.codechimp.apprater.AppRater;
import org.codechimp.apprater.GoogleMarket;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class ShareActivity extends AppCompatActivity {

    public void shareText(String text, String subject) {
        Intent txtIntent = new Intent(android.content.Intent.ACTION_SEND);
        txtIntent.setType("text/plain");
        txtIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        txtIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        // The chooser is started before the clipboard copy, so the text is copied and the toast
        // shown whatever the user picks.
        startActivity(Intent.createChooser(txtIntent, ShareActivity.this.getString(R.string.ShareByTitle)));
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(ShareActivity.this.getString(R.string.ShareTitle), text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, ShareActivity.this.getString(R.string.ToastCopyMsg), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pairs with the unregister in onDestroy, which keeps one registration per instance
        // lifetime.
        EventBus.getDefault().register(ShareActivity.this);
        AppRater.setLightTheme();
        AppRater.setMarket(new GoogleMarket());
        // A prompt the user asks to be reminded of comes back after 2 days.
        AppRater.setNumDaysForRemindLater(2);
        AppRater.app_launched(ShareActivity.this);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ShareActivity currentActivity = BaseApplication.getCurrentActivity();
        if (currentActivity != null) {
            // Identity check, so the slot is cleared only if this instance is still the recorded
            // one.
            if (currentActivity == this) {
                BaseApplication.setCurrentActivity(null);
            }
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(FinishEvent event) {
        finish();
    }

    @Override
    protected void onPause() {
        ShareActivity currentActivity = BaseApplication.getCurrentActivity();
        if (currentActivity != null) {
            if (currentActivity == this) {
                BaseApplication.setCurrentActivity(null);
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume so the slot names the activity now in front.
        BaseApplication.setCurrentActivity(this);
    }
}
