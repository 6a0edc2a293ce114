/*
 * Passes a tap on one emoji cell to the dialog's selection listener, along with the emoji at the
 * position captured when the cell was bound.
 */
package cc.bridenex.rosycalc.fragments;

import android.view.View;

class EmojiClickListener implements View.OnClickListener {

    final int position;
    final EmojiGridDialogFragment.EmojiAdapter adapter;

    EmojiClickListener(EmojiGridDialogFragment.EmojiAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Read at tap time, so a listener set after binding still receives the emoji; a null
        // listener makes the tap do nothing.
        EmojiGridDialogFragment.EmojiSelectionListener listener = adapter.fragment.listener;
        if (listener != null) {
            listener.onEmojiSelected(adapter.emojis.get(position));
        }
    }
}
