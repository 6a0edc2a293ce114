/*
 * Restarts a MarqueeView's cycle after its text changes. It stops the cycle, rebuilds the
 * animations for the new text width and fits the text view back to the view's width. Then, in a
 * posted message, it starts the cycle again only if it was running before.
 */
package nl.v;

import android.text.Editable;
import android.text.TextWatcher;

class MarqueeTextWatcher implements TextWatcher {
	final MarqueeView marquee;

	MarqueeTextWatcher(MarqueeView marquee) {
        this.marquee = marquee;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Read before stop() clears started; otherwise a running marquee would never restart.
        boolean wasStarted = marquee.started;
        marquee.stop();
        marquee.setupAnimations();
        MarqueeView.fitTextWidth(marquee);
        marquee.post(new Runnable() {
            @Override
            public void run() {
                if (wasStarted) {
                    marquee.start();
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }
}
