/*
 * Builds its layout in code: a single-line search field above a list whose adapter holds only
 * label strings. filter is the one place that rebuilds both shownCountries and the adapter from
 * countries, so the two stay aligned by index and a tap at position p maps to
 * shownCountries.get(p). The current search text is kept in query so that a setCountries call made
 * while the view exists can apply it again. Before onCreateView, or after onDestroyView clears the
 * adapter, setCountries only stores the list, and the next onCreateView shows it unfiltered.
 */
package app.picker.country.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import app.callback.ResultListener;
import app.model.Record;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the countries given by setCountries under a search field; typing keeps the names that
 * contain the text. A tap reports the country's key, id and label to the result listener, which
 * closes the dialog itself. The title comes from the "dialogTitle" argument.
 */
public class CountryPickerDialog extends DialogFragment {

    /**
     * Never null, because setCountries turns null into an empty list.
     */
    private List<Record> countries = new ArrayList<>();
    /**
     * The countries in the list as shown now, in the same order as the adapter's labels.
     */
    private final List<Record> shownCountries = new ArrayList<>();
    private ResultListener resultListener;
    private ArrayAdapter<String> adapter;
    /**
     * The last text given to filter; setCountries applies it again.
     */
    private String query = "";

    /**
     * The list is kept, not copied, so later changes to it show the next time the list is
     * filtered.
     */
    public void setCountries(List<Record> countries) {
        this.countries = countries != null ? countries : new ArrayList<Record>();
        // Without an adapter there is no view to update; onCreateView filters when it builds one.
        if (adapter != null) filter(query);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // getDialog is null when the fragment is not shown as a dialog. Without arguments, no
        // title is set.
        if (getDialog() != null && getArguments() != null) {
            getDialog().setTitle(getArguments().getString("dialogTitle"));
        }

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        EditText searchInput = new EditText(context);
        searchInput.setSingleLine(true);
        searchInput.setHint("بحث");
        layout.addView(searchInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        // Starts empty; the filter("") call at the end of this method fills it.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters the full list again on every edit, not the previous result.
                filter(s.toString());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes shownCountries, which filter keeps in the adapter's order.
                Record record = shownCountries.get(position);
                // With no listener set, a tap does nothing and the dialog stays open.
                if (resultListener != null)
                    resultListener.onResult(record.getKey(), record.getId(), record.getLabel());
            }
        });

        // A new view starts with an empty search field, so the whole list shows.
        filter("");
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setCountries skips filtering until a new view and adapter exist.
        adapter = null;
    }

    private void filter(String text) {
        query = text;
        // The search is trimmed and lowercased in the default locale, and labels are lowercased
        // the same way; for example, the search " Eg " matches the label "Egypt" through "eg".
        String needle = text.trim().toLowerCase(Locale.getDefault());
        shownCountries.clear();
        List<String> labels = new ArrayList<>();
        for (Record record : countries) {
            // A null label is shown as an empty string and matches only an empty search.
            String label = record.getLabel() != null ? record.getLabel() : "";
            // An empty search keeps every record, in list order.
            if (needle.isEmpty() || label.toLowerCase(Locale.getDefault()).contains(needle)) {
                shownCountries.add(record);
                labels.add(label);
            }
        }
        // Assumes the adapter exists: setCountries checks for it, and onCreateView creates it
        // before the first filter.
        adapter.clear();
        adapter.addAll(labels);
    }
}
