/*
 * Subclass of BaseCircleInfoFragment that binds its views and click handlers. onCreate fetches the
 * layout inflater and installs this fragment's notifier around super.onCreate, and onViewCreated
 * fires it. onViewChanged assigns the thirteen view fields, attaches up to three click handlers
 * and then calls initViews. The today-details and indicator views both open a bottom sheet holding
 * the monthly details popup set to today; only today-details also counts openings and may show an
 * interstitial ad. The floating button opens another app if it is installed, or its store page
 * otherwise.
 */
package cc.bridenex.rosycalc2.modules.circleInfo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cc.bridenex.community.modules.app.InterstitialAdManager;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.AppSettings;
import cc.bridenex.rosycalc.utils.AppConfig;
import cc.bridenex.rosycalc.utils.GeneralUtils;
import cc.bridenex.rosycalc2.BaseMainActivity;
import cc.bridenex.rosycalc2.cycles.CycleManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CircleInfoFragment_ extends BaseCircleInfoFragment implements BeanHolder, HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans = new HashMap();
    /**
     * True whenever no view exists: from construction until onCreateView, and again after
     * onDestroyView. Being volatile, its latest value is seen from any thread.
     */
    private volatile boolean viewDestroyed = true;

    public CircleInfoFragment_() {
    }

    protected void refreshState() {
        boolean destroyed = this.viewDestroyed;
    }

    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; a class never passed to putBean gives null.
        return (T) this.beans.get(beanClass);
    }

    public <T extends View> T internalFindViewById(int id) {
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fetched from the attached activity before super.onCreate, so it is already set when the
        // superclass runs and when the click handlers inflate the popup.
        this.layoutInflater = (LayoutInflater)this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _superView = super.onCreateView(inflater, container, savedInstanceState);
        if (_superView == null) {
            // Used when the superclass returns no view.
            this.rootView = inflater.inflate(R.layout.fragment_circle_info, container, false);
        } else {
            this.rootView = _superView;
        }

        this.viewDestroyed = false;
        return this.rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // After this, the fragment no longer holds the destroyed views; the next onViewChanged
        // reassigns them.
        this.periodView = null;
        this.div1View = null;
        this.overlayView = null;
        this.div2View = null;
        this.remainingView = null;
        this.nextCycleDateView = null;
        this.positionView = null;
        this.scalView = null;
        this.currentDateView = null;
        this.todayDescView = null;
        this.indicatorView = null;
        this.fabView = null;
        this.todayDetailsView = null;
        this.viewDestroyed = true;
    }

    public void onViewChanged(HasViews hasViews) {
        this.periodView = hasViews.internalFindViewById(R.id.period);
        this.div1View = hasViews.internalFindViewById(R.id.div1);
        this.overlayView = hasViews.internalFindViewById(R.id.ovl);
        this.div2View = hasViews.internalFindViewById(R.id.div2);
        this.remainingView = hasViews.internalFindViewById(R.id.remian);
        this.nextCycleDateView = hasViews.internalFindViewById(R.id.nextCycleDate);
        this.positionView = hasViews.internalFindViewById(R.id.position);
        this.scalView = hasViews.internalFindViewById(R.id.ScalView);
        this.currentDateView = hasViews.internalFindViewById(R.id.currentDate);
        this.todayDescView = hasViews.internalFindViewById(R.id.todayDesc);
        this.indicatorView = hasViews.internalFindViewById(R.id.indicator);
        this.fabView = hasViews.internalFindViewById(R.id.fab);
        this.todayDetailsView = hasViews.internalFindViewById(R.id.todayDetails);
        // Each handler is attached only when its view exists in the layout.
        View view_todaydetails = this.todayDetailsView;
        if (view_todaydetails != null) {
            view_todaydetails.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CircleInfoFragment_ fragment = CircleInfoFragment_.this;
                    BottomSheetDialog dialog = new BottomSheetDialog(fragment.getContext(), R.style.BottomSheetDialog);
                    // Inflated with no parent, so the root of popup_montly_details must be a
                    // PopupMonthlyCalenderDetails or the cast throws ClassCastException. Each tap
                    // replaces monthlyDetailsPopup with a fresh popup.
                    fragment.monthlyDetailsPopup = (PopupMonthlyCalenderDetails) fragment.layoutInflater.inflate(R.layout.popup_montly_details, null);
                    fragment.monthlyDetailsPopup.setSelectedDate(CycleManager.today());
                    // The date is set before refreshViews, so the refresh renders today.
                    fragment.monthlyDetailsPopup.refreshViews();
                    PopupMonthlyCalenderDetails popup = fragment.monthlyDetailsPopup;
                    // The popup is given its dialog before it becomes the dialog's content.
                    popup.setBottomSheet(dialog);
                    dialog.setContentView(popup);
                    dialog.show();
                    // The host activity must be a BaseMainActivity, or this cast throws
                    // ClassCastException.
                    InterstitialAdManager adManager = ((BaseMainActivity) fragment.getActivity()).adManager;
                    // The check uses the count read before putSum runs. With DetailsButtonClick
                    // set to 3, the stored count is 3, 6, 9 on the 4th, 7th and 10th opening. The
                    // first opening never shows an ad. DetailsButtonClick must not be 0, because
                    // the modulo would throw ArithmeticException.
                    int clicks = AppSettings.prefs.detailsClickCount().get().intValue();
                    // an ad is shown on every DetailsButtonClick-th opening
                    if (clicks > 0 && clicks % AppConfig.getInstance().limits.DetailsButtonClick == 0) {
                        adManager.showAd();
                    }
                    // Runs after the check whether or not an ad was shown, so every opening adds
                    // to the count.
                    AppUtils.putSum(clicks, 1, AppSettings.prefs.detailsClickCount());
                }
            });
        }

        View view_indicator = this.indicatorView;
        if (view_indicator != null) {
            // Opens the same popup as the details view, but does not count openings or show ads.
            view_indicator.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CircleInfoFragment_ fragment = CircleInfoFragment_.this;
                    BottomSheetDialog dialog = new BottomSheetDialog(fragment.getContext(), R.style.BottomSheetDialog);
                    fragment.monthlyDetailsPopup = (PopupMonthlyCalenderDetails) fragment.layoutInflater.inflate(R.layout.popup_montly_details, null);
                    fragment.monthlyDetailsPopup.setSelectedDate(CycleManager.today());
                    fragment.monthlyDetailsPopup.refreshViews();
                    PopupMonthlyCalenderDetails popup = fragment.monthlyDetailsPopup;
                    popup.setBottomSheet(dialog);
                    dialog.setContentView(popup);
                    dialog.show();
                }
            });
        }

        View view_fab = this.fabView;
        if (view_fab != null) {
            view_fab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Fragment fragment = CircleInfoFragment_.this;
                    // The package checked here is also the one launched and the one looked up in
                    // the store.
                    if (GeneralUtils.isPackageInstalled("cc.bridenex.community",
                            fragment.getActivity().getPackageManager())) {
                        Intent launchIntentForPackage = fragment.getActivity().getPackageManager()
                                .getLaunchIntentForPackage("cc.bridenex.community");
                        // getLaunchIntentForPackage returns null when the package has no launcher
                        // activity, and then the tap does nothing.
                        if (launchIntentForPackage != null) {
                            fragment.startActivity(launchIntentForPackage);
                        }
                    } else {
                        try {
                            // The market: scheme needs an installed store app. If no activity
                            // handles it, the ActivityNotFoundException leads to the https page
                            // for the same package.
                            fragment.startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("market://details?id=cc.bridenex.community")));
                        } catch (ActivityNotFoundException e) {
                            fragment.startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("https://play.google.com/store/apps/details?id=cc.bridenex.community")));
                        }
                    }
                }
            });
        }

        // Runs last, once every view field and handler is assigned.
        this.initViews();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the view source.
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans.put(beanClass, bean);
    }
}
