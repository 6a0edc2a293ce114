/*
 * Shows the topic list for one search word in fragContent, and lets a new word be searched in
 * place. If searchKeyWord is already set when onInitViews runs, the results appear at once;
 * otherwise they appear only after the first valid submit. Each accepted word replaces the content
 * with a fresh MAIN-type TopicListFragment filtered by that word.
 */
package cc.bridenex.community.modules.topic;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.ui.BaseActivity;
import cc.bridenex.rosycalc.R;

/**
 * Topics whose title or details hold searchKeyWord (a word from the home search, or a tapped
 * #tag). A new word can be searched from the search field at the top.
 */
public abstract class BaseSearchActivity extends BaseActivity {

    TextView titleView;
    View backView;
    SearchView searchView;
    TextView searchWordView;

    String searchKeyWord;

    @Override
    public boolean usesSpiceService() {
        return true;
    }

    @Override
    protected void onInitViews() {
        searchView.setQueryHint("ابحثي في المواضيع");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is trimmed here, unlike on the home screen, so a single letter with
                // spaces around it is still too short. Returning true keeps the view from acting
                // on it.
                if (query.trim().length() < 2) {
                    return true;
                }
                searchKeyWord = query.trim();
                showResults();
                // Dropping focus from the field closes the keyboard over the new results.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        showResults();
    }

    void showResults() {
        if (TextUtils.isEmpty(searchKeyWord)) {
            return;
        }
        searchWordView.setText("نتائج البحث عن: " + searchKeyWord);
        // commitAllowingStateLoss lets the replacement go through even after the state was saved,
        // at the cost that it may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragContent, new TopicListFragment.Builder()
                .withItemType(BaseTopicListFragment.ItemType.MAIN)
                .withSearchKeyWord(searchKeyWord)
                .build()).commitAllowingStateLoss();
    }
}
