/*
 * Click handler for one mood row: it flips the row's checkbox and keeps the owning fragment's
 * selectedMoods list in step, adding this row's position when checked and removing it when
 * unchecked.
 */
package cc.bridenex.rosycalc.fragments;

import android.view.View;
import android.widget.CheckBox;

class MoodClickListener implements View.OnClickListener {
   final SymptomDialogFragment.MoodAdapter adapter;
   final SymptomDialogFragment.MoodAdapter.MoodViewHolder holder;
   final int position;

    MoodClickListener(SymptomDialogFragment.MoodAdapter adapter, SymptomDialogFragment.MoodAdapter.MoodViewHolder holder, int position){
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        CheckBox checkBox = holder.selectorCheckBox;
        // The checkbox is toggled in code, so a tap anywhere on the row changes the selection, not
        // only a tap on the box itself.
        checkBox.setChecked(!checkBox.isChecked());
        if (holder.selectorCheckBox.isChecked())
            adapter.fragment.selectedMoods.add(position);
        else if (adapter.fragment.selectedMoods.contains(position)) {
            // The Integer cast selects remove(Object), so the entry equal to position is removed
            // rather than the element at index position.
            adapter.fragment.selectedMoods.remove((Integer) position);
        }
    }
}
