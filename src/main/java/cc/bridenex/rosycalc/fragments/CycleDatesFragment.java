/*
 * Lists the stored cycles from CycleRepository.listCyclesDescending(false), one row per
 * TRealCycles, and on resume sets the host activity's title through SelectionListener. The adapter
 * is built in onCreate, and the subclass attaches it to cycleList once the view exists. Each row
 * shows the cycle length, plus a start and end date in Gregorian or Hijri form depending on a
 * preference. It also shows a bar of coloured day segments drawn by setCycleHisotryView. The row
 * at position 0 gets a white background and a bold label.
 */
package cc.bridenex.rosycalc.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calendar.CycleRepository;

import util.date.CalendarConverter;
import hirondelle.date4j.DateTime;

import app.util.AppUtils;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.SelectionListener;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.db.TRealCycles;
import cc.bridenex.rosycalc.fragments.simple.PlainFragment;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import nl.v.ListView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.screen_cycle_dates_listview)
public class CycleDatesFragment extends PlainFragment {

    /**
     * Built in onCreate, which runs before any view is bound, so it is ready when the subclass
     * attaches it to cycleList.
     */
    protected CycleAdapter adapter;
    @ViewById(R.id.cycle_list)
    protected ListView cycleList;

    private SelectionListener activity;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SelectionListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is loaded once here and not reloaded in onResume, so cycles stored later appear
        // only when the fragment is created again.
        adapter = new CycleAdapter(CycleRepository.listCyclesDescending(false));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logEvent("open", "Dates", "event_screen");

        if(activity!=null) {
            activity.onConfirmed();
            activity.onTextChanged(getActivity().getString(R.string.period_date_title));
            activity.onDismissed();
        }
    }

    class CycleAdapter extends BaseAdapter {

        private List<TRealCycles> cycles = null;

        public CycleAdapter(List<TRealCycles> cycles) {
            this.cycles = cycles;

        }

        @Override
        public int getCount() {
            return cycles.size();
        }

        @Override
        public Object getItem(int position) {
            return cycles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Child views are looked up once per inflated row and kept in tags, so a recycled row
            // skips findViewById on each bind.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.view_cycle_list_row, parent, false);
                convertView.setTag(R.id.tag1, convertView.findViewById(R.id.cycle_days));
                convertView.setTag(R.id.tag2, convertView.findViewById(R.id.cycle_start));
                convertView.setTag(R.id.tag3, convertView.findViewById(R.id.cycle_end));
                convertView.setTag(R.id.tag4, convertView.findViewById(R.id.history));
            }

            // The background is set on every bind because rows are recycled; otherwise a row first
            // used at position 0 would stay white at other positions.
            if (position == 0)
                convertView.setBackgroundColor(Color.WHITE);
            else
                convertView.setBackgroundColor(-526345);

            TextView cycleDaysView = (nl.v.TextView) convertView.getTag(R.id.tag1);
            TextView cycleStartView = (nl.v.TextView) convertView.getTag(R.id.tag2);
            TextView cycleEndView = (nl.v.TextView) convertView.getTag(R.id.tag3);
            LinearLayout historyHolder = (LinearLayout) convertView.getTag(R.id.tag4);

            cycleDaysView.setText(cycles.get(position).getI_cycle_days_until_next() + " يوم");


            //get start date of cycle and convert it into hijri

            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTime(cycles.get(position).getI_dt_gorge());
            // Calendar.MONTH is 0-based, and +1 gives the 1-based month DateTime expects. The
            // end date is the start plus the period length, for example the 10th plus 5 days gives
            // the 15th.
            DateTime sd = DateTime.forDateOnly(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            DateTime ed = DateTime.forDateOnly(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)).plusDays((cycles.get(position).getI_menstraul_day_period()));

            String start = "";
            String end = "";
            // With the Hijri preference on, the start comes from the stored Hijri string. The end
            // is converted from the Gregorian end date, because no Hijri end date is stored.
            if (MainApplication.prefs.hijriCalendar().get()) {

                start = cycles.get(position).getI_dt_hijri();
                end = CalendarConverter.toHijri(ed.getYear(), ed.getMonth(), ed.getDay()).format("YYYY-MM-DD", Locale.ENGLISH);
            } else {
                start = sd.format("YYYY-MM-DD", Locale.ENGLISH);
                end = ed.format("YYYY-MM-DD", Locale.ENGLISH);
            }
            //set first bold cycle date
            if (position == 0)
                cycleStartView.setText(Html.fromHtml("<b> الدورة الحالية </b>" + start));
            else
                cycleStartView.setText(start);

            cycleEndView.setText(end);

            cycleEndView.setText(end);


            // Rebuilds the day bar for this row, replacing any segments left from the row's
            // earlier use.
            setCycleHisotryView(cycles.get(position), historyHolder);
            return convertView;
        }
    }


    /**
     * Draws one equal-width segment for each day i from 1 to the cycle length minus 1. Days up to
     * the period length get the first colour, days from length minus 16 through length minus 13
     * get the second, and the rest get the third. The period check comes first, so it wins where
     * the ranges overlap. For length 28 and period 5, that gives 27 segments: days 1 to 5 in the
     * first colour, 12 to 15 in the second, the others in the third. A length of 1 or less leaves
     * the bar empty.
     */
    private void setCycleHisotryView(TRealCycles cycles, LinearLayout historyHolder) {

        // Clearing first matters because the holder comes from a row that may have been recycled.
        historyHolder.removeAllViews();
        if (cycles != null) {
            LinearLayout.LayoutParams params;

            for (int i = 1; i < cycles.getI_cycle_days_until_next(); i++) {

                View view = new View(getContext());

                if (i <= cycles.getI_menstraul_day_period())
                    view.setBackgroundColor(-1370345);
                else if (i >= (cycles.getI_cycle_days_until_next() - 16) && i < (cycles.getI_cycle_days_until_next() - 12))
                    view.setBackgroundColor(-8866756);
                else
                    view.setBackgroundColor(-6118750);

                // Width 0 with weight 1 makes the segments share the bar's width evenly; the
                // height of 15 and the right margin of 2 are in pixels.
                params = new LinearLayout.LayoutParams(
                        0,
                        15,
                        1.0f);

                // set the margin on the layout params
                params.setMargins(0, 0, 2, 0);
                historyHolder.addView(view, params);

            }
        }
    }

}
