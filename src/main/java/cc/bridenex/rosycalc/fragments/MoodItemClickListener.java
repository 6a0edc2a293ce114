/*
 * Toggles one mood row's checkbox and keeps MoodDialogFragment's selectedMoods in step with it,
 * adding the row position when checked and removing it when unchecked.
 */
package cc.bridenex.rosycalc.fragments;

import android.view.View;

class MoodItemClickListener implements View.OnClickListener {

    final MoodDialogFragment.MoodAdapter adapter;
    final MoodDialogFragment.MoodAdapter.MoodViewHolder holder;
    final int position;

    MoodItemClickListener(MoodDialogFragment.MoodAdapter moodAdapter, MoodDialogFragment.MoodAdapter.MoodViewHolder moodViewHolder, int pos) {
        adapter = moodAdapter;
        holder = moodViewHolder;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        // Flips the box first, so the branch below reads the new state.
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
        //update list for selected mood
        if (holder.checkBox.isChecked()) {
            // Checking adds the position. Unchecking removes it by value through Integer.valueOf,
            // because remove(int) would delete by index instead.
            adapter.dialogFragment.selectedMoods.add(position);
        } else if (adapter.dialogFragment.selectedMoods.contains(position))
            adapter.dialogFragment.selectedMoods.remove(Integer.valueOf(position));
    }
}
