/*
 * Subclass of TipView that inflates view_tips_popup into itself and binds title and content once
 * inflation finishes. The constructors register this view with its own OnViewChangedNotifier.
 * onFinishInflate fires it, and onViewChanged then looks up the two TextViews. Because TipView
 * makes its dialog non-cancelable, the click handler on title is the only dismissal shown here.
 */
package cc.bridenex.rosycalc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.bridenex.rosycalc.R;

import nl.v.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TipView_ extends TipView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout and binding the fields a second time.
        if ((!(this.alreadyInflated_))) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tips_popup, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public TipView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public TipView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // Registers this view only on its own notifier, then restores the previous global
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        content = ((TextView) hasViews.internalFindViewById(R.id.content));
        // The handler is attached only if the layout has a title view.
        if (title != null) {
            title.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    TipView tipView = TipView_.this;
                    // This handler needs showRandomTip to have created alertDialog first; it
                    // dismisses the dialog only while it is showing.
                    if (tipView.alertDialog.isShowing()) {
                        tipView.alertDialog.dismiss();
                    }
                }
            });
        }
    }
}
