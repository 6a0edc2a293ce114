/*
 * Builds a sticky-header list of saved cycles. addCycles turns each TSavedCycle into one header
 * plus rows for its period days and for five later days, and each row holds its own colours,
 * corner radii and a text of that day's saved feels read from Realm. onBindViewHolder paints rows
 * from this precomputed DayItem data and shows the day number as Hijri or Gregorian depending on
 * the hijriCalendar preference. closeEvent arrives over EventBus, rebuilds one row's feels text
 * when the event's position and date match, then refreshes that position.
 */
package cc.bridenex.rosycalc2.modules.history;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import cc.bridenex.community.modules.app.ItemCountEvent;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.utils.GeneralUtils;
import cc.bridenex.rosycalc2.CycleHelper;
import cc.bridenex.rosycalc2.shared.models.TFeels;
import cc.bridenex.rosycalc2.shared.models.TSavedCycle;
import cc.bridenex.rosycalc2.shared.models.TSavedFeels;

import com.mellevia.Helpers.RealmHelper;
import com.saber.stickyheader.stickyData.StickyMainData;
import com.saber.stickyheader.stickyView.StickHeaderRecyclerView;

import util.date.CalendarConverter;
import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

import ru.cleverpumpkin.calendar.CalendarDate;

public class HistoryAdapter extends StickHeaderRecyclerView<HistoryAdapter.DayItem, HistoryAdapter.HeaderItem> {


    /**
     * Uses CycleHelper's format when the Hijri preference is on; otherwise formats the Gregorian
     * date as day, Arabic month name and year, then passes the result through
     * GeneralUtils.toAsciiDigits.
     */
    private String formatDate(CalendarDate calendarDate) {
        if (MainApplication.prefs.hijriCalendar().get()) {
            return CycleHelper.formatDate(calendarDate);
        }
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("ar"));

