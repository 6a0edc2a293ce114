/*
 * The application entry. It records itself as the instance and fills both static preference
 * holders before the rest of startup, so code run from super.onCreate can already read the
 * preferences.
 */
package cc.bridenex.rosycalc.app;


/**
 * Generated subclass named in the manifest. It injects the preferences before MainApplication's
 * own onCreate body (and BaseApplication's) runs.
 */
public final class MainApplication_
    extends MainApplication
{

    private static MainApplication INSTANCE_;

    /**
     * Null until the system has created the application and called onCreate.
     */
    public static MainApplication getInstance() {
        return INSTANCE_;
    }

    private void init_() {
        // The preferences are opened with the application itself as context.
        MainApplication.prefs = new MyPrefs_(this);
        // AppSettings is the second holder of the same preferences, so both names share one
        // instance.
        AppSettings.prefs = MainApplication.prefs;
    }

    @Override
    public void onCreate() {
        // Set first, so getInstance already works during init_ and super.onCreate.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

}
