/*
 * Subclass of SettingFragment that binds its views and click handlers through the
 * AndroidAnnotations view-change notifier. onCreate makes this fragment's own notifier current
 * while the superclass runs and registers the fragment with it. onCreateView keeps the root view,
 * and onViewCreated fires the notifier, which calls onViewChanged. That method looks up the views,
 * attaches the listeners and then runs initViews. The handlers cover the two calendar labels, a
 * reset confirmation dialog, sharing CycleInfo.shareText with the store link to Facebook, Twitter
 * or WhatsApp, and opening a store search. onDestroyView drops every view reference, so the next
 * onCreateView and onViewCreated pair binds fresh ones.
 */
package cc.bridenex.rosycalc2.modules.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.util.AppUtils;
import cc.bridenex.rosycalc.R;
import app.calendar.CycleInfo;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingFragment_ extends SettingFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this fragment. Firing it in onViewCreated reaches only the listeners
     * registered while this fragment's onCreate had it installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view hierarchy. It is null before onCreateView and after onDestroyView,
     * so every lookup returns null then.
     */
    private View rootView_;

    @Override
    protected void setupViews() {
        boolean viewDestroyed = viewDestroyed_;
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored bean; a class never passed to putBean gives null.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made outside the view's lifetime return null instead of failing, which is why
        // onViewChanged checks each result before use.
        if (rootView_ == null) {
            return null;
        }
        return (T) rootView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration on the next line goes to it. The
        // previous notifier is put back once super.onCreate returns, leaving the current notifier
        // as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // Uses the superclass view if it returns one. Otherwise it inflates fragment_setting with
        // attachToRoot false, because the fragment manager attaches the returned view itself.
        this.rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_setting, container, false);
        }
        // Marks the view as live; onDestroyView sets the flag back to true.
        viewDestroyed_ = false;
        return rootView_;
    }

    /**
     * Beans stored by putBean, keyed by class; putting the same class again replaces the earlier
     * bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Starts true because no view exists until onCreateView. Volatile, so a read on any thread
     * sees the latest write.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and each bound view lets the old hierarchy be released while the
        // fragment instance lives on, for example on the back stack. onViewChanged binds them
        // again for the next view.
        rootView_ = null;
        hjriTextView = null;
        miladyTextView = null;
        notSwitch = null;
        viewDestroyed_ = true;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the three fields SettingFragment marks with @ViewById. Any of them is null if the
        // layout lacks that id, so each listener below is attached only behind a null check.
        hjriTextView = ((TextView) hasViews.internalFindViewById(R.id.tv_hjri));
        miladyTextView = ((TextView) hasViews.internalFindViewById(R.id.tv_milady));
        notSwitch = ((Switch) hasViews.internalFindViewById(R.id.notSwitch));
        // These views only receive click listeners, so they stay local instead of becoming fields.
        View restartView = hasViews.internalFindViewById(R.id.tv_restart);
        View facebookView = hasViews.internalFindViewById(R.id.ib_facebook);
        View twitterView = hasViews.internalFindViewById(R.id.ib_twitter);
        View whatsView = hasViews.internalFindViewById(R.id.ib_whats);
        View developerApp = hasViews.internalFindViewById(R.id.ramzApp);
        {
            if (hjriTextView != null) {
                hjriTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores true through the view model. Its LiveData then reaches the
                        // observer in SettingFragment, which moves the selection to this label.
                        SettingFragment_.this.settingViewModel.setHijriEnabled(true);
                    }
                });
            }
            if (miladyTextView != null) {
                miladyTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores false, so the observer selects the milady label instead.
                        SettingFragment_.this.settingViewModel.setHijriEnabled(false);
                    }
                });
            }
            if (restartView != null) {
                restartView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingFragment_ fragment = SettingFragment_.this;
                        // A new dialog is built on each click. The positive button runs
                        // ResetClickListener, which wipes the saved data and navigates away; the
                        // negative button only dismisses.
                        new AlertDialog.Builder(fragment.getContext())
                                .setTitle("\u0627\u0639\u0627\u062f\u0629 \u0636\u0628\u0637")
                                .setMessage("\u0647\u0644 \u062d\u0642\u0627 \u062a\u0631\u064a\u062f\u064a\u0646 \u0627\u0639\u0627\u062f\u0629 \u0636\u0628\u0637 \u0627\u0644\u062d\u0627\u0633\u0628\u0629 , \u0633\u062a\u0641\u0642\u062f\u064a\u0646 \u0628\u064a\u0627\u0646\u0627\u062a \u0627\u0644\u062f\u0648\u0631\u0629 \u0627\u0644\u0645\u062d\u0641\u0648\u0638\u0629 \u061f")
                                .setPositiveButton("\u0627\u0639\u0627\u062f\u0629 \u0636\u0628\u0637", new ResetClickListener(fragment))
                                .setNegativeButton("\u0627\u0644\u063a\u0627\u0621 \u0627\u0644\u0623\u0645\u0631",
                                        new DismissClickListener(fragment)).show();
                    }
                });
            }
            if (facebookView != null) {
                facebookView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = SettingFragment_.this;
                        try {
                            // First tries an explicit SEND intent aimed at the Facebook app's
                            // share activity, carrying the share text followed by the store link.
                            Intent intent = new Intent();
                            intent.setClassName("com.facebook.katana",
                                    "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
                            intent.setAction("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.TEXT",
                                    CycleInfo.shareText + " https://play.google.com/store/apps/details?id=cc.bridenex.rosycalc");
                            // startActivity throws when no activity matches the explicit
                            // component, for example when the app is not installed. The catch
                            // block handles that case.
                            fragment.startActivity(intent);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            new Intent("android.intent.action.SEND");
                            // The fallback passes the web sharer address, the share text, a space
                            // and the store link to AppUtils.concat. The result is opened with a
                            // VIEW intent, so any browser can handle it.
                            String url = AppUtils.concat(new StringBuilder()
                                            .append("https://www.facebook.com/sharer/sharer.php?u="), CycleInfo.shareText, " ",
                                    "https://play.google.com/store/apps/details?id=cc.bridenex.rosycalc");
                            fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        }
                    }
                });
            }
            if (twitterView != null) {
                twitterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = SettingFragment_.this;
                        String text = CycleInfo.shareText;
                        // Builds a tweet intent URL with text, url and hashtags query parameters,
                        // each URL-encoded. An empty share text is replaced by a single space
                        // before encoding.
                        StringBuilder builder = new StringBuilder("https://twitter.com/intent/tweet?text=");
                        builder.append(com.blankj.utilcode.util.EncodeUtils.urlEncode(TextUtils.isEmpty(text) ? " " : text));
                        if (!TextUtils.isEmpty("https://play.google.com/store/apps/details?id=cc.bridenex.rosycalc")) {
                            builder.append("&url=");
                            builder.append(com.blankj.utilcode.util.EncodeUtils.urlEncode("https://play.google.com/store/apps/details?id=cc.bridenex.rosycalc"));
                        }
                        if (!TextUtils.isEmpty("#\u0627\u0644\u062d\u0627\u0633\u0628\u0629 \u0627\u0644\u0648\u0631\u062f\u064a\u0629")) {
                            builder.append("&hashtags=");
                            builder.append(com.blankj.utilcode.util.EncodeUtils.urlEncode("#\u0627\u0644\u062d\u0627\u0633\u0628\u0629 \u0627\u0644\u0648\u0631\u062f\u064a\u0629"));
                        }
                        // Without a package set, any browser that handles VIEW for this URL can
                        // open the tweet page.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(builder.toString()));
                        // Prefer the Twitter app when one is installed
                        for (ResolveInfo info : fragment.getActivity().getPackageManager()
                                .queryIntentActivities(intent, 0)) {
                            // Matches on the lowercased package name. If several packages match,
                            // setPackage runs for each and the last one wins. If none match, the
                            // intent stays open to any handler.
                            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                                intent.setPackage(info.activityInfo.packageName);
                            }
                        }
                        // The activity starts the intent, so the fragment's activity must be
                        // attached when the button is clicked.
                        fragment.getActivity().startActivity(intent);
                    }
                });
            }
            if (whatsView != null) {
                whatsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = SettingFragment_.this;
                        String text = CycleInfo.shareText;
                        PackageManager packageManager = fragment.getActivity().getPackageManager();
                        try {
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setType("text/plain");
                            // Throws NameNotFoundException when WhatsApp is not installed. That
                            // skips the share and shows the toast instead.
                            packageManager.getPackageInfo("com.whatsapp", 128);
                            intent.setPackage("com.whatsapp");
                            intent.putExtra("android.intent.extra.TEXT",
                                    text + " https://play.google.com/store/apps/details?id=cc.bridenex.rosycalc");
                            // The intent is restricted to the WhatsApp package, so the chooser
                            // offers only that package's share targets.
                            fragment.getActivity()
                                    .startActivity(Intent.createChooser(intent, "\u0645\u0634\u0627\u0631\u0643\u0629"));
                        } catch (PackageManager.NameNotFoundException exception) {
                            Toast.makeText(fragment.getContext(),
                                    "\u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u063a\u064a\u0631 \u0645\u0648\u062c\u0648\u062f",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            if (developerApp != null) {
                developerApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = SettingFragment_.this;
                        // Opens the fixed store search link with whatever app handles VIEW for it.
                        fragment.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("http://play.google.com/store/search?q=pub:Example Studio")));
                    }
                });
            }
        }
        // initViews runs again on every view creation, so the switch is reloaded from the
        // preferences each time the view is rebuilt.
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after super.onViewCreated, when rootView_ already holds the created view, so
        // the lookups in onViewChanged can find their ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
