/*
 * A day-details popup for a selected calendar date. It shows the date, the period and ovulation
 * ranges of that date's cycle, a phase label with a day count, and cycle actions for dates up to
 * today. It also lets the user toggle feels that are stored per day in Realm. setSelectedDate must
 * run before refreshViews, which first copies the saved selection into the isSelected flags of the
 * feelsByMood tree and then binds the two adapters. Row clicks arrive as IntPair events through
 * EventBus while the view is attached. onEventMainThread either swaps the child list or toggles
 * and stores one feel, then reloads the flags and rebinds the rows.
 */
package cc.bridenex.rosycalc2.modules.circleInfo;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import cc.bridenex.community.modules.app.ItemCountEvent;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.IntPair;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.utils.GeneralUtils;
import cc.bridenex.rosycalc2.CycleHelper;
import cc.bridenex.rosycalc2.cycles.CycleManager;
import cc.bridenex.rosycalc2.modules.calendar.EditCycleView;
import cc.bridenex.rosycalc2.modules.calendar.EditCycleView_;
import cc.bridenex.rosycalc2.shared.models.TFeels;
import cc.bridenex.rosycalc2.shared.models.TSavedFeels;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.recycleview.CycleAdapter;

import com.orhanobut.dialogplus.DialogPlus;

import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import androidx.recyclerview.widget.DefaultItemAnimator;

import ru.cleverpumpkin.calendar.CalendarDate;

@EView
public class PopupMonthlyCalenderDetails extends LinearLayout {
    /**
     * Read by the action listeners, which then also post CategoriesLoadedEvent; nothing sets it.
     */
    public boolean pending = false;
    @ViewById(R.id.periodStart)
    TextView periodStartView;
    @ViewById(R.id.periodEnd)
    TextView periodEndView;
    @ViewById(R.id.eggStart)
    TextView eggStartView;
    @ViewById(R.id.eggEnd)
    TextView eggEndView;
    @ViewById(R.id.extend)
    TextView extendView;
    @ViewById(R.id.selectedDate)
    TextView selectedDateView;
    @ViewById(R.id.mood)
    RecyclerView moodList;
    @ViewById(R.id.moodChoice)
    RecyclerView moodChoiceList;
    @ViewById(R.id.range)
    View rangeView;
    @ViewById(R.id.tv_days)
    TextView daysView;
    @ViewById(R.id.type)
    TextView typeView;
    @ViewById(R.id.periodStarted)
    TextView periodStartedView;
    @ViewById(R.id.lblcycle)
    TextView cycleLabel;
    @ViewById(R.id.lblEgg)
    TextView eggLabel;
    /**
     * Must be set through setSelectedDate before refreshViews or any feel event, because
     * refreshViews, loadSavedSelection and onEventMainThread all dereference it.
     */
    CalendarDate selectedDate;
    BottomSheetDialog bottomSheet;
    /**
     * Starts at -1 and is sent, together with the day's time, in every ItemCountEvent posted after
     * a feel change.
     */
    public int dayId = -1;
    private CycleAdapter moodAdapter;
    /**
     * Maps each parent mood to its child feels, and the selection state lives in the isSelected
     * flags of these TFeels objects. The row positions in moodList follow this map's key iteration
     * order.
     */
    Map<TFeels, List<TFeels>> feelsByMood;
    private CycleAdapter moodChoiceAdapter;

    public PopupMonthlyCalenderDetails(Context context) {
        super(context);
        initSelection();
    }

    public PopupMonthlyCalenderDetails(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSelection();
    }

    public PopupMonthlyCalenderDetails(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSelection();
    }

    /**
     * Clears the flag on every parent and child, so a new view shows nothing selected unless
     * loadSavedSelection finds a record for the day.
     */
    private void initSelection() {
        feelsByMood = CycleHelper.getFeelsTree();
        for (TFeels moodItem : feelsByMood.keySet()){
            moodItem.isSelected = false;
            for (TFeels moodChild : feelsByMood.get(moodItem)){
                moodChild.isSelected = false;
            }
        }
    }

    /**
     * Used only to bring a clicked parent mood to the middle of moodList.
     */
    private static class CenteringSmoothScroller extends LinearSmoothScroller {

        CenteringSmoothScroller(Context context) {
            super(context);
        }

