/*
 * Shows the cycle circle with an image slideshow and a random tip. On resume it resets the host's
 * state, reads the latest past and next cycles, and builds a past cycle from the next one when
 * none exists. It then hands both start dates and the period length to the circle view. Tips are
 * drawn without repeats from a working list that refills from CycleInfo.tips once it is used up.
 * The images loop endlessly, each animation starting the next from its end callback, and the host
 * reference is valid only between attach and detach.
 */
package cc.bridenex.rosycalc.fragments;

import android.app.Activity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cc.bridenex.community.modules.home.HomeActivity;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.SelectionListener;
import cc.bridenex.rosycalc.db.TRealCycles;
import cc.bridenex.rosycalc.fragments.simple.PlainFragment;
import cc.bridenex.rosycalc.views.NewCircleView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import app.calendar.CycleInfo;
import app.calendar.CycleRepository;
import app.util.AppUtils;
import hirondelle.date4j.DateTime;

@EFragment(R.layout.fragment_new_circle)
public class NewCircleFragment extends PlainFragment{
    @ViewById(R.id.image)  ImageView imageView;
    @ViewById(R.id.infoText) TextView infoText;
    @ViewById(R.id.circle)
    NewCircleView circleView;
    /**
     * Set in onAttach and nulled in onDetach, so every use checks it for null first.
     */
    SelectionListener host;
    /**
     * Slideshow order; the second drawable appears twice, at positions 1 and 4.
     */
    int[] image = {R.drawable.ic_main_img_one,R.drawable.ic_main_img_two,R.drawable.ic_main_img_three,R.drawable.ic_main_img_four,R.drawable.ic_main_img_two,R.drawable.ic_main_img_five};
    /**
     * Tips not yet shown in the current round; showNextTip removes each tip it displays.
     */
    protected List<String>tips=new ArrayList<>();
    Random r;

    /**
     * Shows a random remaining tip and removes it, so a round shows each tip once before the list
     * refills.
     */
    public void showNextTip(){
        if(tips.isEmpty()){
            tips.clear();
            for (String str:CycleInfo.tips){
                tips.add(str);
            }
        }
        // Created on first use and then reused for every later pick.
        if(r==null) r = new Random();
        // For example, with 3 tips left, i is 0, 1 or 2, and after the removal below 2 remain.
        int i = r.nextInt(tips.size());
        currentTip = tips.get(i);
        infoText.setText(tips.get(i));
        tips.remove(i);
    }
    /**
     * Last tip shown; the info dialog in NewCircleViewFragment shows this text in full.
     */
    String currentTip;

    /**
     * Shows images[imageIndex] with a one-second fade in, then a fade out starting 11 seconds in;
     * when the set ends, the listener starts the next index, wrapping to 0 only if forever is
     * true.
     */
    private void animateImages(final ImageView imageView, final int[] images, final int imageIndex, final boolean forever){
        //fade in animation
        imageView.setImageResource(images[imageIndex]);

        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);

        // Fade out animation
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(11000);
        fadeOut.setDuration(1000);

        // false lets the fade in keep its decelerating interpolator and the fade out its
        // accelerating one instead of sharing the set's.
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.setRepeatCount(1);
        imageView.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Example: with 6 images, indexes 0 to 4 go on to the next; index 5 wraps to 0
                // when forever is true and otherwise ends the slideshow.
                if (images.length - 1 > imageIndex) {
                    animateImages(imageView, images, imageIndex + 1,forever);
                } else {
                    if ( forever == true ){
                        animateImages(imageView, images, 0,forever);
                    }
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement SelectionListener.
        host = (SelectionListener ) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof HomeActivity){

        }
        // Cleared so the circle click listener and onResume skip host calls once detached.
        host = null;
        try {
            // Looks up the child fragment manager field. It is not set to null: androidx replaces
            // the child fragment manager itself right after onDetach and would fail on a null one.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);

        } catch (NoSuchFieldException e) {
            // A missing field is rethrown unchecked, so detaching fails loudly instead of
            // continuing.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logEvent("open","Circle","event_screen");
        // Resets the host and passes it a fixed text, only while attached.
        if (host != null) {
            host.onConfirmed();
            host.onReset();
            host.onTextChanged("الحاسبة الوردية");
        }

        TRealCycles tRealCycles = CycleRepository.findLatestPastCycle();

        TRealCycles TRealCyclesNext = CycleRepository.findNextCycle();
        // Without a next cycle the circle, images and tip are not updated on this resume.
        if (TRealCyclesNext == null) return;
        if (tRealCycles == null){
            // With no past cycle, one is built from the next cycle with the same period and cycle
            // length and a start one cycle length earlier. For example, a next start on the 29th
            // with 28 days gives the 1st.
            tRealCycles = new TRealCycles();
            tRealCycles.setI_menstraul_day_period(TRealCyclesNext.getI_menstraul_day_period());
            tRealCycles.setI_dt_gorge(DateTime.forInstant(TRealCyclesNext.getI_dt_gorge().getTime(), TimeZone.getDefault()).minusDays(TRealCyclesNext.getI_cycle_days_until_next()));
            tRealCycles.setI_cycle_days_until_next(TRealCyclesNext.getI_cycle_days_until_next());
        }
        // Both dates are converted in the device's default time zone so they fall on the same
        // local days.
        DateTime d = DateTime.forInstant(tRealCycles.getI_dt_gorge().getTime(), TimeZone.getDefault());
        DateTime dNext = DateTime.forInstant(TRealCyclesNext.getI_dt_gorge().getTime(), TimeZone.getDefault());
        // The period length comes from the past cycle, which is the next cycle's value when the
        // past one was built above.
        int cycleAvg = tRealCycles.getI_menstraul_day_period();
        circleView.setData(d,dNext,cycleAvg);

        // images
        animateImages(imageView,image,0,true);
        showNextTip();
    }
}
