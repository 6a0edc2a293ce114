/*
 * Subclass of ContactUsActivity that does its view binding and click wiring through the
 * AndroidAnnotations notifier. onCreate installs this activity's own OnViewChangedNotifier while
 * the parent's onCreate runs, then sets the layout. Every setContentView override fires that
 * notifier, which calls onViewChanged to find the two text fields, attach the send and back
 * handlers and finally call initViews. Send validates the trimmed title and details and posts them
 * to the contact API with a ContactRequestListener. IntentBuilder_ starts this screen.
 */
package cc.bridenex.community.modules.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AnalyticsLogger;

import com.mellevia.Helpers.ApiClientFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactUsActivity_ extends ContactUsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store for putBean and getBean, keyed by class; getBean returns null for a class
     * never stored, and its cast is unchecked.
     */
    private final Map<Class<?>, Object> beanMap_ = new HashMap<>();

    public ContactUsActivity_()
    {
    }

    @Override
    public <T> T getBean(Class<T> key)
    {
        return (T) beanMap_.get(key);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // replaceNotifier makes this activity's notifier current and returns the one before it, so
        // the register call attaches this activity to its own notifier. Restoring the previous
        // notifier after super.onCreate leaves the shared notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView triggers onViewChanged, which binds the fields before initViews runs.
        setContentView(R.layout.user_contactus_activity);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // These fields stay null if the layout lacks the ids; the buttons are null-checked, but
        // the send handler assumes both text fields exist.
        titleInput = (EditText)hasviews.internalFindViewById(R.id.EDT_title);
        detailsInput = (EditText)hasviews.internalFindViewById(R.id.EDT_details);
        View sendButton = hasviews.internalFindViewById(R.id.BTN_send);
        View backButton = hasviews.internalFindViewById(R.id.back);
        if(sendButton != null)
            sendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view2)
                {
                    ContactUsActivity_ activity = ContactUsActivity_.this;
                    HashMap<String, String> event = new HashMap<>();
                    event.put("ContactUs", "SendBtn");
                    AnalyticsLogger.logEvent("event_click", event);
                    // The trimmed values are what get checked and sent, so input made only of
                    // spaces counts as empty.
                    String title = activity.titleInput.getText().toString().trim();
                    String details = activity.detailsInput.getText().toString().trim();
                    // Old errors are cleared first; after that, at most one field gets an error,
                    // and the title is checked before the details.
                    activity.titleInput.setError(null);
                    activity.detailsInput.setError(null);
                    if(TextUtils.isEmpty(title))
                        activity.titleInput.setError("\u0627\u0644\u062d\u0642\u0644 \u0645\u0637\u0644\u0648\u0628");
                    else
                    if(TextUtils.isEmpty(details))
                        activity.detailsInput.setError("\u0627\u0644\u062d\u0642\u0644 \u0645\u0637\u0644\u0648\u0628");
                    else
                    {
                        // LinkedHashMap keeps insertion order, so s_title comes before s_details.
                        Map<String, String> params = new LinkedHashMap<>();
                        params.put("s_title", title);
                        params.put("s_details", details);
                        // The request runs through the activity's spice manager;
                        // ContactRequestListener handles its result, not this handler.
                        ApiClientFactory.create(UsersController.class).contact(activity.getSpiceManager(), params, new ContactRequestListener(activity));
                    }
                }

            });
        if(backButton != null)
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view2)
                {
                    finish();
                }

            });
        // Runs after all fields and handlers are bound, so initViews can rely on them.
        initViews();
    }

    @Override
    public <T> void putBean(Class<T> key, T value)
    {
        beanMap_.put(key, value);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Every content change, not only the first, rebinds the fields and handlers and runs
        // initViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context)
        {
            super(context, ContactUsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int i)
        {
            // From an Activity the request code is kept. From any other Context the intent is
            // started plainly and i is dropped, so no result comes back.
            if(context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }
    }
}
