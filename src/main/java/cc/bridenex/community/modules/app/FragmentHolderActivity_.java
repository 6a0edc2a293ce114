/*
 * Binds the holder screen at runtime: onCreate reads the page type and the parameter map from the
 * launch intent, runs the base creation with its own view-change notifier active, and then sets
 * the layout. Each setContentView call fires onViewChanged, which looks up the title view, makes
 * the back button finish the screen and calls initViews. IntentBuilder_ writes the same two extra
 * keys that readExtras reads, so a screen started through it arrives with pageType and params set.
 */
package cc.bridenex.community.modules.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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

public final class FragmentHolderActivity_
    extends FragmentHolderBaseActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final int DEFAULT_VALUE;
    /**
     * Collects the listeners registered while it is the active notifier, and every setContentView
     * overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the active one during base creation, then restores the
        // previous one so that later registrations elsewhere are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so pageType and params are already set while it
        // runs.
        readExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires the notifier, so view binding and initViews happen here, after
        // creation.
        setContentView(R.layout.activity_holder_fragment);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only keys present in the new intent overwrite pageType or params; keys that are absent
        // keep their earlier values.
        readExtras();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mType")) {
                // A missing key leaves the field as it was, which is null on the first read.
                pageType = ((HolderPageType) extras_.getSerializable("mType"));
            }
            if (extras_.containsKey("mParams")) {
                params = ((HashMap) extras_.getSerializable("mParams"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = hasViews.internalFindViewById(androidx.room.R.id.title);
        {
            View view = hasViews.internalFindViewById(R.id.back);
            // Layouts without a back view still bind; only the click handler is skipped.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentHolderActivity_.this.finish();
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
        // Returns null when no bean was put for that class; putBean replaces any earlier bean of
        // the same class.
        return ((T)(beans_.get(beanClass)));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FragmentHolderActivity_.IntentBuilder_>
    {



        public IntentBuilder_(Context context) {
            super(context, FragmentHolderActivity_.class);
        }

        public FragmentHolderActivity_.IntentBuilder_ withParams(HashMap<String, Object> params) {
            return super.extra("mParams", params);
        }

        public FragmentHolderActivity_.IntentBuilder_ withPageType(HolderPageType pageType) {
            return super.extra("mType", pageType);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With an Activity context, the request code comes back in onActivityResult; any other
            // context starts the screen with no result.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
