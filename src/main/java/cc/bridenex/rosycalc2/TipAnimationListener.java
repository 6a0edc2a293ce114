/*
 * Opens the tips dialog once the tip button's scale animation finishes, anchored to that button.
 * The start and repeat callbacks do nothing.
 */
package cc.bridenex.rosycalc2;

import android.view.animation.Animation;

import cc.bridenex.rosycalc2.calendarui.TipsDialog;

class  TipAnimationListener implements Animation.AnimationListener
{

    final BaseMainActivity  activity;

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        TipsDialog dialog = new TipsDialog();

        dialog.setAnchorView(activity.tipButton);
        // A null tag means the dialog is shown without a tag.
        dialog.show(activity.getSupportFragmentManager(), null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    TipAnimationListener(BaseMainActivity  activity) {
        super();
        this.activity = activity;
    }

}
