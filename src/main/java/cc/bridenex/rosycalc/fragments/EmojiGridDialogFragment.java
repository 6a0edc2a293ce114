/*
 * Shows emojis in a RecyclerView inside a dialog without a title bar. EmojiAdapter puts each
 * string into a text cell and gives the cell an EmojiClickListener. That listener reaches back
 * through the adapter's fragment field to the listener set by setListener and passes it the tapped
 * emoji. SpacingDecoration adds the same inset on every side of each item.
 */
package cc.bridenex.rosycalc.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cc.bridenex.rosycalc.R;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frament_emoji_grid)
public class EmojiGridDialogFragment extends DialogFragment {

    /**
     * Package-private so that EmojiClickListener can read it; while it is null, taps are ignored.
     */
    EmojiSelectionListener listener;

    public class EmojiAdapter extends RecyclerView.Adapter {

        public class EmojiViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public EmojiViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.text_view);
            }
        }

        // owning dialog, read by the click listener to reach the selection listener
        final EmojiGridDialogFragment fragment = EmojiGridDialogFragment.this;

        List<String> emojis;

        public EmojiAdapter(List<String> emojis) {
            this.emojis = emojis;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_emoj, parent, false);
            return new EmojiViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            EmojiViewHolder holder = (EmojiViewHolder) viewHolder;
            String emoji = emojis.get(position);
            holder.textView.setText(emoji);
            // A new listener on every bind ties a recycled cell to the position it now shows.
            holder.textView.setOnClickListener(new EmojiClickListener(this, position));
        }

        @Override

        public int getItemCount() {
            return emojis.size();
        }
    }

    @ViewById(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * The framework recreates fragments through this no-argument constructor. The listener is not
     * restored then and stays null until setListener is called again.
     */
    public EmojiGridDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to come before the dialog's content is set, so it is done here as the
        // dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setListener(EmojiSelectionListener listener) {
        this.listener = listener;
    }

    public interface EmojiSelectionListener {
        void onEmojiSelected(String emoji);
    }

    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Pixel size read once from item_margin when the decoration is created.
         */
        private int spacing;

        public SpacingDecoration(Context context) {
            spacing = context.getResources().getDimensionPixelSize(R.dimen.item_margin);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item is inset on all four sides, so two neighbours sit two spacings apart: for
            // example, 16 px for an item_margin of 8 px.
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

}
