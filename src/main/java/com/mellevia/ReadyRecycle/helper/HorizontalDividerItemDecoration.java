/*
 * Reserves space under every row except the adapter's last and paints the drawable into that
 * space. getItemOffsets and onDraw share isLast and dividerHeight, so the gap and the drawn strip
 * always match. Without a drawable from the Builder, no space is reserved and nothing is drawn.
 */
package com.mellevia.ReadyRecycle.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable below every row but the last, across the list's width inside its padding.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable drawable;

    private HorizontalDividerItemDecoration(Builder builder) {
        this.drawable = builder.drawable;
    }

    private int dividerHeight() {
        // A drawable with no intrinsic height, such as a plain colour, still gets a one-pixel
        // line.
        return drawable == null ? 0 : Math.max(drawable.getIntrinsicHeight(), 1);
    }

    private static boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A view with no adapter position, for example one being removed, counts as last and gets
        // no divider.
        return position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : dividerHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (drawable == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY keeps the divider with its row while item animations move the
            // row.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            drawable.setBounds(left, top, right, top + dividerHeight());
            drawable.draw(canvas);
        }
    }

    public static class Builder {

        private final Context context;
        private Drawable drawable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder drawable(int resId) {
            // The drawable is resolved with the builder's context, so theme attributes follow that
            // context.
            this.drawable = ContextCompat.getDrawable(context, resId);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
