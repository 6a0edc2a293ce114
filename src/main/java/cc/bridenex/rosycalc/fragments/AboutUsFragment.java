/*
 * Shows the about text and, on each resume, sets the host activity's title through its
 * SelectionListener callbacks. The share button hands the app's store link and a share label to
 * the host through onValuesChanged.
 */
package cc.bridenex.rosycalc.fragments;

import android.app.Activity;
import android.os.Bundle;

import app.calendar.CycleInfo;

import app.util.AppUtils;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.SelectionListener;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.fragments.simple.PlainFragment;

import nl.v.TextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.screen_about_us)
public class AboutUsFragment extends PlainFragment {

    @ViewById(R.id.content)
    protected TextView contentView;

    /**
     * Read when the fragment object is constructed, so BaseApplication.appContext must already be
     * set by then.
     */
    String aboutText = BaseApplication.appContext.getString(R.string.aboutUsContent);
    private SelectionListener activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement SelectionListener, or this cast throws
        // ClassCastException on attach.
        this.activity = (SelectionListener) activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the callbacks in onResume and openAppPage are skipped while the fragment
        // is detached.
        activity=null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logEvent("open","About", "event_screen");
        if(activity!=null) {
            activity.onConfirmed();
            activity.onTextChanged(BaseApplication.appContext.getString(R.string.aboutUsTitle));
            activity.onDismissed();
        }
    }


    @Click(R.id.share)
    protected void openAppPage() {

        if(activity!=null) activity.onValuesChanged("https://play.google.com/store/apps/details?id=cc.bridenex.rosycalc", CycleInfo.shareLabel);
    }

}
