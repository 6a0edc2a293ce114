/*
 * Sets up the screen for entering one day's data on top of DayInfoActivity. onCreate reads the
 * date key and title from the intent extras and runs the parent's onCreate. It then sets the info
 * layout, and the setContentView override calls onViewChanged. That method looks the views up by
 * id into the parent's fields and attaches click handlers: pickers for emoji, mood and symptoms,
 * text inputs for food and notes, and number pickers for weight and temperature. Save copies what
 * is shown into the parent's dateInfo record, writes it through the application's DAO, updates the
 * cached emoji map and redraws the calendar, while cancel either asks before deleting or just
 * closes.
 */
package cc.bridenex.rosycalc.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;

import app.calendar.CycleCalendar;

import hirondelle.date4j.DateTime;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import nl.v.TextView;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that reads the intent extras, binds views by id and attaches click handlers
 * for DayInfoActivity. Fields stay null until the layout is set and onViewChanged runs.
 */
public final class DateInfoActivity_
    extends DayInfoActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * onCreate registers this activity with this notifier, and each of the three setContentView
     * overloads calls notifyViewChanged on it, so onViewChanged runs each time the content is
     * replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class. getBean returns null for a class that was never put, and putting
     * the same class again replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beanMap = new HashMap<Class<?> , Object>();

    @SuppressWarnings("unchecked")
    public<T > T getBean(Class<T> dataClass) {
        return ((T) beanMap.get(dataClass));
    }

    public<T > void putBean(Class<T> dataClass, T bean) {
        beanMap.put(dataClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current so registrations made during the parent's
        // onCreate attach to it. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate so dateKey and title already hold the intent's
        // values when the parent's onCreate runs.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The override below notifies onViewChangedNotifier_ directly, so onViewChanged still runs
        // here even though the global notifier has already been restored.
        setContentView(R.layout.info_activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super so findViewById can already see the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. An id that is missing from the layout yields null, and a view of
        // the wrong type throws ClassCastException at the caller's cast.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that the current layout lacks leaves its field null. The null checks before each
        // listener below exist for this case.
        moodTextView = ((TextView) hasViews.internalFindViewById(R.id.global_mood));
        symptomTextView = ((TextView) hasViews.internalFindViewById(R.id.sympho));
        tipButton = ((ImageButton) hasViews.internalFindViewById(R.id.tip));
        backButton = ((ImageButton) hasViews.internalFindViewById(R.id.back));
        settingsButton = ((ImageButton) hasViews.internalFindViewById(R.id.toolbar_settings));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        noteView = ((TextView) hasViews.internalFindViewById(R.id.note));
        foodView = ((TextView) hasViews.internalFindViewById(R.id.food));
        weightView = ((TextView) hasViews.internalFindViewById(R.id.weight));
        temperatureView = ((TextView) hasViews.internalFindViewById(R.id.temp));
        emojiView = ((TextView) hasViews.internalFindViewById(R.id.emojval));
        addEmojiView = ((TextView) hasViews.internalFindViewById(R.id.addEmoj));
        cancelView = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        // These group views are needed only as click targets, so they stay local instead of being
        // kept as fields.
        final View emojiGrp = hasViews.internalFindViewById(R.id.emoj);
        final View moodGrp = hasViews.internalFindViewById(R.id.moodView);
        final View symptomGrp = hasViews.internalFindViewById(R.id.sym_group);
        final View foodGrp = hasViews.internalFindViewById(R.id.editFood);
        final View notesGrp = hasViews.internalFindViewById(R.id.editnotes);
        final View weightGrp = hasViews.internalFindViewById(R.id.weightgrp);
        final View temprGrp = hasViews.internalFindViewById(R.id.tempgrp);
        final View saveButton = hasViews.internalFindViewById(R.id.save);
        {
            if (backButton!= null) {
                backButton.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Back closes the screen without saving anything that was picked.
                        DateInfoActivity_.this.finish();
                    }

                });
            }
        }
        {
            if (emojiGrp!= null) {
                emojiGrp.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DateInfoActivity_ activity = DateInfoActivity_.this;
                        // The picker's dialog is null until the picker is first shown, so the
                        // first click adds the fragment. Later clicks show the same dialog again,
                        // and a click while it is already visible does nothing.
                        if (activity.emojiPicker.getDialog() == null) {
                            activity.emojiPicker.show(activity.getSupportFragmentManager(), "");
                        } else if (!activity.emojiPicker.getDialog().isShowing()) {
                            activity.emojiPicker.getDialog().show();
                        }
                    }

                });
            }
        }
        {
            if (moodGrp!= null) {
                moodGrp.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DateInfoActivity_ activity = DateInfoActivity_.this;
                        // Follows the same pattern as the emoji picker: the fragment is added on
                        // the first click and its existing dialog is shown on later clicks.
                        if (activity.moodPicker.getDialog() == null) {
                            activity.moodPicker.show(activity.getSupportFragmentManager(), "");
                        } else if (!activity.moodPicker.getDialog().isShowing()) {
                            activity.moodPicker.getDialog().show();
                        }
                    }

                });
            }
        }
        {
            if (symptomGrp!= null) {
                symptomGrp.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DateInfoActivity_ activity = DateInfoActivity_.this;
                        if (activity.symptomPicker.getDialog() == null) {
                            activity.symptomPicker.show(activity.getSupportFragmentManager(), "");
                        } else if (!activity.symptomPicker.getDialog().isShowing()) {
                            activity.symptomPicker.getDialog().show();
                        }
                    }

                });
            }
        }
        {
            if (foodGrp!= null) {
                foodGrp.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DateInfoActivity_ activity = DateInfoActivity_.this;
                        // The text currently displayed becomes the input's default before it is
                        // shown, so the input opens with that text each time.
                        activity.foodInput.setDefaultText(activity.foodView.getText().toString());
                        if (activity.foodInput.getDialog() == null) {
                            activity.foodInput.show(activity.getSupportFragmentManager(), "");
                        } else if (!activity.foodInput.getDialog().isShowing()) {
                            activity.foodInput.getDialog().show();
                        }
                    }

                });
            }
        }
        {
            if (notesGrp!= null) {
                notesGrp.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DateInfoActivity_ activity = DateInfoActivity_.this;
                        // As with food, the displayed note text is loaded into the input before it
                        // is shown.
                        activity.noteInput.setDefaultText(activity.noteView.getText().toString());
                        if (activity.noteInput.getDialog() == null) {
                            activity.noteInput.show(activity.getSupportFragmentManager(), "");
                        } else if (!activity.noteInput.getDialog().isShowing()) {
                            activity.noteInput.getDialog().show();
                        }
                    }

                });
            }
        }
        {
            if (weightGrp!= null) {
                weightGrp.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DateInfoActivity_ activity = DateInfoActivity_.this;
                        // A new picker is built on every click. Entries are bounded between 30 and
                        // 200 by setMinNumber and setMaxNumber, and WeightPickerListener receives
                        // the chosen number.
                        NumberPickerBuilder builder = new NumberPickerBuilder();
                        builder.setFragmentManager(activity.getSupportFragmentManager());
                        builder.setStyleResId(R.style.CBetterPickersDialogFragment);
                        // Hiding the plus/minus control keeps entries non-negative.
                        builder.setPlusMinusVisibility(View.INVISIBLE);
                        builder.setMaxNumber(new BigDecimal(200));
                        builder.setMinNumber(new BigDecimal(30));
                        builder.setLabelText("\u0643\u062c\u0645:");
                        builder.addNumberPickerDialogHandler(new WeightPickerListener(activity));
                        builder.show();
                    }

                });
            }
        }
        {
            if (temprGrp!= null) {
                temprGrp.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DateInfoActivity_ activity = DateInfoActivity_.this;
                        NumberPickerBuilder builder = new NumberPickerBuilder();
                        // The bounds are 20 to 50 here, and the result goes to
                        // TemperaturePickerListener instead.
                        builder.setMaxNumber(new BigDecimal(50));
                        builder.setMinNumber(new BigDecimal(20));
                        builder.setFragmentManager(activity.getSupportFragmentManager());
                        builder.setStyleResId(R.style.CBetterPickersDialogFragment);
                        builder.setPlusMinusVisibility(View.INVISIBLE);
                        builder.setLabelText("\u062f\u0631\u062c\u0629:");
                        builder.addNumberPickerDialogHandler(new TemperaturePickerListener(activity));
                        builder.show();
                    }

                });
            }
        }
        {
            if (cancelView!= null) {
                cancelView.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DateInfoActivity_ activity = DateInfoActivity_.this;
                        // an existing entry asks before deleting, otherwise just close
                        if (activity.isExisting) {
                            // Yes hands the deletion to DeleteDateClickListener and No to
                            // EmptyClickListener, and both receive this activity.
                            new AlertDialog.Builder(activity)
                                    .setTitle("\u0647\u0644 \u062d\u0642\u0627 \u062a\u0631\u064a\u062f\u064a\u0646 \u062d\u0630\u0641 \u0627\u0644\u0628\u064a\u0627\u0646\u0627\u062a")
                                    .setPositiveButton("\u0646\u0639\u0645", new DeleteDateClickListener(activity))
                                    .setNegativeButton("\u0644\u0627", new EmptyClickListener(activity)).create().show();
                        } else {
                            activity.finish();
                        }
                    }

                });
            }
        }
        {
            if (saveButton!= null) {
                saveButton.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DateInfoActivity_ activity = DateInfoActivity_.this;
                        // An emoji is required. Without one, nothing is copied into dateInfo and
                        // the toast is the only effect.
                        if (TextUtils.isEmpty(activity.emojiView.getText().toString())) {
                            Toast.makeText(activity,
                                    "\u064a\u062c\u0628 \u0627\u062e\u062a\u064a\u0627\u0631 \u0627\u064a\u0642\u0648\u0646\u0629 \u0627\u0644\u0645\u0632\u0627\u062c \u0627\u0644\u0639\u0627\u0645 ",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // Every field is overwritten from the screen, so a view left empty
                            // clears the stored value instead of keeping an older one.
                            activity.dateInfo.setS_emojeId(activity.emojiView.getText().toString());
                            activity.dateInfo.setS_modesIds(activity.moodPicker.getSelectedMoodsText());
                            activity.dateInfo.setS_symphosis(activity.symptomPicker.getSelectedMoodsText());
                            activity.dateInfo.setS_tempreture(activity.temperatureView.getText().toString());
                            activity.dateInfo.setS_weight(activity.weightView.getText().toString());
                            activity.dateInfo.setS_food(activity.foodView.getText().toString());
                            activity.dateInfo.setS_note(activity.noteView.getText().toString());
                            // S_date keeps the raw key string, and L_date below holds the same day
                            // as milliseconds.
                            activity.dateInfo.setS_date(activity.dateKey);
                            // dateKey must be in a form DateTime accepts. L_date uses the
                            // device's current time zone, so the same key gives different
                            // milliseconds in different zones.
                            DateTime date = new DateTime(activity.dateKey);
                            activity.dateInfo.setL_date(date.getMilliseconds(TimeZone.getDefault()));
                            // hasData is true when at least one of the seven text fields is
                            // non-empty. TextUtils.isEmpty treats null and the empty string alike.
                            boolean hasData = !(TextUtils.isEmpty(activity.dateInfo.getS_emojeId())
                                    && TextUtils.isEmpty(activity.dateInfo.getS_modesIds())
                                    && TextUtils.isEmpty(activity.dateInfo.getS_symphosis())
                                    && TextUtils.isEmpty(activity.dateInfo.getS_tempreture())
                                    && TextUtils.isEmpty(activity.dateInfo.getS_weight())
                                    && TextUtils.isEmpty(activity.dateInfo.getS_food())
                                    && TextUtils.isEmpty(activity.dateInfo.getS_note()));
                            // createOrUpdate writes dateInfo as a new or existing row. On
                            // SQLException the emoji map update and the calendar redraw are both
                            // skipped.
                            try {
                                if (hasData) {
                                    ((MainApplication) activity.getApplication()).tDateDao.createOrUpdate(activity.dateInfo);
                                    Toast.makeText(activity,
                                            "\u062a\u0645 \u0627\u0644\u062d\u0641\u0638 \u0628\u0646\u062c\u0627\u062d",
                                            Toast.LENGTH_LONG).show();
                                    // After the write succeeds, the map returned by loadDateEmojis
                                    // gets the same date key and emoji id, so it matches the
                                    // stored row before the calendar redraws.
                                    MainApplication application = (MainApplication) activity.getApplication();
                                    String dateKey = activity.dateKey;
                                    String emojiId = activity.dateInfo.getS_emojeId();
                                    application.loadDateEmojis().put(dateKey, emojiId);
                                    // Redraws the shared calendar so it shows the new entry.
                                    CycleCalendar.getCalendarView().refreshView(true);
                                } else {
                                    Toast.makeText(activity,
                                            "\u0644\u0645 \u064a\u062a\u0645 \u0627\u0636\u0627\u0641\u0629 \u0628\u064a\u0627\u0646\u0627\u062a",
                                            Toast.LENGTH_LONG).show();
                                }
                            } catch (SQLException e) {
                                Toast.makeText(activity,
                                        "\u062d\u062f\u062b\u062a \u0645\u0634\u0643\u0644\u0629 \u0623\u062b\u0646\u0627\u0621 \u0627\u0644\u062d\u0641\u0638 , \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0644\u062a\u0623\u0643\u062f \u0645\u0646 \u062a\u0639\u0628\u0626\u0629 \u0627\u0644\u0628\u064a\u0627\u0646\u0627\u062a \u0628\u0634\u0643\u0644 \u0635\u062d\u064a\u062d.",
                                        Toast.LENGTH_LONG).show();
                                // The failure is only logged, and the activity stays open with its
                                // values intact.
                                e.printStackTrace();
                            }
                        }
                    }

                });
            }
        }
        // This runs after the fields and listeners are bound, so it can fill the views that were
        // just found.
        populateViews();
        populateViews();
    }

    /**
     * When extras or a key are absent, dateKey and title keep whatever value they already had.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mSelectedDate")) {
                dateKey = extras_.getString("mSelectedDate");
            }
            if (extras_.containsKey("mTitleDate")) {
                title = extras_.getString("mTitleDate");
            }
            if (extras_.containsKey("ACTION")) {
                extras_.getString("ACTION");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading keeps dateKey and title in line with the newest intent. Views that are
        // already shown are not refilled here.
        readIntentExtras();
    }

    public static final int NO_FLAGS = 0;

    /**
     * A fluent builder that writes the same extra keys that readIntentExtras looks for.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<DateInfoActivity_ .IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, DateInfoActivity_.class);
        }

        /**
         * This value becomes dateKey. Save passes it to date4j's DateTime, so it has to be a date
         * string that library can read.
         */
        public DateInfoActivity_ .IntentBuilder_ withSelectedDate(String selectedDate) {
            return super.extra("mSelectedDate", selectedDate);
        }

        /**
         * This value becomes the title field.
         */
        public DateInfoActivity_ .IntentBuilder_ withTitleDate(String titleDate) {
            return super.extra("mTitleDate", titleDate);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result. Any other context starts the screen normally,
            // and requestCode is then ignored.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
