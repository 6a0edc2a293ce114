// Stand-in for StickyHeader's StickHeaderRecyclerView (com.github.SaberMahdavi:StickyHeader, not served, built on
// the old support library): a RecyclerView adapter of sections, each a header row (H)
// followed by its data rows (D), added with setHeaderAndData(items, header). While attached it pins a copy of the current
// section's header (inflated from the header's layout, filled by bindHeaderData) at the top of the list, pushed
// up by the next header as it arrives.
package com.saber.stickyheader.stickyView;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.saber.stickyheader.stickyData.HeaderData;
import com.saber.stickyheader.stickyData.StickyMainData;

import java.util.ArrayList;
import java.util.List;

public abstract class StickHeaderRecyclerView<D extends StickyMainData, H extends HeaderData> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Object> rows = new ArrayList<>();
    private final List<Integer> headerPositions = new ArrayList<>();
    private final StickyHeaderDecoration decoration = new StickyHeaderDecoration();

    /** The data row at position. */
    @SuppressWarnings("unchecked")
    public D getDataInPosition(int position) {
        return (D) rows.get(position);
    }

    /** The header of the section that position lies in (the header itself for a header row). */
    @SuppressWarnings("unchecked")
    public H getHeaderDataInPosition(int position) {
        int headerPosition = getHeaderPositionForItem(position);
        return headerPosition < 0 ? null : (H) rows.get(headerPosition);
    }

    /** Appends a section: the header, then its items. */
    public void setHeaderAndData(List<D> items, H header) {
        int start = rows.size();
        headerPositions.add(start);
        rows.add(header);
        rows.addAll(items);
        notifyItemRangeInserted(start, 1 + items.size());
    }

    /** Fills the pinned copy of the header at headerPosition; subclasses bind their header views here. */
    public void bindHeaderData(View header, int headerPosition) {
    }

    boolean isHeader(int position) {
        return headerPositions.contains(position);
    }

    /** Position of the header of the section that position lies in, or -1. */
    int getHeaderPositionForItem(int position) {
        int found = -1;
        for (int headerPosition : headerPositions) {
            if (headerPosition > position) break;
            found = headerPosition;
        }
        return found;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ((HeaderData) rows.get(position)).getHeaderType() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(decoration);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
        private View header;
        private int headerPosition = -1;

        private View headerFor(RecyclerView parent, int position) {
            if (header == null || headerPosition != position || header.getWidth() != parent.getWidth()) {
                int layout = ((HeaderData) rows.get(position)).getHeaderLayout();
                header = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                headerPosition = position;
                bindHeaderData(header, position);
                ViewGroup.LayoutParams lp = header.getLayoutParams();
                int heightSpec = lp != null && lp.height > 0
                        ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY), heightSpec);
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            }
            return header;
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(canvas, parent, state);
            if (parent.getChildCount() == 0) return;
            int topPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
            if (topPosition == RecyclerView.NO_POSITION) return;
            int position = getHeaderPositionForItem(topPosition);
            if (position < 0) return;
            View pinned = headerFor(parent, position);
            int offset = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int childPosition = parent.getChildAdapterPosition(child);
                if (childPosition > position && isHeader(childPosition)) {
                    if (child.getTop() > 0 && child.getTop() < pinned.getHeight()) offset = child.getTop() - pinned.getHeight();
                    break;
                }
            }
            canvas.save();
            canvas.translate(0, offset);
            pinned.draw(canvas);
            canvas.restore();
        }
    }
}
