/*
 * Shows the side menu as a list of labelled icons and turns a tapped item into navigation. The
 * labels and icons come from CycleInfo.menuIcons. MenuAdapter lists the labels, and
 * onMenuItemClick maps the clicked label back to its drawable id to choose an action. Most actions
 * go through the host activity as a SelectionListener, which is held from attach to detach and
 * skipped when null. The store search and the external app launch start their activities directly.
 */
package cc.bridenex.rosycalc.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.calendar.CycleInfo;
import app.util.AppUtils;
import cc.bridenex.community.modules.home.HomeActivity_;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.SelectionListener;
import cc.bridenex.rosycalc.app.AnalyticsLogger;
import cc.bridenex.rosycalc.fragments.simple.PlainFragment;
import cc.bridenex.rosycalc.utils.GeneralUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@org.androidannotations.annotations.EFragment(R.layout.view_menu_listview)
public class MenuFragment extends PlainFragment {

    @org.androidannotations.annotations.ViewById(R.id.menu_listview)
    protected nl.v.ListView menuListView;
    private SelectionListener mainActivity;

    @org.androidannotations.annotations.AfterViews
    public void setUpAdapter() {
        // Runs after view injection and relies on onCreate having already built the adapter.
        menuListView.setAdapter(adapter);
    }

    private MenuAdapter adapter;

    /**
     * Receives the item's label, because the adapter's getItem returns the key String. The label
     * must be a key of CycleInfo.menuIcons, since its Integer value is unboxed for the switch.
     */
    @org.androidannotations.annotations.ItemClick(2131362392)
    protected void onMenuItemClick(String menuItem) {
        switch (CycleInfo.menuIcons.get(menuItem)) {
            case R.drawable.ic_menu_calendar:
                AppUtils.logEvent("Menu", "Calender", "event_click");
                if (mainActivity != null) {
                    // The calendar, dates and settings cases send onCancelled before switching
                    // fragments, while the about case goes straight to onOptionSelected.
                    mainActivity.onCancelled();
                    mainActivity.onOptionSelected(new MainViewFragment.MainViewFragmentBuilder().build());
                }
                break;

            case R.drawable.ic_menu_dates:
                AppUtils.logEvent("Menu", "Dates", "event_click");
                if (mainActivity != null) {
                    mainActivity.onCancelled();
                    mainActivity.onOptionSelected(new CycleDatesFragment_.FragmentBuilder_().build());
                }
                break;
            case R.drawable.ic_menu_share:
                AppUtils.logEvent("Menu", "Share", "event_click");
                if (mainActivity != null) {
                    // Hands the store link and the share label to the host, which does the
                    // sharing.
                    mainActivity.onValuesChanged("https://play.google.com/store/apps/details?id=cc.bridenex.rosycalc", CycleInfo.shareLabel);
                }
                break;
            case R.drawable.ic_menu_info:
                AppUtils.logEvent("Menu", "About", "event_click");
                if (mainActivity != null)
                    mainActivity.onOptionSelected(new AboutUsFragment_.FragmentBuilder_().build());
                break;
            case R.drawable.ic_menu_app: {
                HashMap<String, String> params = new HashMap<>();
                params.put("Menu", "Apps");
                AnalyticsLogger.logEvent("event_click", params);
                // An ACTION_VIEW intent with the search URI lets the system choose an app to open
                // it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:Sample Studio"));
                startActivity(intent);
                break;
            }
            case R.drawable.ic_menu_setting:

                if (mainActivity != null) {
                    mainActivity.onCancelled();
                    mainActivity.onOptionSelected(new SettingFragment.SettingFragmentBuilder().buildFragment());
                }
                AppUtils.logEvent("Menu", "Setting", "event_click");
                break;

            case R.drawable.ic_haya: {
                HashMap<String, String> params = new HashMap<>();
                params.put("Menu", "Lumeo");
                AnalyticsLogger.logEvent("event_click", params);
                // Launches the installed package when it is present, and opens the in-app home
                // screen otherwise. getLaunchIntentForPackage can still return null, for example
                // when the package has no launcher activity, so the intent is checked before use.
                if (GeneralUtils.isPackageInstalled("cc.bridenex.community", getActivity().getPackageManager())) {
                    Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage("cc.bridenex.community");
                    if (launchIntent != null) {
                        getContext().startActivity(launchIntent);//null pointer check in case package name was not found
                    }

                } else {
                    new HomeActivity_.IntentBuilder_(getContext()).start();
                }
                break;
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (SelectionListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter outlives view recreation for as long as this fragment instance lives, so it
        // is built only once.
        if (adapter == null)
            adapter = new MenuAdapter(CycleInfo.menuIcons);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    /**
     * Copies the labels from the map's key set once, in its iteration order. getView then reads
     * each row's icon from the map by its label.
     */
    class MenuAdapter extends BaseAdapter {
        private Map<String, Integer> items;
        private List<String> keys;

        public MenuAdapter(Map<String, Integer> items) {
            this.items = items;
            keys = new LinkedList<String>();
            keys.addAll(items.keySet());
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return keys.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used, and every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when one is given, and inflates the row layout only for a
            // new row.
            if (convertView == null)
                convertView = getActivity().getLayoutInflater().inflate(R.layout.view_menu_listview_row, parent, false);
            nl.v.TextView localeTextView = (nl.v.TextView) convertView.findViewById(R.id.txt);
            ImageView localeImageView = (ImageView) convertView.findViewById(R.id.icon);

            localeTextView.setText(keys.get(position));
            localeImageView.setImageResource(items.get(keys.get(position)));

            return convertView;
        }
    }
}