        return GeneralUtils.toAsciiDigits(dateFormat.format(calendarDate.getDate()));

    }

    private String buildFeelsText(Date date) {
        String s = "";
        // Looks up the one saved-feels record whose dt_day equals the given date; with no record,
        // or no feels list, the result stays empty.
        TSavedFeels feels = RealmHelper.realm.where(TSavedFeels.class).equalTo("dt_day", date).findFirst();
        if (feels != null && feels.getFeels() != null) {
            for (TFeels f : feels.getFeels()) {
                // Title of the parent feel group, or empty when none matches
                String parentTitle = "";
                // A feel's parent is the tree key whose pk_i_id equals the feel's fk_i_id, and the
                // first match wins.
                for (TFeels parent : CycleHelper.getFeelsTree().keySet()) {
                    if (parent.getPk_i_id() == f.getFk_i_id()) {
                        parentTitle = parent.getS_title();
                        break;
                    }
                }
                // Each entry is appended as parent->title followed by the separator, so two feels
                // give 'A->x , B->y , ' before trimming.
                s += parentTitle + "->" + f.getS_title() + " , ";
            }
        }
        if (!TextUtils.isEmpty(s)) {
            // Drops the trailing three-character separator, turning the example into 'A->x ,
            // B->y'; an empty string is left as it is.
            s = s.substring(0, s.length() - 3);
        }
        return s;
    }

    /**
     * event.count is treated as an adapter position and event.itemId as a day's time in millis.
     */
    @Subscribe
    public void closeEvent(ItemCountEvent event) {
        if (event.count > 0) {
            // Position 0 is never looked up here, though it is still refreshed below.
            DayItem dayItem = getDataInPosition(event.count);

            // The text is rebuilt only when the row at that position still holds the same day, so
            // a stale position leaves the description unchanged.
            if (dayItem.dateMillis == event.itemId) {
                dayItem.description = buildFeelsText(new Date(event.itemId));
            }
        }

        notifyItemChanged(event.count);

    }

    public void addCycles(List<TSavedCycle> cycles) {
        // The first cycle in the list gets the current-cycle heading and every later one gets a
        // started-on heading.
        boolean firstEntree = true;
        for (TSavedCycle cycle : cycles) {
            String periodHeaderTxt;
            if (firstEntree) {
                periodHeaderTxt = " الدورة الحالية " + formatDate(cycle.getCalendarDate());
                firstEntree = false;
            } else {
                periodHeaderTxt = "بدأت في  " + formatDate(cycle.getCalendarDate());
            }

            // Index 1 becomes the header type, which matches the viewType 1 branch of
            // onCreateViewHolder.
            HeaderItem headerItem = new HeaderItem(1, R.layout.header_history, periodHeaderTxt);

            List<DayItem> dayItems = new ArrayList<>();


            // The bound is inclusive, so a period of 5 yields six rows at offsets 0 to 5; the
            // DayItem constructor treats a dayIndex equal to periodLength as the last row.
            for (int i = 0; i <= cycle.getI_period(); i++) {
                CalendarDate calendarDate = cycle.getCalendarDate().plusDays(i);
                DayItem dayItem = new DayItem(false, i, cycle.getI_period(), calendarDate.getTimeInMillis(), buildFeelsText(calendarDate.getDate()));
                dayItems.add(dayItem);
            }

            // The five out-of-period rows start at start + cycle length - 16; for a 28-day cycle
            // that is offset 12, so they cover offsets 12 to 16.
            CalendarDate outCalendarDate = cycle.getCalendarDate().plusDays(cycle.getI_Length()).minusDays(16);

            for (int i = 0; i < 5; i++) {
                CalendarDate calendarDate = outCalendarDate.plusDays(i);
                DayItem dayItem = new DayItem(true, i, 5, calendarDate.getTimeInMillis(), buildFeelsText(calendarDate.getDate()));
                dayItems.add(dayItem);
            }

            // Each cycle's header and rows are appended as one section.
            setHeaderAndData(dayItems, headerItem);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RowViewHolder) {
            RowViewHolder rowViewHolder = (RowViewHolder) holder;

            ((ViewGroup) rowViewHolder.descriptionView.getParent()).setBackgroundColor(position % 2 == 0 ? Color.WHITE : 0xFFF6F6F6);

            rowViewHolder.descriptionView.setText(getDataInPosition(position).description);
            rowViewHolder.descriptionView.setTextColor(getDataInPosition(position).startColor);

            // In Hijri mode the row's date is converted, passing the month plus one, and only the
            // Hijri day of month is shown; otherwise the Gregorian two-digit day is shown.
            if (MainApplication.prefs.hijriCalendar().get()) {
                CalendarDate calendarDate = new CalendarDate(getDataInPosition(position).dateMillis);
                DateTime hijriDate = CalendarConverter.toHijri(calendarDate.getYear(), calendarDate.getMonth() + 1, calendarDate.getDayOfMonth());
                rowViewHolder.monthView.setText("" + hijriDate.getDay());
            } else {
                rowViewHolder.monthView.setText(new SimpleDateFormat("dd").format(new Date(getDataInPosition(position).dateMillis)));
            }

            // Fills the day cell with a top-to-bottom gradient from the row's start colour to its
            // end colour, so consecutive rows form one continuous band.
            GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{getDataInPosition(position).startColor, getDataInPosition(position).endColor});

            gradient.mutate();

            float topRadius = getDataInPosition(position).topRadius;
            float bottomRadius = getDataInPosition(position).bottomRadius;
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the first row of a band is rounded at the top and only the last
            // at the bottom.
            gradient.setCornerRadii(new float[]{topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius});

            rowViewHolder.monthView.setBackground(gradient);
            rowViewHolder.backTrickView.setBackgroundColor(getDataInPosition(position).backTrickColor);


            ((ViewGroup) rowViewHolder.descriptionView.getParent()).setOnClickListener(new HistoryRowClickListener(rowViewHolder, position));
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            headerViewHolder.headerView.setText(getHeaderDataInPosition(position).title);
        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 1 yields a header holder and any other value yields a day row.
        switch (viewType) {
            default:
                return new RowViewHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.row_history, parent, false));
            case 1:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.header_history, parent, false));

        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerView;

        HeaderViewHolder(View view) {
            super(view);
            headerView = (TextView) view.findViewById(R.id.tvHeader);
        }
    }

    class RowViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView, monthView;
        View backTrickView;

        RowViewHolder(View view) {
            super(view);
            descriptionView = (TextView) view.findViewById(R.id.descr);
            monthView = (TextView) view.findViewById(R.id.month);
            backTrickView = view.findViewById(R.id.backTrick);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }


    /**
     * Fills a given header view with the title of the header at this position, using the same
     * tvHeader id as HeaderViewHolder.
     */
    public void bindHeaderData(View view, int position) {
        HeaderItem headerItem = getHeaderDataInPosition(position);
        final TextView headerView = (TextView) view.findViewById(R.id.tvHeader);
        headerView.setText(headerItem.title);
    }

    public static class HeaderItem extends LayoutItem {

        public String title;

        public HeaderItem(int index, int layoutRes, String title) {
            super(index, layoutRes);
            this.title = title;
        }


    }

    /**
     * Per-row display data is computed once in the constructor, so binding only reads fields.
     */
    public class DayItem implements StickyMainData {


        public int startColor = 0;
        public int endColor = 0;
        float topRadius = 0f;
        float bottomRadius = 0f;
        public long dateMillis;
        public String description = "test";
        public int backTrickColor = 0;

        public DayItem(boolean periodOut, int dayIndex, int periodLength, long dateMillis, String description) {


            // Only the first day of a period (index 0 and not out) gets a rounded top.
            topRadius = (periodOut || dayIndex != 0) ? 0 : 30;
            // Out rows round the bottom at index periodLength - 1 (4 of 5), and period rows at
            // index periodLength, which is their inclusive last row.
            bottomRadius = periodOut ? dayIndex == periodLength - 1 ? 30 : 0 : dayIndex == periodLength ? 30 : 0;
            // The backTrick colour is set only behind the last period row; every other row keeps
            // 0, which is fully transparent.
            backTrickColor = (periodOut || dayIndex != periodLength) ? 0 : 0xFFD7B5F1;


            // The row's position along the band; for a period of 5, day 2 runs from 0.4 to 0.6 of
            // the way between the two end colours.
            float startFraction = (dayIndex / (float) periodLength);
            float endFraction = ((dayIndex + 1) / (float) periodLength);

            // Period rows blend between one pair of colours and out rows between another pair,
            // which sets the two groups apart.
            startColor = ColorUtils.blendARGB(periodOut ? 0xFFD7B5F1 : 0xFFFC9D62, periodOut ? 0xFF6F66E5 : 0xFFF72E50, startFraction);
            endColor = ColorUtils.blendARGB(periodOut ? 0xFFD7B5F1 : 0xFFFC9D62, periodOut ? 0xFF6F66E5 : 0xFFF72E50, endFraction);

            this.dateMillis = dateMillis;
            this.description = description;
        }

    }

}
