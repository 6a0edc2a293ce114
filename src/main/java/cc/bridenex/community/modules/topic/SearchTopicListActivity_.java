/*
 * Opens a topic search screen, taking the search keyword from the launching intent and wiring up
 * its views once a layout is set. onCreate makes this instance's notifier current, registers the
 * activity as its listener and reads the keyword before the base class runs. It then restores the
 * previous notifier and sets the layout. Each setContentView override fires the notifier, which
 * calls onViewChanged to bind the title, back, search and keyword views and then run initViews.
 * IntentBuilder_ writes the keyword under the same extra key that readSearchKeyword reads.
 */
package cc.bridenex.community.modules.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;

import cc.bridenex.rosycalc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchTopicListActivity_ extends BaseSearchActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public final static int NOT_SET = 0;
    /**
     * Owned by this activity. Every setContentView override calls notifyViewChanged on it, so
     * onViewChanged runs again after each content change.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Keyed by class, so a second putBean for the same class replaces the first bean.
     */
    private final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();

    /**
     * Returns the bean registered for the given class, or null.
     *
     * @param clazz the clazz of bean the instance
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beanMap.get(clazz);
    }

    @SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, which is restored after
        // super.onCreate. While this one is current, registerOnViewChangedListener attaches this
        // activity to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The keyword is read before super.onCreate, so the base class already sees it during its
        // own onCreate.
        readSearchKeyword();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the override below, which fires notifyViewChanged and so runs
        // onViewChanged for this layout.
        setContentView(R.layout.topic_search_activity);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks that id, which is why backView is checked
        // before a listener is attached.
        titleView = ((TextView) hasViews.internalFindViewById(androidx.room.R.id.title));
        backView = hasViews.internalFindViewById(R.id.back);
        searchView = ((SearchView) hasViews.internalFindViewById(R.id.search));
        searchWordView = hasViews.internalFindViewById(R.id.searchWord);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SearchTopicListActivity_.this.finish();
                }
            }
            );
        }
        // Runs only after all four view fields are assigned, so initViews can use them.
        initViews();
    }

    private void readSearchKeyword() {
        // With no extras, or no keyword key, searchKeyWord keeps its current value.
        Bundle _args = getIntent().getExtras();
        if (_args != null) {
            if (_args.containsKey("mSearchKeyWord")) {
                searchKeyWord = _args.getString("mSearchKeyWord");
            }
        }
    }

    /**
     * Registers a bean instance for the given class.
     *
     * @param clazz the bean clazz
     * @param bean  the instance of the bean
     */
    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beanMap.put(clazz, bean);
    }

    @SuppressWarnings("unused")
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a replacement intent's keyword takes effect. If the new intent
        // has no keyword, the old value stays.
        readSearchKeyword();
    }

    @SuppressWarnings("unused")
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @SuppressWarnings("unused")
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @SuppressWarnings("unused")
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static class IntentBuilder_
            extends
            ActivityIntentBuilder<SearchTopicListActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, SearchTopicListActivity_.class);
        }

        /**
         * An Activity context gets the result back under requestCode. Any other context starts the
         * screen plainly, so requestCode is dropped and no result is returned.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public SearchTopicListActivity_.IntentBuilder_ withSearchKeyWord(String searchKeyWord) {
            // The key must match the one readSearchKeyword looks up.
            return super.extra("mSearchKeyWord", searchKeyWord);
        }

    }

}
