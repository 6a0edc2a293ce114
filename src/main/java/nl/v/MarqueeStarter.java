/*
 * Runnable that MarqueeView posts after its pause to start the scroll animation on the wrapped
 * text view.
 */
package nl.v;

class MarqueeStarter implements Runnable {
    final MarqueeView marquee;

    MarqueeStarter(MarqueeView marquee) {
        this.marquee = marquee;
    }

    @Override
    public void run() {
        this.marquee.textView.startAnimation(this.marquee.scrollAnimation);
    }
}
