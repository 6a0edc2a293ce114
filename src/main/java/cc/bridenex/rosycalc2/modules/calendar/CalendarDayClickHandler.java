/*
 * Handles a tap on a calendar date cell. It keeps a tap count in preferences and shows an
 * interstitial ad on every Nth tap. It then shows a toast for a future date, or opens a bottom
 * sheet with details for any other date. It implements Function1 so the calendar can call invoke
 * with the tapped CalendarDate as a plain Object.
 */
package cc.bridenex.rosycalc2.modules.calendar;

import android.widget.Toast;

import cc.bridenex.community.modules.app.InterstitialAdManager;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.utils.AppConfig;
import cc.bridenex.rosycalc2.BaseMainActivity;
import cc.bridenex.rosycalc2.cycles.CycleManager;
import cc.bridenex.rosycalc2.modules.circleInfo.PopupMonthlyCalenderDetails;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ru.cleverpumpkin.calendar.CalendarDate;

public final class CalendarDayClickHandler implements Function1<Object, Object> {
    public final CalendarFragment fragment;

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast straight to CalendarDate, so any other type throws
        // ClassCastException.
        CalendarDate dateOfDay = (CalendarDate) obj;

        // The fragment must be attached to a BaseMainActivity, or the cast fails.
        InterstitialAdManager adManager = ((BaseMainActivity) this.fragment.getActivity()).adManager;
        int day_clicks = MainApplication.prefs.calendarCellClickCount().get();
        // The check uses the count from before this tap. With a limit of 5, the ad shows when the
        // stored count is 5, 10 and so on, which is the sixth and eleventh tap. A count of 0 never
        // shows an ad.
        if(day_clicks>0 && day_clicks%(AppConfig.getInstance().limits.CalendarCellClick) == 0){
            adManager.showAd();
        }
        // The count is stored only after the check, so the next tap tests the updated value.
        MainApplication.prefs.calendarCellClickCount().put(day_clicks+1);

        // The check compares milliseconds, so only dates later than today's instant get the toast.
        // Today itself opens the sheet.
        if(dateOfDay.getTimeInMillis() > CycleManager.today().getTimeInMillis()){
            Toast.makeText(BaseApplication.appContext, "التاريخ لم يأتي بعد ", Toast.LENGTH_LONG).show();
        }else{
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this.fragment.getContext(), R.style.BottomSheetDialog);
            PopupMonthlyCalenderDetails popupMonthlyCalenderDetails = (PopupMonthlyCalenderDetails) this.fragment.layoutInflater.inflate(R.layout.popup_montly_details, null);

                // The popup gets its dialog and date before refreshViews draws from them.
                popupMonthlyCalenderDetails.setBottomSheet(bottomSheetDialog);
                popupMonthlyCalenderDetails.setSelectedDate( dateOfDay);
                popupMonthlyCalenderDetails.refreshViews();

            bottomSheetDialog.setContentView(popupMonthlyCalenderDetails);
            bottomSheetDialog.show();
        }
        // Function1 requires a return value, so Unit.INSTANCE stands for no result.
        return Unit.INSTANCE;



    }

    public CalendarDayClickHandler(CalendarFragment calendarFragment) {
        this.fragment = calendarFragment;
    }
}
