// Stand-in for Caldroid's CaldroidGridAdapter (com.roomorama:caldroid, the app's fork with date4j and Hijri dates): the
// dates of one shown month (six whole weeks) and the calendar data, as the cell decorator reads them, and the adapter
// making a cell view for each date.
package com.roomorama.caldroid;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import hirondelle.date4j.DateTime;

public class CaldroidGridAdapter extends BaseAdapter {

    private final Context context;
    private final CaldroidFragment fragment;
    private final ArrayList<DateTime> dates = new ArrayList<>();
    private final HashMap<String, Object> caldroidData;
    private int month;
    private DateTime today;
    private boolean alternate;

    CaldroidGridAdapter(Context context, CaldroidFragment fragment, HashMap<String, Object> caldroidData) {
        this.context = context;
        this.fragment = fragment;
        this.caldroidData = caldroidData;
    }

    void set(ArrayList<DateTime> dates, int month, DateTime today, boolean alternate) {
        this.dates.clear();
        this.dates.addAll(dates);
        this.month = month;
        this.today = today;
        this.alternate = alternate;
        notifyDataSetChanged();
    }

    /** The dates of the grid, in the grid's calendar. */
    public ArrayList<DateTime> getDatetimeList() {
        return dates;
    }

    /** The calendar data; "_backgroundForDateTimeMap" holds the background resource per date. */
    public HashMap<String, Object> getCaldroidData() {
        return caldroidData;
    }

    /** Today, in the grid's calendar. */
    public DateTime getToday() {
        return today;
    }

    /** The shown month, 1 to 12. */
    public int getMonth() {
        return month;
    }

    public Resources getResources() {
        return context.getResources();
    }

    /** Whether the grid holds Hijri dates. */
    public boolean isAlternateCalendar() {
        return alternate;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            int cellLayout = fragment.cellLayout();
            cell = cellLayout != 0 ? LayoutInflater.from(context).inflate(cellLayout, parent, false) : new TextView(context);
        }
        final DateTime date = dates.get(position);
        cell.setOnClickListener(v -> fragment.onCellTapped(date, v));
        cell.setOnLongClickListener(v -> fragment.onCellLongPressed(date, v));
        CaldroidFragment.CellDecorator decorator = fragment.cellDecorator();
        if (decorator != null) {
            decorator.decorate(this, position, cell);
        } else if (cell instanceof TextView) {
            ((TextView) cell).setText(String.valueOf(date.getDay()));
        }
        return cell;
    }
}
