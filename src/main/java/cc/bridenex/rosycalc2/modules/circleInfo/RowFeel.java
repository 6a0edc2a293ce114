/*
 * A row view that shows one TFeels: its title, a selected or unselected icon, and a check mark
 * when selected. A click posts an IntPair of the row's own id and its parent id on EventBus, which
 * PopupMonthlyCalenderDetails handles. Its view fields are filled by the subclass RowFeel_ when
 * inflation finishes.
 */
package cc.bridenex.rosycalc2.modules.circleInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.room.R;

import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.IntPair;
import cc.bridenex.rosycalc2.shared.models.TFeels;

import com.mellevia.recycleview.BindableItem;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EView
public class RowFeel extends LinearLayout implements BindableItem, View.OnClickListener {

    @ViewById(R.id.icon)
    ImageView iconView;
    @ViewById(R.id.title)
    TextView titleView;
    @ViewById(cc.bridenex.rosycalc.R.id.isCheck)
    ImageView checkIconView;
    /**
     * Copied from the last bound item so that onClick can report which feel was tapped.
     */
    int feelId;
    int parentFeelId;

    public RowFeel(Context context) {
        super(context);
        // Each constructor makes the whole row its own click target.
        setOnClickListener(this);
    }

    public RowFeel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public RowFeel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public void bind(Object item, int position) {
        // Items must be TFeels, otherwise the cast throws ClassCastException.
        bindFeel((TFeels) item);
    }

    public void bindFeel(TFeels feel){
        feelId = feel.getPk_i_id();
        parentFeelId = feel.getFk_i_id();
        titleView.setText(feel.getS_title());
        if (feel.isSelected){
            // getIdentifier resolves the drawable by name at runtime and returns 0 when no
            // drawable has that name.
            iconView.setImageResource(BaseApplication.appContext.getResources().getIdentifier(feel.getS_icon(), "drawable", BaseApplication.appContext.getPackageName()));
            checkIconView.setVisibility(VISIBLE);
        }else {
            // unselected feels use the "_u" variant of the icon drawable
            iconView.setImageResource(BaseApplication.appContext.getResources().getIdentifier(feel.getS_icon()+"_u", "drawable", BaseApplication.appContext.getPackageName()));
            checkIconView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The ids come from the most recent bindFeel, so a recycled row reports whatever it was
        // last bound to.
        EventBus.getDefault().post(new IntPair(feelId, parentFeelId));
    }
}
