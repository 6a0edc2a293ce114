/*
 * Builds the home screen from CycleInfoViewModel. onCreate gets a fragment-scoped model and the
 * activity-scoped MainViewModel, then binds each LiveData string to a view, so updates arrive
 * while the fragment is at least started. initViews runs after view injection: it puts the
 * CycleArcs drawable behind the overlay and calls showCycle. showCycle asks the model to
 * recompute, then derives the arc geometry and the indicator rotation from its three angles. A
 * cycles-changed event from the event bus runs showCycle again, but only while a view exists; the
 * subscription lasts from onCreate to onDestroy.
 */
package cc.bridenex.rosycalc2.modules.circleInfo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.CountriesLoadedEvent;
import cc.bridenex.rosycalc2.MainViewModel;

import com.mellevia.Helpers.EventBusHelper;

import app.ui.BaseFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

/**
 * Home screen: the cycle circle (period, safe, ovulation and remaining arcs from
 * CycleInfoViewModel's angles, the indicator at the indicator angle), the days left to the next
 * period, today's date and phase message, and the next period date.
 */
@EFragment(R.layout.fragment_circle_info)
public class BaseCircleInfoFragment extends BaseFragment {

    @ViewById(R.id.period)
    TextView periodView;
    @ViewById(R.id.div1)
    View div1View;
    @ViewById(R.id.ovl)
    View overlayView;
    @ViewById(R.id.div2)
    View div2View;
    @ViewById(R.id.remian)
    TextView remainingView;
    @ViewById(R.id.nextCycleDate)
    TextView nextCycleDateView;
    @ViewById(R.id.position)
    TextView positionView;
    @ViewById(R.id.ScalView)
    View scalView;
    @ViewById(R.id.currentDate)
    TextView currentDateView;
    @ViewById(R.id.todayDesc)
    TextView todayDescView;
    @ViewById(R.id.indicator)
    View indicatorView;
    @ViewById(R.id.fab)
    View fabView;
    @ViewById(R.id.todayDetails)
    View todayDetailsView;

    @SystemService
    LayoutInflater layoutInflater;

    /**
     * The details sheet last opened from this screen.
     */
    PopupMonthlyCalenderDetails monthlyDetailsPopup;

    CycleInfoViewModel viewModel;
    MainViewModel sharedViewModel;
    /**
     * The arcs, drawn over the circle by the overlay view.
     */
    final CycleArcs cycleArcs = new CycleArcs();

    @Override
    protected void initViews() {
        super.initViews();
        overlayView.setBackground(cycleArcs);
        showCycle();
    }

    /**
     * Recomputes the texts and the arcs for today.
     */
    void showCycle() {
        // Called before the angle getters below are read, so the arcs reflect today's values.
        viewModel.updateDisplay();

        // Each arc ends 15 degrees before the next one starts, which leaves a visible gap. The
        // period arc always starts at 10, and the remaining arc runs to 360.
        int periodEnd = viewModel.getStartAngle() - 15;
        int safeEnd = viewModel.getOffsetAngle() - 15;
        int ovulationEnd = viewModel.getIndicatorAngle() - 15;
        // With start 60, offset 150 and indicator 200 this gives: period from 10 sweeping 35, safe
        // from 60 sweeping 75, ovulation from 150 sweeping 35, and remaining from 200 sweeping
        // 160.
        cycleArcs.setArcs(new int[]{10, viewModel.getStartAngle(), viewModel.getOffsetAngle(), viewModel.getIndicatorAngle()},
                new int[]{periodEnd - 10, safeEnd - viewModel.getStartAngle(), ovulationEnd - viewModel.getOffsetAngle(), 360 - viewModel.getIndicatorAngle()});

        // The indicator turns about the circle's centre, which is the centre of its parent.
        indicatorView.setRotation(viewModel.getIndicatorAngle());
        View parent = (View) indicatorView.getParent();
        // The pivots come from layout params, which hold negative constants for match_parent and
        // wrap_content. These views therefore need fixed sizes for the pivot to land on the
        // centre.
        indicatorView.setPivotX(indicatorView.getLayoutParams().width / 2f);
        indicatorView.setPivotY(parent.getLayoutParams().height / 2f);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment. The MainViewModel below is scoped to the activity, so other
        // fragments of that activity get the same instance.
        viewModel = ViewModelProviders.of(this).get(CycleInfoViewModel.class);
        sharedViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        sharedViewModel.getTips().setValue("showTip");

        // the "hijri" value holds today and the "gregorian" one the next period start
        viewModel.getHijriDate().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                currentDateView.setText(s);
            }
        });
        viewModel.getGregorianDate().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                nextCycleDateView.setText(s);
            }
        });
        viewModel.getCycleDay().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                remainingView.setText(s);
            }
        });
        viewModel.getMonthDay().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                positionView.setText(s);
            }
        });
        viewModel.getStatusMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                todayDescView.setText(s);
            }
        });
        viewModel.getStatusColor().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Color.parseColor throws IllegalArgumentException for text it cannot parse, so
                // the model must post a colour string such as "#RRGGBB".
                todayDescView.setTextColor(Color.parseColor(s));
                periodView.setTextColor(Color.parseColor(s));
            }
        });

        // Registering here and unregistering in onDestroy means events can arrive after
        // onDestroyView, while no view exists.
        EventBusHelper.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        sharedViewModel.postHome();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    /**
     * Sent after the cycles changed (edit, start, extend from the details sheet).
     */
    @Subscribe
    public void onCyclesChanged(CountriesLoadedEvent event) {
        // Redraws only while a view exists, because the injected views may belong to a discarded
        // layout.
        if (getView() != null) {
            showCycle();
        }
    }

    /**
     * Four arcs on a ring inside the bounds: period, safe days, ovulation and the remaining days,
     * at angles counted clockwise from the top.
     */
    static class CycleArcs extends Drawable {
        /**
         * One colour per arc index, in setArcs order: period, safe, ovulation, remaining. Safe and
         * remaining share a colour.
         */
        static final int[] COLORS = {0xFFF7453C, 0xFF15365E, 0xFF8E7EE8, 0xFF15365E};
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int[] starts = new int[4];
        int[] sweeps = new int[4];

        CycleArcs() {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        /**
         * Keeps the arrays as given, without copying. starts.length sets how many arcs are drawn,
         * so at most four may be passed, and sweeps must be at least as long.
         */
        void setArcs(int[] starts, int[] sweeps) {
            this.starts = starts;
            this.sweeps = sweeps;
            invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The stroke is a twelfth of the shorter side, and the ring is inset by a full stroke
            // so the stroke stays inside the bounds. For 240 px bounds this gives a 20 px stroke,
            // a ring from 20 to 220, and paint from 10 to 230.
            float stroke = Math.min(getBounds().width(), getBounds().height()) / 12f;
            paint.setStrokeWidth(stroke);
            RectF ring = new RectF(getBounds());
            ring.inset(stroke, stroke);
            for (int i = 0; i < starts.length; i++) {
                paint.setColor(COLORS[i]);
                // Canvas angle 0 points right, so subtracting 90 moves 0 to the top. A negative
                // sweep, from arcs that overlap, draws as zero.
                canvas.drawArc(ring, starts[i] - 90, Math.max(0, sweeps[i]), false, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, because everything outside the arcs stays transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
