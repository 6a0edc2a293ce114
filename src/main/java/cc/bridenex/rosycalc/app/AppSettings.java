/*
 * A static holder filled at application start; null until MainApplication_.onCreate has run.
 */
package cc.bridenex.rosycalc.app;

/**
 * Second name for the application's preferences, used by the calculator's settings, calendar and
 * cycle code. MainApplication_ sets it to the same instance as MainApplication.prefs.
 */
public class AppSettings {

    public static MyPrefs_ prefs;
}
