/*
 * Shows one calendar day's entry (emoji, moods, symptoms, temperature, weight, food and note) and
 * lets picker dialogs change what is shown. The constructor fills the shared static emoji, mood
 * and symptom lists. onCreate loads the day's record by the dateKey extra, or starts a blank one,
 * and builds the picker dialogs whose listeners feed the set* methods. populateViews then restores
 * each stored field through those same set* methods. Moods and symptoms travel as positions in
 * moodList and symptomList, so the order of those lists is part of the saved data.
 */
package cc.bridenex.rosycalc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.base.BaseActivity;
import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.MainApplication;
import cc.bridenex.rosycalc.db.TDateInfoModel;
import cc.bridenex.rosycalc.fragments.EmojiGridDialogFragment;
import cc.bridenex.rosycalc.fragments.EmojiGridDialogFragmentAnnotated;
import cc.bridenex.rosycalc.fragments.MoodDialogFragment;
import cc.bridenex.rosycalc.fragments.MoodDialogFragmentAnnotated;
import cc.bridenex.rosycalc.fragments.SymptomDialogFragment;
import cc.bridenex.rosycalc.fragments.SymptomDialogFragmentAnnotated;
import cc.bridenex.rosycalc.fragments.TextInputDialogFragment;
import cc.bridenex.rosycalc.fragments.TextInputDialogFragmentAnnotated;
import cc.bridenex.rosycalc.utils.GeneralUtils;

import java.util.LinkedList;
import java.util.List;

import nl.v.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.info_activity)
public class DayInfoActivity extends BaseActivity {
    /**
     * Static, so every instance shares these lists. The constructor clears and refills each one,
     * so creating another activity does not append duplicates. A position in a list is the id used
     * for that choice.
     */
    public static List<String> emojiList = new LinkedList<>();
    public static List<MoodItem> moodList = new LinkedList<>();
    public static List<SymptomItem> symptomList = new LinkedList<>();

    @ViewById(R.id.global_mood)
    protected TextView moodTextView;
    @ViewById(R.id.sympho)
    protected TextView symptomTextView;
    @Extra
    protected String title;
    @Extra
    protected String dateKey;
    @ViewById(R.id.tip)
    protected ImageButton tipButton;
    @ViewById(R.id.back)
    protected ImageButton backButton;
    @ViewById(R.id.toolbar_settings)
    protected ImageButton settingsButton;
    @ViewById(R.id.title)
    protected TextView titleView;
    @ViewById(R.id.note)
    protected TextView noteView;
    @ViewById(R.id.food)
    protected TextView foodView;
    @ViewById(R.id.weight)
    protected TextView weightView;
    @ViewById(R.id.temp)
    protected TextView temperatureView;
    @ViewById(R.id.emojval)
    protected TextView emojiView;
    @ViewById(R.id.addEmoj)
    protected TextView addEmojiView;
    @ViewById(R.id.cancel)
    protected TextView cancelView;

    /**
     * Built in onCreate. populateViews uses moodPicker and symptomPicker to preselect stored
     * choices, so it depends on onCreate having run first.
     */
    EmojiGridDialogFragment emojiPicker;
    MoodDialogFragment moodPicker;
    SymptomDialogFragment symptomPicker;
    TextInputDialogFragment foodInput;
    TextInputDialogFragment noteInput;

    /**
     * Holds the record for dateKey, or a new blank one when none was found. It stays null when
     * dateKey is empty, and populateViews then skips restoring.
     */
    TDateInfoModel dateInfo;
    /**
     * True only when onCreate found a stored record. It decides the cancel view's label.
     */
    boolean isExisting;

    /**
     * Inner class pairing a display label with a drawable resource id. Its position in symptomList
     * is its id.
     */
    public class SymptomItem {
        public int iconRes;
        public String label;

        public SymptomItem(String label, int iconRes) {
            this.iconRes = iconRes;
            this.label = label;
        }
    }

    /**
     * Inner class pairing a display label with a drawable resource id. Its position in moodList is
     * its id.
     */
    public class MoodItem {
        public int iconRes;
        public String label;

        public MoodItem(String label, int iconRes) {
            this.iconRes = iconRes;
            this.label = label;
        }
    }

