/*
 * Presents a list of moods with checkboxes in a dialog with no title, and keeps the chosen moods
 * in selectedMoods as a list of row positions. Callers preset the positions with setSelectedMoods
 * and read them back either joined by commas or through OnMoodsChangedListener, which gets the
 * list when the dialog is dismissed. MoodAdapter shows each DayInfoActivity.MoodItem and ticks a
 * row when its position is in selectedMoods. MoodItemClickListener toggles the tick and updates
 * the same list.
 */
package cc.bridenex.rosycalc.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.DayInfoActivity;
import cc.bridenex.rosycalc.utils.GeneralUtils;

import java.util.LinkedList;
import java.util.List;

@org.androidannotations.annotations.EFragment(R.layout.frament_emoji_grid)
public class MoodDialogFragment extends DialogFragment {

    @org.androidannotations.annotations.ViewById(R.id.recycler_view)
    RecyclerView recyclerView;

    public interface OnMoodsChangedListener {
        void onMoodsChanged(List<Integer> moods);
    }

    OnMoodsChangedListener listener;
    /**
     * Holds positions in the adapter's mood list, not mood ids. The values are boxed, so contains
     * and remove compare them by value.
     */
    List<Integer> selectedMoods = new LinkedList<>();


    public MoodDialogFragment() {

    }

    /**
     * Copies the given positions into the fragment's own list. Both branches clear the list first,
     * and an empty input simply leaves it cleared.
     */
    public void setSelectedMoods(List<Integer> selectedMoodIndices) {
        if (selectedMoodIndices.isEmpty()) {
            selectedMoods.clear();
        } else {
            selectedMoods.clear();
            selectedMoods.addAll(selectedMoodIndices);
        }
    }

    public String getSelectedMoodsText() {
        return GeneralUtils.join(",", selectedMoods);
    }


    public void setListener(OnMoodsChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Declared as an inner class, so it and its click listener reach selectedMoods through the
     * owning fragment.
     */
    public class MoodAdapter extends RecyclerView.Adapter {
        // Owning fragment, reached by MoodItemClickListener
        final MoodDialogFragment dialogFragment = MoodDialogFragment.this;
        private List<DayInfoActivity.MoodItem> moods;

        public MoodAdapter(List<DayInfoActivity.MoodItem> i_moods) {
            moods = i_moods;
        }

        @Override
        public int getItemCount() {
            return moods.size();
        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_mood, parent, false);

            return new MoodViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final MoodViewHolder holder = (MoodViewHolder) viewHolder;
            DayInfoActivity.MoodItem item = moods.get(position);
            holder.contentText.setText(item.label);
            // Draws the mood icon at the right end of the label.
            holder.contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.iconRes, 0);


            // Sets the checkbox in both cases, because a recycled holder keeps the state of the
            // row it showed before.
            if (selectedMoods.contains(position))
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);

            // Attaches a new listener on every bind, carrying this row's position.
            holder.itemView.setOnClickListener(new MoodItemClickListener(this, holder, position));
        }

        public class MoodViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            public TextView contentText;
            public CheckBox checkBox;

            public MoodViewHolder(View view) {
                super(view);
                itemView = view;
                contentText = (TextView) view.findViewById(R.id.content);
                checkBox = (CheckBox) view.findViewById(R.id.selector);
            }
        }


    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window.requestFeature must run before content is set, so the no-title request is made
        // here, before the fragment's view goes into the dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Passes the fragment's own list, not a copy, so the listener also sees any later changes
        // to it.
        if (listener != null)
            listener.onMoodsChanged(selectedMoods);
    }


    @Override
    public void onResume() {
        super.onResume();

        AppUtils.logEvent("open", "Mood", "event_screen");
    }


}
