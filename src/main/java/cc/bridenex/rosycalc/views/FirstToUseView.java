/*
 * Runs a three-page setup flow inside a ViewFlipper. Next and Back move between pages 0, 1 and 2,
 * and Next on the last page stores the first cycle and opens the home screen. The two radio groups
 * write the married and hijriCalendar preferences as soon as a choice changes. The last cycle date
 * lives in MainApplication.prefs as a Gregorian YYYY-MM-DD string; showDate displays it in the
 * selected calendar and writes it back. AndroidAnnotations generates a subclass that inflates the
 * layout, binds the ViewById fields and then calls initView, so those fields are null before that
 * point.
 */
package cc.bridenex.rosycalc.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.OldHome2Activity_;
import cc.bridenex.rosycalc.activities.base.ShareActivity;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.FinishEvent;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.db.TRealCycles;

import app.calendar.CycleRepository;

import util.date.CalendarConverter;
import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import nl.v.Button;
import nl.v.RelativeLayout;
import nl.v.TextView;
import nl.v.ViewFlipper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EViewGroup (
		R.layout.view_initdata_popup
)
public class FirstToUseView
		extends RelativeLayout
		implements RadioGroup.OnCheckedChangeListener
{


	@ViewById (
			R.id.flipper
	)
	protected ViewFlipper flipper;

	@ViewById (
			R.id.calendar_group
	)
	protected RadioGroup calendarGroup;

	@ViewById (
			R.id.gender_group
	)
	protected RadioGroup genderGroup;

	@ViewById (
			R.id.last_cycle_dt
	)
	protected TextView lastCycleDate;

	@ViewById (
			R.id.next
	)
	protected Button next;

	@ViewById (
			R.id.back
	)
	protected Button back;









	public FirstToUseView( Context context )
	{
		super( context );
	}

	// Sets the animations that the next showNext or showPrevious will use, so it must run before
	// those calls. Back uses the left-sliding pair and forward the right-sliding pair.
	private void animateFlipper( boolean back )
	{

		flipper.clearAnimation();
		if( back )
		{
			flipper.setOutAnimation( getContext(), R.anim.slide_out_left );
			flipper.setInAnimation( getContext(), R.anim.slide_in_left );
		}
		else
		{
			flipper.setOutAnimation( getContext(), R.anim.slide_out_right );
			flipper.setInAnimation( getContext(), R.anim.slide_in_right );
		}
	}
	final void showDate(DateTime date){
		DateTime hijriDate = CalendarConverter.toHijri( date.getYear(), date.getMonth(), date.getDay() );
		// The display follows the hijriCalendar preference, but the stored date is always Gregorian
		// "YYYY-MM-DD".
		if( MainApplication.prefs.hijriCalendar().get() )
		{
			lastCycleDate.setText( hijriDate.format( "YYYY-MM-DD" ) );
		}
		else lastCycleDate.setText( date.format( "YYYY-MM-DD" ) );
		// Rewrites the preference in the same format, so every call that shows a date also stores
		// it.
		MainApplication.prefs.lastCycleDate().put(date.format( "YYYY-MM-DD" ));
	}

	@AfterViews
	protected void initView()
	{


		// Stores today's date in the device's default time zone when nothing is stored yet, so the
		// parse below has a value.
		if( TextUtils.isEmpty( MainApplication.prefs.lastCycleDate().get() ) )
		{
			MainApplication.prefs.lastCycleDate().put(DateTime.today( TimeZone.getDefault() ).format( "YYYY-MM-DD" ));
		}
		showDate( new DateTime(MainApplication.prefs.lastCycleDate().get()) );


		// The listeners are attached after binding, so only later check changes reach
		// onCheckedChanged.
		calendarGroup.setOnCheckedChangeListener( this );
		genderGroup.setOnCheckedChangeListener( this );

	}

	@Click (
			R.id.next
	)
	protected void onNextClicked()
	{
		animateFlipper( false );

		// Any forward step leaves a page with a previous page behind it, so Back is enabled.
		back.setEnabled( true );

		// Page 2 is the last page; Next there finishes setup instead of flipping.
		if( flipper.getDisplayedChild() == 2 )
		{

			// Checks the text the view shows, not the stored preference. On failure the error is
			// set on the view and the page stays.
			if( TextUtils.isEmpty( lastCycleDate.getText().toString().trim() ) )
			{

				lastCycleDate.setError( getContext().getString( R.string.Error_Required_field ) );
			}
			else
			{

				lastCycleDate.setError( null );
				// Builds the first cycle from the stored date plus the stored cycle length and
				// period length preferences.
				DateTime origin = new DateTime(MainApplication.prefs.lastCycleDate().get());
				TRealCycles cycle = new TRealCycles();
				cycle.setI_dt_gorge( origin );
				cycle.setI_cycle_days_until_next( MainApplication.prefs.cycleLength().get() );
				cycle.setI_menstraul_day_period( MainApplication.prefs.periodLength().get().intValue() );
				CycleRepository.persistCycle( cycle, true );
				// Marks setup as done, so the home started below shows the data.
				MainApplication.prefs.setupDone().put(true);
				MainApplication.scheduleDailyAlarm( BaseApplication.appContext );
				EventBus.getDefault().post(new FinishEvent());

				ShareActivity mainActivity = BaseApplication.getCurrentActivity();

				// The calculator's home, closed by the FinishEvent above, starts again and now shows
				// the entered data.
				OldHome2Activity_.IntentBuilder_ intent = new OldHome2Activity_.IntentBuilder_( mainActivity );
				// CLEAR_TOP finishes any activities above an existing home instance in the task
				// before that instance receives the intent.
				intent.flags( Intent.FLAG_ACTIVITY_CLEAR_TOP ).start();


			}
		}
		else if( flipper.getDisplayedChild() == 1 )
		{
			// From page 1 the next page is the last one, so the button reads End before the flip.
			next.setText( getContext().getString( R.string.End ) );
			flipper.showNext();
		}
		else
		{

			flipper.showNext();
		}

	}


	@Click (
			R.id.back
	)
	protected void onBackClicked()
	{
		animateFlipper( true );
		// Page 0 has no previous page; the animations set above simply remain for the next flip.
		if( flipper.getDisplayedChild() == 0 )
		{
			return;
		}
		else if( flipper.getDisplayedChild() == 1 )
		{
			// Back is disabled because page 0 has no previous page.
			back.setEnabled( false );
			flipper.showPrevious();
			next.setText( getContext().getString( R.string.next ) );
		}
		else
		{
			flipper.showPrevious();
			// Leaving page 2 restores the Next label that End replaced.
			next.setText( getContext().getString( R.string.next ) );
		}

	}


	@Override
	public void onCheckedChanged( RadioGroup group, int checkedId )
	{

		// One handler serves both groups. The ids are distinct, so the checked id alone tells
		// which preference to change, and unmatched ids, such as -1 from a cleared group, do
		// nothing.
		switch ( checkedId )
		{
			case R.id.single:
				MainApplication.prefs.married().put(false);
				break;
			case R.id.maried:
				MainApplication.prefs.married().put(true);
				break;
			case R.id.gorge_cal:
				MainApplication.prefs.hijriCalendar().put(false);
				// Re-renders the stored Gregorian date in the newly chosen calendar.
				showDate( new DateTime(MainApplication.prefs.lastCycleDate().get()) );
				break;
			case R.id.hijri_cal:
				MainApplication.prefs.hijriCalendar().put(true);
				showDate( new DateTime(MainApplication.prefs.lastCycleDate().get()) );
				break;
		}
	}
	public FirstToUseView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public FirstToUseView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
	}
}
