/*
 * Runs the screen for composing a topic or ticket, configured by a topic id and a ticket flag read
 * from the launching intent. As in onCreate, this activity's notifier is made current, the extras
 * are read before the base class runs, and then the layout is set. Setting the layout fires
 * onViewChanged, which binds the form widgets, wires the send, back, camera and image-pick
 * controls, and calls initViews. refreshOnUiThread and loadInBackground wrap the base
 * implementations so they run on the UI thread and on a background executor. IntentBuilder_ writes
 * extras under the same keys that readIntentExtras reads.
 */
package cc.bridenex.community.modules.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;

import cc.bridenex.rosycalc.R;

import com.blankj.utilcode.util.PermissionUtils;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.mobisys.android.autocompleteview.AutoCompleteView;
import com.mellevia.recycleview.ReadyListView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicAddActivity_ extends BaseTopicAddActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public final static int NOT_SET = 0;
    /**
     * Fired by every setContentView override so that onViewChanged rebinds the widgets after a
     * content change.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Keyed by class; putting a bean for a class already present replaces it.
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
        // The returned notifier is restored after super.onCreate, so this instance's notifier is
        // current only while the listener is registered.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate so topicId and isTicketType are set when the base
        // class initialises.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The override of setContentView fires notifyViewChanged, which leads to onViewChanged and
        // initViews.
        setContentView(R.layout.topic_add_activity);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.internalFindViewById(androidx.room.R.id.title));
        // Any lookup yields null if the layout lacks the id; of these, only sendButton is
        // null-checked below.
        titleEdit = ((AutoCompleteView) hasViews.internalFindViewById(R.id.EDT_title));
        catSpinner = ((MaterialSpinner) hasViews.internalFindViewById(R.id.cat));
        scrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.scroll));
        userDest = ((AutoCompleteView) hasViews.internalFindViewById(R.id.userdest));
        detailsEditor = ((RichEditorView) hasViews.internalFindViewById(R.id.EDT_details));
        sendButton = ((Button) hasViews.internalFindViewById(R.id.BTN_send));
        ticketGroup = hasViews.internalFindViewById(R.id.ticketGr);
        recyclerView = ((ReadyListView) hasViews.internalFindViewById(R.id.recycleView));
        // These three views are not kept as fields; they are needed only to attach click
        // listeners.
        View backButton = hasViews.internalFindViewById(R.id.back);
        View chooseCam = hasViews.internalFindViewById(R.id.chooseCam);
        View chooseImg = hasViews.internalFindViewById(R.id.chooseImg);
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    submit();
                }
            }
            );
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finish();
                }
            }
            );
        }
        if (chooseCam != null) {
            chooseCam.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TopicAddActivity_ activity_ = TopicAddActivity_.this;
                    // Ask for the camera permission before taking a photo
                    PermissionUtils permissionUtils = PermissionUtils.permission("CAMERA");
                    // Both the theme listener and the callback receive this activity. Nothing is
                    // asked of the user until request() is called below.
                    permissionUtils.theme(new CameraRequestListener(activity_));
                    permissionUtils.callback(new CameraRequestHandler(activity_));
                    permissionUtils.request();
                }
            }
            );
        }
        if (chooseImg != null) {
            chooseImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ComponentActivity activity = TopicAddActivity_.this;
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    activity.startActivityForResult(intent, 1);
                }
            }
            );
        }
        initViews();
    }

    private void readIntentExtras() {
        Bundle _args = getIntent().getExtras();
        if (_args != null) {
            if (_args.containsKey("mTobicId")) {
                // withTopicId stores the id as a Serializable, so it is read back with
                // getSerializable and cast to Long. A null extra leaves topicId null. A missing
                // key leaves the field unchanged.
                topicId = ((Long) _args.getSerializable("mTobicId"));
            }
            if (_args.containsKey("mIsTicketType")) {
                // Read only when the key is present, so an intent without it keeps the current
                // flag.
                isTicketType = _args.getBoolean("mIsTicketType");
            }
        }
    }

    @Override
    protected void refreshOnUiThread() {
        // Posts with an empty id and zero delay, so a call from any thread ends up running the
        // base refresh on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // The qualified super call reaches the base implementation directly instead of
                // re-entering this override.
                TopicAddActivity_.super.refreshOnUiThread();
            }
        }, 0L);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadInBackground(final Set<String> parsedTokens) {
        // Hands the base load to a background task with an empty id, zero delay and an empty
        // serial; the call returns before loading finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    TopicAddActivity_.super.loadInBackground(parsedTokens);
                } catch (Throwable e) {
                    // Any Throwable from the load goes to the default uncaught-exception handler,
                    // so a failure on the worker thread is reported rather than dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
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
        // Re-reads the extras so a replacement intent's topic id and ticket flag apply. Keys
        // absent from it keep their old values.
        readIntentExtras();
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
            ActivityIntentBuilder<TopicAddActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, TopicAddActivity_.class);
        }

        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                // Only an Activity context can receive the result under requestCode. Other
                // contexts fall back to startActivity, and the request code has no effect.
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public TopicAddActivity_.IntentBuilder_ withTicketType(boolean isTicketType) {
            // Same key readIntentExtras checks, so the flag reaches isTicketType.
            return super.extra("mIsTicketType", isTicketType);
        }

        public TopicAddActivity_.IntentBuilder_ withTopicId(Long topicId) {
            // The Long is stored as a Serializable extra, matching the getSerializable read in
            // readIntentExtras.
            return super.extra("mTobicId", topicId);
        }

    }

}
