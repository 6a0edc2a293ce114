/*
 * Binds DisabledAccountActivity's views through a view-changed notifier. onCreate registers this
 * activity and sets the layout. Every setContentView overload then fires the notifier, and
 * onViewChanged looks up the fields, wires the back view and calls initViews. Because each
 * overload notifies, replacing the content later binds the fields again and runs initViews again.
 * A bean map keyed by class and an intent builder complete the class.
 */
package cc.bridenex.community.modules.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import cc.bridenex.rosycalc.R;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete activity to launch. It takes no extras; it binds the title, tabs and pager, wires the
 * back view, then calls initViews.
 */
public final class DisabledAccountActivity_
    extends DisabledAccountActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * This activity's own notifier. During onCreate it is the current one, so this activity and
     * anything registered in super.onCreate end up on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class; putting a second bean of the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while super.onCreate runs attach to this activity's notifier; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored. setContentView notifies
        // through this activity's own field, so onViewChanged still runs.
        setContentView(R.layout.user_disabled_activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout exists, so the lookups in onViewChanged can find the
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this activity's content; an id that is not in the layout gives null.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are filled before initViews so onInitViews finds them set. An id missing from
        // the layout leaves its field null.
        titleView = hasViews.internalFindViewById(R.id.title);
        tabLayout = hasViews.internalFindViewById(R.id.tabLayout);
        viewPager = hasViews.internalFindViewById(R.id.viewpager);
        {
            // The back view is optional. When present, tapping it finishes the activity.
            View view = hasViews.internalFindViewById(R.id.back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        DisabledAccountActivity_.this.finish();
                    }

                });
            }
        }
        initViews();
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; gives null when no bean of that class was put.
        return ((T)(beans_.get(beanClass)));
    }

    /**
     * Builds the intent for this screen with no extras; callers start it with start() or
     * startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<DisabledAccountActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, DisabledAccountActivity_.class);
        }

        /**
         * A non-Activity context cannot receive results, so the intent is started plainly and
         * requestCode is ignored.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // Returned so the caller can chain a transition after the start.
            return new PostActivityStarter(context);
        }

    }

}
