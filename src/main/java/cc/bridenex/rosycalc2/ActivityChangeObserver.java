/*
 * Shows an interstitial through the activity's adManager each time the observed LiveData emits,
 * whatever the emitted value is.
 */
package cc.bridenex.rosycalc2;

import androidx.lifecycle.Observer;

public  final class ActivityChangeObserver implements Observer
{

    public final BaseMainActivity  activity;

    @Override
    public final void onChanged( Object value) {
        activity.adManager.showAd();
    }

    public ActivityChangeObserver(BaseMainActivity  activity) {
        super();
        this.activity = activity;
    }

}
