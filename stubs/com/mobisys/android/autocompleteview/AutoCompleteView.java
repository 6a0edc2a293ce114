// Stand-in for the mobisys AutoCompleteView (com.mobisys.android.autocompleteview, not served), with the app's
// row binder: a text field that, as the user types, GETs setAutocompleteUrl's address followed by the
// url-encoded text (on a worker thread), turns the answer's text into items with the response parser, shows them
// in a drop-down, one setRowLayout row each filled by the item binder, and hands the picked item to the
// selection listener.
package com.mobisys.android.autocompleteview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AutoCompleteView extends AppCompatAutoCompleteTextView {

    /** Told the item the user picked from the drop-down. */
    public interface AutoCompleteItemSelectionListener {
        void onItemSelection(Object item);
    }

    /** Fills a drop-down row's view from an item. */
    public interface AutoCompleteItemBinder {
        void bindView(Object item, View view);
    }

    /** Turns the server's answer text into the items to suggest. */
    public interface AutoCompleteResponseParser {
        ArrayList<? extends Object> parseAutoCompleteResponse(String response);
    }

    private String url;
    private int rowLayout;
    private AutoCompleteItemBinder binder;
    private AutoCompleteResponseParser parser;
    private AutoCompleteItemSelectionListener selectionListener;

    public AutoCompleteView(Context context) {
        super(context);
        init();
    }

    public AutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setThreshold(2);
        setAdapter(new SuggestionAdapter());
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectionListener != null) selectionListener.onItemSelection(parent.getItemAtPosition(position));
            }
        });
    }

    /** Address that the typed text is appended to (url-encoded) for each lookup. */
    public void setAutocompleteUrl(String url) {
        this.url = url;
    }

    /** Layout of one drop-down row. */
    public void setRowLayout(int layoutRes) {
        this.rowLayout = layoutRes;
    }

    public void setItemBinder(AutoCompleteItemBinder binder) {
        this.binder = binder;
    }

    public void setParser(AutoCompleteResponseParser parser) {
        this.parser = parser;
    }

    public void setSelectionListener(AutoCompleteItemSelectionListener listener) {
        this.selectionListener = listener;
    }

    /** Reads the answer to a GET of address as UTF-8 text. */
    static String get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private class SuggestionAdapter extends BaseAdapter implements Filterable {
        private List<Object> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = rowLayout != 0
                        ? LayoutInflater.from(getContext()).inflate(rowLayout, parent, false)
                        : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            Object item = items.get(position);
            if (binder != null) binder.bindView(item, view);
            else if (view instanceof TextView) ((TextView) view).setText(String.valueOf(item));
            return view;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<Object> found = new ArrayList<>();
                    if (constraint != null && url != null && parser != null) {
                        try {
                            List<? extends Object> parsed = parser.parseAutoCompleteResponse(get(url + Uri.encode(constraint.toString())));
                            if (parsed != null) found.addAll(parsed);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    items = results.values != null ? (List<Object>) results.values : new ArrayList<>();
                    if (results.count > 0) notifyDataSetChanged();
                    else notifyDataSetInvalidated();
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // the selection listener writes the field's text itself
                    return getText();
                }
            };
        }
    }
}