    public DayInfoActivity() {
        emojiList.clear();
        // Emoji code points offered by the picker, followed by a "remove" mark (U+2716)
        for (int val = 128_513; val < 128_591; val++) {
            emojiList.add(new String(Character.toChars(val)));
        }
        // The loop's upper bound is exclusive, so 128513 to 128590 gives 78 emojis at indices 0 to
        // 77. This mark is added last at index 78, for 79 entries in all.
        emojiList.add(new String(Character.toChars(10006)));

        // Holds 28 moods at indices 0 to 27. Stored mood ids index into this order, so inserting
        // or reordering entries changes how saved days read back.
        moodList.clear();
        moodList.add(new MoodItem("غضبانة", R.drawable.angry));
        moodList.add(new MoodItem("محتارة", R.drawable.anxious));
        moodList.add(new MoodItem("خجلانة", R.drawable.ashamed));
        moodList.add(new MoodItem("مكتئبة", R.drawable.depressed));
        moodList.add(new MoodItem("خائبة الامل", R.drawable.disappointed));
        moodList.add(new MoodItem("منفعلة", R.drawable.excited));
        moodList.add(new MoodItem("منهكة", R.drawable.exhausted));
        moodList.add(new MoodItem("محبطة", R.drawable.frustrated));
        moodList.add(new MoodItem("سعيدة", R.drawable.hopeful));
        moodList.add(new MoodItem("غير مبالية", R.drawable.indifferent));
        moodList.add(new MoodItem("غيورة", R.drawable.jealous));
        moodList.add(new MoodItem("وحيدة", R.drawable.lonely));
        moodList.add(new MoodItem("طبيعي", R.drawable.normal));
        moodList.add(new MoodItem("مذعورة", R.drawable.panicky));
        moodList.add(new MoodItem("مطمأنة", R.drawable.peaceful));
        moodList.add(new MoodItem("فخورة", R.drawable.proud));
        moodList.add(new MoodItem("مسترخية", R.drawable.relaxed));
        moodList.add(new MoodItem("حزينة", R.drawable.sad));
        moodList.add(new MoodItem("مصدومة", R.drawable.shock));
        moodList.add(new MoodItem("نعسة", R.drawable.sleepy));
        moodList.add(new MoodItem("واثقة", R.drawable.smug));
        moodList.add(new MoodItem("مرهقة", R.drawable.stressed));
        moodList.add(new MoodItem("متفاجأة", R.drawable.stunned));
        moodList.add(new MoodItem("مندهشة", R.drawable.surprised));
        moodList.add(new MoodItem("متوترة", R.drawable.tense));
        moodList.add(new MoodItem("معذبة", R.drawable.tormented));
        moodList.add(new MoodItem("مستعجبة", R.drawable.weird));
        moodList.add(new MoodItem("قلقة", R.drawable.worried));

        // Holds 23 symptoms at indices 0 to 22. The same ordering rule as moodList applies.
        symptomList.clear();
        symptomList.add(new SymptomItem("مغص", R.drawable.acramps));
        symptomList.add(new SymptomItem("آلام الظهر", R.drawable.backache));
        symptomList.add(new SymptomItem("نزيف", R.drawable.bleeding));
        symptomList.add(new SymptomItem("الانتفاخ", R.drawable.bloating));
        symptomList.add(new SymptomItem("حساسية", R.drawable.sensitivity));
        symptomList.add(new SymptomItem("قشعريرة", R.drawable.chills));
        symptomList.add(new SymptomItem("مخاط", R.drawable.cmucus));
        symptomList.add(new SymptomItem("الإمساك", R.drawable.constipation));
        symptomList.add(new SymptomItem("حب الشباب", R.drawable.acne));
        symptomList.add(new SymptomItem("إسهال", R.drawable.diarrhea));
        symptomList.add(new SymptomItem("دوخة", R.drawable.dizziness));
        symptomList.add(new SymptomItem("سوء الهضم", R.drawable.dyspepsia));
        symptomList.add(new SymptomItem("تعب", R.drawable.fatigue));
        symptomList.add(new SymptomItem("غازات", R.drawable.gas));
        symptomList.add(new SymptomItem("صداع", R.drawable.headaches));
        symptomList.add(new SymptomItem("حمة", R.drawable.fever));
        symptomList.add(new SymptomItem("الأرق", R.drawable.insomnia));
        symptomList.add(new SymptomItem("عطش", R.drawable.thirsty));
        symptomList.add(new SymptomItem("تقلصات عضلية", R.drawable.pain));
        symptomList.add(new SymptomItem("غثيان", R.drawable.queasiness));
        symptomList.add(new SymptomItem("الطفح الجلدي", R.drawable.ashes));
        symptomList.add(new SymptomItem("ارتفاع ضغط", R.drawable.stress));
        symptomList.add(new SymptomItem("اجهاد", R.drawable.tension));

        isExisting = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With AndroidAnnotations, the @Extra fields are injected before this body runs. An empty
        // key only shows an error toast and leaves dateInfo null, but the pickers below are still
        // built.
        if (TextUtils.isEmpty(dateKey)) {
            Toast.makeText(BaseApplication.appContext, "حدث خطأ في جلب البيانات الرجاء , حاولي مرة اخرى", Toast.LENGTH_LONG).show();
        } else {
            // Looks the day up through the application's DAO. A null result means no entry yet, so
            // a blank model is used and isExisting stays false.
            dateInfo = TDateInfoModel.getDate(((MainApplication) getApplication()).tDateDao, dateKey);
            if (dateInfo == null) {
                isExisting = false;
                dateInfo = new TDateInfoModel();
            } else {
                isExisting = true;
            }
        }

        // Each dialog is built once per activity. The two text-input dialogs are separate
        // instances, so food and note keep their own listeners.
        emojiPicker = new EmojiGridDialogFragmentAnnotated.EmojiGridDialogFragmentBuilder().createFragment();
        moodPicker = new MoodDialogFragmentAnnotated.MoodDialogFragmentBuilder().createFragment();
        symptomPicker = new SymptomDialogFragmentAnnotated.SymptomDialogFragmentBuilder().buildDialog();
        foodInput = new TextInputDialogFragmentAnnotated.TextInputDialogFragmentBuilder().build();
        noteInput = new TextInputDialogFragmentAnnotated.TextInputDialogFragmentBuilder().build();

        // A tap on an emoji updates the view and closes the grid. The null and isShowing checks
        // keep dismiss from running when the dialog is gone or hidden.
        emojiPicker.setListener(new EmojiGridDialogFragment.EmojiSelectionListener() {
            @Override
            public void onEmojiSelected(String emoji) {
                setEmoji(emoji);

                if (emojiPicker != null && emojiPicker.getDialog() != null && emojiPicker.getDialog().isShowing()) {
                    emojiPicker.dismiss();
                }
            }
        });
        // Receives the chosen mood indices, which setMoods turns into labels.
        moodPicker.setListener(new MoodDialogFragment.OnMoodsChangedListener() {
            @Override
            public void onMoodsChanged(List<Integer> moods) {
                setMoods(moods);
            }
        });
        // Receives symptom indices, which setSymptoms maps through symptomList.
        symptomPicker.setSelectionListener(new SymptomDialogFragment.SelectionListener() {
            @Override
            public void onMoodsSelected(List<Integer> moods) {
                setSymptoms(moods);
            }
        });
        // Cancel leaves the current food text as it is.
        foodInput.setListener(new TextInputDialogFragment.TextInputListener() {
            @Override
            public void onConfirm(String text) {
                setFood(text);
            }

            @Override
            public void onCancel() {
            }
        });
        // Confirm passes the text to setNote; cancel leaves the shown note unchanged.
        noteInput.setListener(new TextInputDialogFragment.TextInputListener() {
            @Override
            public void onConfirm(String text) {
                setNote(text);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * With AndroidAnnotations this runs once the layout's views are bound, after onCreate, so
     * dateInfo and the pickers are ready. Only the back button stays visible in the toolbar.
     */
    @AfterViews
    protected void populateViews() {
        tipButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.GONE);

        titleView.setText(title);

        // Each non-empty stored field goes through the same setter the pickers use, so restored
        // and freshly picked values display the same way.
        if (this.dateInfo != null) {
            if (!TextUtils.isEmpty(this.dateInfo.getS_emojeId()))
                setEmoji(this.dateInfo.getS_emojeId());
            if (!TextUtils.isEmpty(this.dateInfo.getS_modesIds())) {
                // The stored text is split on ',' into indices. They go to the picker to preselect
                // them and to setMoods for the label.
                List<Integer> moods = GeneralUtils.parseIntList(this.dateInfo.getS_modesIds(), ",");
                moodPicker.setSelectedMoods(moods);
                setMoods(moods);
            }
            if (!TextUtils.isEmpty(this.dateInfo.getS_symphosis())) {
                // Handled the same way as moods, but with the symptom picker and setSymptoms.
                List<Integer> moods = GeneralUtils.parseIntList(this.dateInfo.getS_symphosis(), ",");
                symptomPicker.setSelectedMoods(moods);
                setSymptoms(moods);
            }
            if (!TextUtils.isEmpty(this.dateInfo.getS_tempreture()))
                setTemperature(this.dateInfo.getS_tempreture());
            if (!TextUtils.isEmpty(this.dateInfo.getS_weight()))
                setWeight(this.dateInfo.getS_weight());
            if (!TextUtils.isEmpty(this.dateInfo.getS_food()))
                setFood(this.dateInfo.getS_food());
            if (!TextUtils.isEmpty(this.dateInfo.getS_note()))
                setNote(this.dateInfo.getS_note());
        }

        // The label differs between a stored record and a new one.
        if (isExisting)
            cancelView.setText("حذف");
        else
            cancelView.setText("تجاهل");
    }

    /**
     * An empty emoji hides the emoji view and puts the add icon on top of addEmojiView. A
     * non-empty one shows the emoji and removes the icon, so only one of the two is visible.
     */
    private void setEmoji(String emoji) {
        if (TextUtils.isEmpty(emoji)) {
            emojiView.setText("");
            emojiView.setVisibility(View.GONE);
            addEmojiView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_add, 0, 0);

        } else {
            emojiView.setText(emoji);
            emojiView.setVisibility(View.VISIBLE);
            addEmojiView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Joins the labels of the given indices with ", " and strips the trailing separator. For
     * example, [0, 12] gives the labels of moodList entries 0 and 12 separated by ", ". Each index
     * must lie in 0..27, or moodList.get throws IndexOutOfBoundsException. A null or empty list
     * hides the view.
     */
    private void setMoods(List<Integer> moods) {
        String txt = "";
        if (moods == null || moods.isEmpty()) {
            moodTextView.setText("");
            moodTextView.setVisibility(View.GONE);
        } else {
            moodTextView.setVisibility(View.VISIBLE);
            for (Integer m : moods) {
                MoodItem mi = moodList.get(m);
                txt = txt + mi.label + ", ";
            }
            if (txt.endsWith(", "))
                txt = txt.substring(0, txt.length() - 2);
            moodTextView.setText(txt);
        }
    }

    /**
     * A null or empty value hides and clears the view; otherwise the trimmed text is shown.
     */
    private void setFood(String food) {
        if (TextUtils.isEmpty(food)) {
            foodView.setVisibility(View.GONE);
            foodView.setText("");
        } else {
            foodView.setVisibility(View.VISIBLE);
            foodView.setText(food.trim());
        }
    }

    /**
     * A note that is blank after trimming hides and clears the view.
     */
    private void setNote(String note) {
        if (TextUtils.isEmpty(note.trim())) {
            noteView.setVisibility(View.GONE);
            noteView.setText("");
        } else {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(note.trim());
        }
    }

    /**
     * Joins labels the same way as setMoods but over symptomList, so indices must lie in 0..22.
     */
    private void setSymptoms(List<Integer> moods) {

        String txt = "";
        if (moods == null || moods.isEmpty()) {
            symptomTextView.setText("");
            symptomTextView.setVisibility(View.GONE);
        } else {
            symptomTextView.setVisibility(View.VISIBLE);
            for (Integer m : moods) {
                SymptomItem mi = symptomList.get(m);
                txt = txt + mi.label + ", ";
            }
            if (txt.endsWith(", "))
                txt = txt.substring(0, txt.length() - 2);
            symptomTextView.setText(txt);
        }
    }

    /**
     * Package-private and final so TemperaturePickerListener in this package can call it. A blank
     * value hides the view without clearing its text; otherwise the trimmed value is shown.
     */
    final void setTemperature(String temperature) {
        if (temperature != null && TextUtils.isEmpty(temperature.trim())) {
            temperatureView.setVisibility(View.GONE);
        } else {
            temperatureView.setVisibility(View.VISIBLE);
            temperatureView.setText(temperature.trim());
        }
    }

    /**
     * Package-private and final so WeightPickerListener can call it. A blank value hides the view
     * without clearing its text; otherwise the trimmed value is shown.
     */
    final void setWeight(String weight) {
        if (weight != null && TextUtils.isEmpty(weight.trim())) {
            weightView.setVisibility(View.GONE);
        } else {
            weightView.setVisibility(View.VISIBLE);
            weightView.setText(weight.trim());
        }
    }
}
