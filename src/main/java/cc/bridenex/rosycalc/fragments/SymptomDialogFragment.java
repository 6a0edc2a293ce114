/*
 * A dialog fragment whose list shows DayInfoActivity's symptom items, each row with a checkbox
 * that reflects one position. Callers load a selection with setSelectedMoods, and row clicks
 * change it through MoodClickListener. getSelectedMoodsText renders the selection, and onDismiss
 * passes it to the SelectionListener. SymptomDialogFragmentAnnotated supplies the view, fills
 * recyclerView and sets a MoodAdapter over the symptom list.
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

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.DayInfoActivity;
import cc.bridenex.rosycalc.utils.GeneralUtils;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Symptom picker dialog. The selection is kept as list positions and handed to the listener on every
 * dismissal.
 */
@EFragment(R.layout.frament_emoji_grid)
public class SymptomDialogFragment extends DialogFragment {

    /**
     * Null until the view is created, and set to null again by the subclass's onDestroyView.
     */
    @ViewById(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * holds item positions, not ids; MoodClickListener adds and removes entries
     */
    List<Integer> selectedMoods = new LinkedList<>();

    /**
     * Replaces the contents, keeping the same list instance; selected must be non-null. An empty
     * list just clears the selection.
     */
    public void setSelectedMoods(List<Integer> selected) {
        // Both branches clear the list, and the check only skips addAll, so the result is the same
        // either way. Do not pass selectedMoods itself: clearing would empty it before the copy,
        // leaving nothing selected.
        if (selected.isEmpty())
            selectedMoods.clear();
        else {
            selectedMoods.clear();
            selectedMoods.addAll(selected);
        }
    }

    /**
     * selected positions joined with commas, in click order
     */
    public String getSelectedMoodsText() {
        // For example, positions clicked in the order 2 then 5 give "2,5".
        return GeneralUtils.join(",", selectedMoods);
    }

    /**
     * While this is null, dismissals report the selection to no one.
     */
    SelectionListener selectionListener;

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must come before content is set, which super.onCreateDialog has not done
        // yet; removes the title bar
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on any dismissal, including back and outside touches, not only save. The listener
        // receives the live list, so it must copy it to keep a snapshot.
        if (selectionListener != null)
            selectionListener.onMoodsSelected(selectedMoods);
    }

    /**
     * selected holds positions in the list the adapter shows, not symptom ids.
     */
    public interface SelectionListener {
        void onMoodsSelected(List<Integer> selected);
    }

    /**
     * Binds SymptomItem rows; a row's checked state comes from whether its position is in
     * selectedMoods.
     */
    public class MoodAdapter extends RecyclerView.Adapter {
        // owning fragment, used by MoodClickListener to update the selection
        final SymptomDialogFragment fragment = SymptomDialogFragment.this;
        /**
         * Kept by reference, not copied.
         */
        private List<DayInfoActivity.SymptomItem> items;

        public MoodAdapter(List<DayInfoActivity.SymptomItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_mood, parent, false);
            return new MoodViewHolder(contactView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MoodAdapter.MoodViewHolder holderFinal = (MoodAdapter.MoodViewHolder) holder;
            // The same position indexes both items and selectedMoods, which ties the stored
            // selection to the order of the list.
            DayInfoActivity.SymptomItem item = items.get(position);
            holderFinal.contentText.setText(item.label);
            // icon drawn at the end of the text; 0 means no drawable on the other sides
            holderFinal.contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.iconRes, 0);
            // both branches set the state because a recycled holder keeps its previous checkbox
            // value
            if (selectedMoods.contains(position))
                holderFinal.selectorCheckBox.setChecked(true);
            else
                holderFinal.selectorCheckBox.setChecked(false);
            // a fresh listener per bind captures this holder's current position
            holderFinal.rowView.setOnClickListener(new MoodClickListener(this, holderFinal, position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the row's views so that binding does not search the row layout again.
         */
        public class MoodViewHolder extends RecyclerView.ViewHolder {
            public TextView contentText;
            public CheckBox selectorCheckBox;
            View rowView;

            public MoodViewHolder(View itemView) {
                super(itemView);
                rowView = itemView;
                // The view_mood layout must provide content and selector. A missing id leaves the
                // field null, and binding then throws.
                contentText = itemView.findViewById(R.id.content);
                selectorCheckBox = itemView.findViewById(R.id.selector);
            }
        }
    }
}
