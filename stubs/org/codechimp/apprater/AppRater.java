// Stand-in for AppRater (codechimp AppRater, not served): counts the app's launches and
// days since its first launch and, once both pass their thresholds, asks the user to rate the app: "rate" opens
// the market page and never asks again, "later" asks again once the remind-later days have passed, "no thanks"
// never asks again.
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

public class AppRater {

    private static final String PREFS = "apprater";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String FIRST_LAUNCH = "date_firstlaunch";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";
    private static final String REMIND_LATER = "remindmelater";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;
    private static int daysForRemindLater = 3;
    private static boolean lightTheme;
    private static Market market = new GoogleMarket();

    private AppRater() {
    }

    /** Shows the prompt in the light dialog theme. */
    public static void setLightTheme() {
        lightTheme = true;
    }

    /** The market the rate button opens. */
    public static void setMarket(Market newMarket) {
        market = newMarket;
    }

    /** Days to wait after "later" before asking again. */
    public static void setNumDaysForRemindLater(int days) {
        daysForRemindLater = days;
    }

    /** Counts this launch, and asks for a rating when it is time. */
    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) return;
        SharedPreferences.Editor editor = prefs.edit();
        long launches = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        editor.putLong(LAUNCH_COUNT, launches);
        long firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong(FIRST_LAUNCH, firstLaunch);
        }
        editor.apply();
        boolean remindLater = prefs.getBoolean(REMIND_LATER, false);
        int days = remindLater ? daysForRemindLater : DAYS_UNTIL_PROMPT;
        if ((remindLater || launches >= LAUNCHES_UNTIL_PROMPT)
                && System.currentTimeMillis() >= firstLaunch + days * DAY_MILLIS) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, lightTheme
                ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Dialog_Alert);
        // The dialog's title, message and button texts are fixed strings here, while the library
        // takes them from its string resources, which an app can override or translate.
        builder.setTitle("\u0642\u064a\u0651\u0645 \u0627\u0644\u062a\u0637\u0628\u064a\u0642")
                .setMessage("\u0625\u0630\u0627 \u0623\u0639\u062c\u0628\u0643 \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0641\u0646\u0631\u062c\u0648 \u0623\u0646 \u062a\u0642\u064a\u0651\u0645\u0647 \u0641\u064a \u0627\u0644\u0645\u062a\u062c\u0631")
                .setPositiveButton("\u0642\u064a\u0651\u0645 \u0627\u0644\u0622\u0646", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, market.getMarketURI(context)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNeutralButton("\u0644\u0627\u062d\u0642\u0627\u064b", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong(FIRST_LAUNCH, System.currentTimeMillis()).putBoolean(REMIND_LATER, true).apply();
                    }
                })
                .setNegativeButton("\u0644\u0627 \u0634\u0643\u0631\u0627\u064b", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }
}
