/*
 * Builds its header and grid in code rather than from XML. initView creates the header row and an
 * empty content column, loadCategories fills that column from Realm, and onClick animates the
 * column's height between zero and its full size. The height at the last collapse is kept for the
 * next expansion. CatExpandAnimation and CatArrowAnimationListener receive this view and finish
 * each transition.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.rosycalc.R;

import com.mellevia.Helpers.RealmHelper;

import io.realm.RealmResults;
import io.realm.Sort;

/**
 * The category sections above the main topic list: a header with an arrow that opens and closes
 * a two-column grid of the stored categories (RowCat_ tiles). It starts open.
 */
public class CatList extends LinearLayout implements View.OnClickListener {

    View headerView;
    ImageView arrowView;
    LinearLayout contentView;
    /**
     * In pixels. Set at each collapse, and stays 0 until the first collapse or the first
     * measurement in onClick.
     */
    float expandedHeight;

    public CatList(Context context) {
        super(context);
        initView();
    }

    public CatList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CatList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Converts 10dp to pixels for the header padding; on a screen with density 2.0 this gives
        // 20.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(getContext());
        titleView.setText("الأقسام");
        titleView.setTextColor(getResources().getColor(R.color.text_dark));
        // Width 0 with weight 1 lets the title take all the space the arrow does not, which pushes
        // the arrow to the end of the header.
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        arrowView = new ImageView(getContext());
        header.addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        arrowView.setImageResource(R.mipmap.ic_arrow_w);
        header.setOnClickListener(this);
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The column is visible with wrap_content height from the start; onClick later replaces
        // that height with fixed pixel values.
        contentView = new LinearLayout(getContext());
        contentView.setOrientation(VERTICAL);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Fills the grid with the enabled categories (id above 0) in i_order, two per row.
     */
    public void loadCategories() {
        // Clearing first makes repeated calls replace the grid instead of appending a second copy.
        contentView.removeAllViews();
        RealmResults<TCategory> categories = RealmHelper.realm.where(TCategory.class)
                .equalTo("b_enabled", true)
                .greaterThan("pk_id", 0)
                .sort("i_order", Sort.ASCENDING)
                .findAll();
        LinearLayout row = null;
        for (int i = 0; i < categories.size(); i++) {
            // Even indices open a new row, so 5 categories give rows of 2, 2 and 1. Row is never
            // null when a tile is added, because index 0 always opens one.
            if (i % 2 == 0) {
                row = new LinearLayout(getContext());
                contentView.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // The layout's root must be a RowCat or the cast fails. attachToRoot is false so the
            // tile is added once, below, with width 0 and weight 1 to take half the row.
            RowCat tile = (RowCat) LayoutInflater.from(getContext()).inflate(R.layout.view_cat_horizontal, row, false);
            row.addView(tile, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tile.bind(categories.get(i), i);
        }
        // A blank filler of weight 1 keeps a lone last tile at half width instead of stretching it
        // across the row. With no categories, row stays null and nothing is added.
        if (row != null && row.getChildCount() == 1) {
            row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
        }
    }

    /**
     * The header opens or closes the grid; the header colour and arrow follow at the end.
     */
    @Override
    public void onClick(View v) {
        Animation animation;
        if (contentView.getVisibility() == View.VISIBLE) {
            expandedHeight = contentView.getHeight();
            final int fullHeight = contentView.getHeight();
            animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 1) {
                        contentView.setVisibility(View.GONE);
                    } else {
                        // Shrinks linearly from the starting height, so 400 px at interpolatedTime
                        // 0.25 gives 300. On the final frame the column is hidden instead of being
                        // set to 0.
                        contentView.getLayoutParams().height = fullHeight - (int) (fullHeight * interpolatedTime);
                        contentView.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
        } else {
            // The column is measured at this view's width with unbounded height only when no
            // height was recorded, for example when its height was 0 at collapse.
            if (expandedHeight <= 0) {
                contentView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                expandedHeight = contentView.getMeasuredHeight();
            }
            // Setting height 0 before making the column visible keeps it from appearing at full
            // size before the expansion starts.
            contentView.getLayoutParams().height = 0;
            contentView.setVisibility(View.VISIBLE);
            animation = new CatExpandAnimation(this, contentView, (int) expandedHeight);
        }
        // Both directions run for 300 ms and report to the same listener.
        animation.setDuration(300);
        animation.setAnimationListener(new CatArrowAnimationListener(this));
        contentView.startAnimation(animation);
    }
}
