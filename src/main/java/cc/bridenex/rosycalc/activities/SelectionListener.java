/*
 * Callback contract for option pickers, with one call each for confirming, cancelling, resetting,
 * dismissing, choosing a fragment-backed option, changing text, and changing a stage with its
 * branch ids.
 */
package cc.bridenex.rosycalc.activities;

import cc.bridenex.rosycalc.fragments.simple.BaseFragment;

public interface SelectionListener {
    void onConfirmed();

    void onCancelled();

    void onOptionSelected(BaseFragment fragment);

    void onTextChanged(String string);

    void onValuesChanged(String stageId, String branchIds);

    void onReset();

    void onDismissed();
}
