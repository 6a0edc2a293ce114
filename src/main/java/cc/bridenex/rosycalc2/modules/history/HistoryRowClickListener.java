/*
 * Handles a click on one history row. It finds the row's adapter through the RecyclerView parent,
 * puts an inflated details view into a new bottom sheet, configures that view, and shows the
 * sheet.
 */
package cc.bridenex.rosycalc2.modules.history;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc2.modules.circleInfo.PopupMonthlyCalenderDetails;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ru.cleverpumpkin.calendar.CalendarDate;

/**
 * Opens the day details sheet for the row's date. The row's position goes along as dayId, so the
 * ItemCountEvent sent after a feeling changes refreshes this row's text.
 */
class HistoryRowClickListener implements View.OnClickListener {
    final HistoryAdapter.RowViewHolder holder;
    /**
     * Captured when the listener is made, so a new listener is needed when the holder is rebound
     * to another position; otherwise the sheet opens for the old row's date.
     */
    final int position;

    HistoryRowClickListener(HistoryAdapter.RowViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Requires the row view to be a direct child of a RecyclerView whose adapter is a
        // HistoryAdapter.
        HistoryAdapter adapter = (HistoryAdapter) ((RecyclerView) holder.itemView.getParent()).getAdapter();
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(v.getContext(), R.style.BottomSheetDialog);
        // Inflated with a null root because the sheet becomes its parent through setContentView.
        PopupMonthlyCalenderDetails popup = (PopupMonthlyCalenderDetails) LayoutInflater.from(v.getContext()).inflate(R.layout.popup_montly_details, null);
        popup.setBottomSheet(bottomSheetDialog);
        popup.setSelectedDate(new CalendarDate(adapter.getDataInPosition(position).dateMillis));
        popup.dayId = position;
        popup.refreshViews();
        bottomSheetDialog.setContentView(popup);
        bottomSheetDialog.show();
    }
}