        // scrolls so that the target view ends up centered in the box
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Centre of the box minus centre of the view. For example, box 0..1000 and view
            // 100..200 give 500 - 150 = 350 pixels of travel.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Returns milliseconds per pixel at 125 ms per inch, so on a 500 dpi screen each pixel
            // takes 0.25 ms.
            return 125f / displayMetrics.densityDpi;
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            return super.calculateTimeForScrolling(dx);
        }
    }

    /**
     * Rebuilds the whole popup from selectedDate, so the views must already be bound and the date
     * set. Listeners are only added here, never removed, so the action views depend on starting
     * hidden in the layout.
     */
    public void refreshViews() {

        // These three phases together mean the date falls inside the period, and both phase checks
        // below test for exactly this set.
        CycleHelper.DayType END = CycleHelper.DayType.PERIOD_END, COMING = CycleHelper.DayType.PERIOD_BEETWEEN, LATE = CycleHelper.DayType.PERIOD_START;

        loadSavedSelection();

        // One-element array so PopupCycleEditListener can reach the dialog that PromptClickListener
        // only creates later in onClick; it relies on that onClick having run first.
        final DialogPlus[] popup = new DialogPlus[1];
        // t, like type further down, is the phase of selectedDate itself.
        final CycleHelper.DayType t = CycleManager.getCyclePhase(selectedDate);
        // Actions are offered only when selectedDate.getTimeInMillis() does not exceed today's.
        if (selectedDate.getTimeInMillis() <= CycleManager.today().getTimeInMillis()) {
            if (t == LATE || t == COMING || t == END) {
                //Edit cycle
                EditCycleView_ view = new EditCycleView_(getContext());
                // Calling onFinishInflate by hand runs the view binding of the hand-built view
                // before its fields are assigned.
                view.onFinishInflate();
                // The edit view receives the start of selectedDate's cycle, not the selected day.
                view.cycleStartDate = CycleManager.getCycleStart(selectedDate);
                view.listener = new PopupCycleEditListener(this, popup);
                periodStartedView.setText("تعديل الدورة؟");
                periodStartedView.setVisibility(VISIBLE);
                periodStartedView.setOnClickListener(new PromptClickListener(this, popup, view));
            }
            // Inside this block the date is already known to be no later than today, so this
            // prompt depends on how isAfterToday treats that range.
            if (CycleManager.isAfterToday(selectedDate) && t == CycleHelper.DayType.NORMAL_2) {
                periodStartedView.setText("بدأت الدورة؟");
                periodStartedView.setVisibility(VISIBLE);
                periodStartedView.setOnClickListener(new StartCycleClickListener(this));
            }
            // Shown only when selectedDate is today, its phase is PERIOD_START, and today's getTimeInMillis()
            // differs from the last cycle date's.
            if (CycleManager.today().getTimeInMillis() != CycleManager.getLastCycleDate().getTimeInMillis() && CycleManager.isAfterToday(selectedDate) && t == LATE && CycleManager.today().getTimeInMillis() == selectedDate.getTimeInMillis()) {
                extendView.setVisibility(VISIBLE);
                extendView.setOnClickListener(new ExtendCycleClickListener(this));
            }
        }
        // Both typefaces are loaded from assets on every refresh. The variable names do not match
        // the files they load.
        Typeface cairo_semi_bold = Typeface.createFromAsset(getContext().getAssets(), "fonts/cairo_regular.ttf");
        Typeface cairo = Typeface.createFromAsset(getContext().getAssets(), "fonts/cairo_semi_bold.ttf");

        // The hijriCalendar preference picks between CycleHelper.formatDate and Arabic-locale
        // "dd MMMM yyyy" with digits passed through toAsciiDigits. The four date fields below
        // follow the same rule.
        selectedDateView.setText(MainApplication.prefs.hijriCalendar().get() ? CycleHelper.formatDate(selectedDate) : GeneralUtils.toAsciiDigits(new SimpleDateFormat("dd MMMM yyyy", new Locale("ar")).format(selectedDate.getDate())));
        // start is the start of selectedDate's cycle and end is the start of the next one. pe adds
        // the period length to start, so a start on the 1st with length 5 gives the 6th.
        CalendarDate start = CycleManager.getCycleStart(selectedDate), end = CycleManager.getNextCycleStart(selectedDate);
        CalendarDate pe = start.plusDays(CycleManager.getPeriodLength(start));


        periodStartView.setText(MainApplication.prefs.hijriCalendar().get() ? CycleHelper.formatDate(start) : GeneralUtils.toAsciiDigits(new SimpleDateFormat("dd MMMM yyyy", new Locale("ar")).format(start.getDate())));
        periodEndView.setText(MainApplication.prefs.hijriCalendar().get() ? CycleHelper.formatDate(pe) : GeneralUtils.toAsciiDigits(new SimpleDateFormat("dd MMMM yyyy", new Locale("ar")).format(pe.getDate())));
        // The ovulation range is end.minusDays(16) to end.minusDays(16).plusDays(4). The same 16 appears in the ovulation
        // day count below, so change them together.
        eggStartView.setText(MainApplication.prefs.hijriCalendar().get() ? CycleHelper.formatDate(end.minusDays(16)) : GeneralUtils.toAsciiDigits(new SimpleDateFormat("dd MMMM yyyy", new Locale("ar")).format(end.minusDays(16).getDate())));
        eggEndView.setText(MainApplication.prefs.hijriCalendar().get() ? CycleHelper.formatDate(end.minusDays(16).plusDays(4)) : GeneralUtils.toAsciiDigits(new SimpleDateFormat("dd MMMM yyyy", new Locale("ar")).format(end.minusDays(16).plusDays(4).getDate())));

        eggStartView.setTypeface(cairo_semi_bold);
        eggEndView.setTypeface(cairo_semi_bold);
        periodStartView.setTypeface(cairo_semi_bold);
        periodEndView.setTypeface(cairo_semi_bold);
        cycleLabel.setTypeface(cairo);
        eggLabel.setTypeface(cairo);
        CycleHelper.DayType type = CycleManager.getCyclePhase(selectedDate);
        if (type == LATE || type == COMING || type == END) {
            typeView.setText("الطمث");
            typeView.setBackgroundResource(R.drawable.ic_gradiant_round_bg);
            // Within the period the count is 1-based (+1). The non-period branch below shows
            // start.daysBetween(selectedDate) unadjusted.
            daysView.setText((start.daysBetween(selectedDate) + 1) + "");
        } else {
            if (type == CycleHelper.DayType.OVL_START || type == CycleHelper.DayType.OVL_END || type == CycleHelper.DayType.OVL_BETWEEN) {
                typeView.setText("التبويض");
                typeView.setBackgroundResource(R.drawable.ic_reminder_bg);
                // Counted from cycle length minus 16. For example, length 28 and day-in-cycle 13
                // give 13 - 12 + 1 = 2. The cycle length is the one of selectedDate's cycle.
                int day = CycleManager.getDayInCycle(selectedDate) - (CycleManager.getCycleLength(selectedDate) - 16) + 1;
                daysView.setText(day + "");
            } else {
                typeView.setText(" منذ آخر دورة");
                typeView.setBackgroundResource(R.drawable.rounded_gray2);
                // Outside the period and ovulation the count is zero-based, so a start on the 1st
                // and a selected 20th show 19.
                daysView.setText(start.daysBetween(selectedDate) + "");
            }
        }
        //range adapter
        ArrayList<TFeels> ranges = new ArrayList<>(feelsByMood.keySet());
        moodAdapter = new CycleAdapter();
        moodAdapter.setRowResId(R.layout.row_feel);
        moodAdapter.setItems(ranges);
        moodList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        moodList.setAdapter(moodAdapter);


        //feel choice adapter
        List<TFeels> fillChoice = feelsByMood.get(feelsByMood.keySet().iterator().next());
        moodChoiceAdapter = new CycleListAdapter(this);
        moodChoiceAdapter.setRowResId(R.layout.row_feel);
        moodChoiceList.setItemAnimator(new DefaultItemAnimator());
        moodChoiceAdapter.setItems(fillChoice);

        // RecyclerView rejects a change to stable ids once the adapter has observers, so this call
        // has to come before setAdapter.
        moodChoiceAdapter.setHasStableIds(true);
        moodChoiceList.setLayoutManager(new MoodChoiceLayoutManager(this, getContext(), RecyclerView.HORIZONTAL, false));

        moodChoiceList.setAdapter(moodChoiceAdapter);

    }

    /**
     * Finds the TSavedFeels whose dt_day equals selectedDate.getDate(). If there is none, the flags are
     * left as they are. Otherwise a child is selected only if its id is saved, and a parent is
     * selected only if any of its children is.
     */
    public void loadSavedSelection() {
        // Ids of the feels stored for the day, checked with contains once for each child.
        ArrayList<Integer> savedFeelIds = new ArrayList<>();
        TSavedFeels savedFeels = RealmHelper.realm.where(TSavedFeels.class)
                .equalTo("dt_day", selectedDate.getDate())
                .findFirst();
        if (null == savedFeels) {
            return;
        }
        RealmList<TFeels> feels = savedFeels.getFeels();
        if (feels != null && feels.size() > 0) {
            for (TFeels feel : feels) {
                savedFeelIds.add(feel.getPk_i_id());
            }
        }

        // Parents are never stored themselves; a parent's flag is derived from its children on
        // every reload.
        for (TFeels moodItem : feelsByMood.keySet()){
            boolean childSelected = false;
            for (TFeels moodChild : feelsByMood.get(moodItem)){
                if (savedFeelIds.contains(moodChild.getPk_i_id())){
                    moodChild.isSelected = true;
                    childSelected = true;
                }else {
                    moodChild.isSelected = false;
                }
            }
            moodItem.isSelected = childSelected;
        }
    }

    public void setBottomSheet(BottomSheetDialog bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    /**
     * Stores the date only; nothing is redrawn until refreshViews is called.
     */
    public void setSelectedDate(CalendarDate selectedDate) {
        this.selectedDate = selectedDate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows the attach and detach cycle, so row clicks reach this view only
        // while it is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(IntPair selectedFeel) {
        if (selectedFeel.second == 0){
            //this event is for updating feels child
            int position = 0;
            // position counts keys in the same order as the ranges list, so it equals the clicked
            // parent's row index in moodList.
            for (TFeels moodItem : feelsByMood.keySet()){
                if (moodItem.getPk_i_id() == selectedFeel.first){
                    moodChoiceAdapter.setItems(feelsByMood.get(moodItem));
                    moodChoiceAdapter.notifyDataSetChanged();
                    CenteringSmoothScroller centeringSmoothScroller = new CenteringSmoothScroller(getContext());
                    centeringSmoothScroller.setTargetPosition(position);
                    // The parent row, not the child row, is scrolled to the centre.
                    moodList.getLayoutManager().startSmoothScroll(centeringSmoothScroller);
                    return;
                }
                position++;
            }
            // An unknown parent id changes nothing.
            return;
        }
        // The parent is found by second and then the child by first. If the parent matches but no
        // child does, the return below ends the handler without any change.
        for (TFeels moodItem : feelsByMood.keySet()){
            if (moodItem.getPk_i_id() == selectedFeel.second){
                for (TFeels moodChild : feelsByMood.get(moodItem)){
                    if (moodChild.getPk_i_id() == selectedFeel.first){
                        // The flag is flipped before storing, because the branch below depends on
                        // its new value.
                        moodChild.isSelected = !moodChild.isSelected;
                        TSavedFeels savedFeels = RealmHelper.realm.where(TSavedFeels.class)
                                .equalTo("dt_day", selectedDate.getDate())
                                .findFirst();
                        if (savedFeels != null) {
                            TFeels savedFeel = null;
                            for (TFeels feel : savedFeels.getFeels()) {
                                if (feel.getPk_i_id() == moodChild.getPk_i_id()) {
                                    savedFeel = feel;
                                    break;
                                }
                            }
                            RealmHelper.realm.beginTransaction();
                            // The record holds the feel and it was just cleared, so it is removed.
                            // If it was set and is already stored, the list stays the same. This
                            // depends on the flags matching the record, as loadSavedSelection
                            // leaves them.
                            if (savedFeel != null) {
                                if (!moodChild.isSelected){
                                    savedFeels.getFeels().remove(savedFeel);
                                }

                            } else {
                                // The feel is added without checking the new flag, which assumes
                                // an unsaved feel was unselected before the toggle.
                                savedFeels.getFeels().add(moodChild);
                            }
                            RealmHelper.realm.copyToRealmOrUpdate(savedFeels);
                            RealmHelper.realm.commitTransaction();
                            // Posted only after the commit, so listeners read the updated record.
                            // It carries the day's time in milliseconds and dayId.
                            new ItemCountEvent(this.selectedDate.getDate().getTime(), this.dayId).post();
                        } else {
                            // The first feel saved for a day creates the record, with pk from
                            // selectedDate.getTimeInMillis() and dt_day from selectedDate.getDate().
                            TSavedFeels saf = new TSavedFeels();
                            saf.setDt_day(selectedDate.getDate());
                            // The key comes from selectedDate's milliseconds, while lookups match
                            // on dt_day, so both must describe the same day.
                            saf.setPk_id(selectedDate.getTimeInMillis());
                            saf.setFeels(new RealmList<TFeels>());
                            saf.getFeels().add(moodChild);
                            RealmHelper.realm.beginTransaction();
                            RealmHelper.realm.copyToRealmOrUpdate(saf);
                            RealmHelper.realm.commitTransaction();
                            new ItemCountEvent(this.selectedDate.getDate().getTime(), this.dayId).post();
                        }
                        // Reloading recomputes the parent flags from the stored record, and both
                        // adapters are then told to rebind their rows.
                        loadSavedSelection();
                        moodChoiceAdapter.notifyDataSetChanged();
                        moodAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                return;
            }
        }

    }

}
