/*
 * Provides a profile editing screen that fills its views from a stored TUser and asks for
 * confirmation before leaving with unsaved edits. onAfterCreate resolves the user, either from the
 * session or from Realm by userId, ends the screen if none is found, and loads the enabled
 * countries into the picker dialog. onInitViews styles the country field, adds text watchers that
 * copy the name and status inputs into the header, then calls populateFields. populateFields reads
 * user and countries, so both must already be set when it runs. The image listeners and the
 * country picker record edits in avatarUri, coverUri, countryId and the changed flags, and
 * confirmExit compares these with the stored user.
 */
package cc.bridenex.community.modules.user;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import cc.bridenex.community.db.tables.TCountry;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.BaseApplication;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.Helpers.RealmHelper;

import app.util.AppUtils;
import app.picker.country.dialog.CountryPickerDialog;
import app.callback.ResultListener;
import app.model.Record;
import app.ui.BaseActivity;

import io.realm.Realm;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.user_edit_profile)
public class EditProfileActivity extends BaseActivity {

    /**
     * Primary key used for the Realm lookup when isCurrentUser is false; otherwise it is not read.
     */
    @Extra
    long userId;

    @ViewById(R.id.bg)
    SimpleDraweeView coverView;

    @ViewById(R.id.avatar)
    SimpleDraweeView avatarView;

    @ViewById(R.id.userCountry)
    TextView countryView;

    @ViewById(R.id.editpass)
    TextView editPasswordView;

    @ViewById(R.id.user_name)
    TextView nameView;

    @ViewById(R.id.statusSpinner)
    TextView statusSpinnerView;

    @ViewById(R.id.userStatus)
    TextView statusView;

    @ViewById(R.id.EDT_email)
    EditText emailInput;

    @ViewById(R.id.EDT_Name)
    EditText nameInput;

    @ViewById(R.id.EDT_counry)
    TextView countryInput;

    @ViewById(R.id.EDT_other_status)
    AppCompatAutoCompleteTextView otherStatusInput;

    @ViewById(R.id.statusInput)
    View statusInputView;


    /**
     * When true, the user comes from the session and userId is ignored.
     */
    @Extra
    boolean isCurrentUser;
    /**
     * Stored profile that edits are compared against; UserSaveTransaction replaces it with the
     * server's copy after a successful save.
     */
    TUser user;

    /**
     * URIs of the images currently shown, null after a delete. They are set by populateFields and
     * by the two pick listeners.
     */
    Uri coverUri, avatarUri;
    /**
     * Selected nationality id. A value of 0 matches the leading Record that is added ahead of the
     * enabled countries.
     */
    long countryId;
    /**
     * Set on any crop or delete and cleared after a successful save; confirmExit counts either
     * flag as an unsaved change.
     */
    boolean coverChanged, avatarChanged;
    CountryPickerDialog countryDialog;
    /**
     * The same list object is handed to countryDialog and is searched by populateFields, so it is
     * refilled in place rather than replaced.
     */
    List<Record> countries;

    {
        // Runs during construction, before any lifecycle callback, so the dialog and the list
        // already exist when onAfterCreate attaches the listener and fills the countries. The
        // title comes from the application context because the activity has no context of its own
        // yet.
        String title = BaseApplication.appContext.getString(R.string.select_country);
        /** Create a new instance of CountryPickerDialog */
        countryDialog = new CountryPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", title);
        countryDialog.setArguments(bundle);
        countries = new LinkedList<>();
    }

    /**
     * Images are replaced only when the user has a stored name for them, so a user without one
     * keeps whatever the view already shows. countryId is reset from the user each time, so
     * calling this after a save drops any country pick that was not sent.
     */
    final void populateFields() {
        String cover = "";
        String avatar = "";
        // Tests the raw stored name but displays the value from getCover or getImgIcon. An empty
        // name leaves the string empty, and the view below is then left untouched.
        if (!TextUtils.isEmpty(user.getS_cover_photo())) {
            cover = user.getCover();
        }
        if (!TextUtils.isEmpty(user.getS_avatar())) {
            avatar = user.getImgIcon();
        }

        // An empty stored status leaves the input as it is instead of clearing it.
        if (!TextUtils.isEmpty(user.getI_status())) {
            otherStatusInput.setText(user.getI_status() + "");
        }
        if (!TextUtils.isEmpty(cover)) {
            coverUri = Uri.parse(cover);
            coverView.setImageURI(coverUri);

        }
        if (!TextUtils.isEmpty(avatar)) {
            avatarUri = Uri.parse(avatar);
            avatarView.setImageURI(avatarUri);
        }
        nameView.setText(user.getS_nickname());
        emailInput.setText(user.getS_email());
        nameInput.setText(user.getS_nickname());
        countryId = user.getFk_i_nationality_id();
        countryView.setText(user.getS_nationality_name());
        // Linear search that stops at the first Record with the id. With no match, for example a
        // disabled country left out of the list, countryInput keeps its current text.
        for (Record record : countries) {
            if (record.getId() == countryId) {
                if (countryInput!= null)
                    countryInput.setText(record.getLabel());
                break;
            }
        }
    }


    /**
     * Sends the back key through the same unsaved-changes check as the back button instead of
     * finishing at once.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * The watchers are added before populateFields so that loading the stored name and status into
     * the inputs also updates the header texts.
     */
    @Override
    protected void onInitViews() {
        Drawable iconDrawable;

        // Context.getDrawable(int) exists only from API 21; older devices use the Resources
        // method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconDrawable = getDrawable(R.drawable.ms__arrow);
        } else {
            iconDrawable = getResources().getDrawable(R.drawable.ms__arrow);
        }
        // mutate gives this drawable its own state, so the color filter does not tint other uses
        // of the same resource.
        iconDrawable = iconDrawable.mutate();
        iconDrawable.setColorFilter(0xFF333333, PorterDuff.Mode.SRC_IN);
        countryInput.setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null);

        String[] statusSuggestions = {"الحمد لله", "اللهم فرج همي", "أهلا وسهلا ", "هيا لنكون أصدقاء", "مرحبا في الجميع", "المصيبة ليس في ظلم الأشرار بل في صمت الأخيار", "الظلم في أي مكان يهدد العدالة في كل مكان", " الفضيلة هي الطريق الأقصر الى المجد", "كن نارا ولا تكن حريقا", "رأيك بنفسك أهم من رأي الآخرين فيك", "كلنا كالقمر له جانب مظلم", "من سب الناس بما فيه ... ذكرهم بمساويه", "حياء المرأة أشد جاذبية من جمالها", "البيوت السعيدة لا صوت لها", "من كثر كلامه كثرت آثامه", "النجاح رحلة وليس هدفاً .", "لن تستمتع بالسعادة إلا إذا تقاسمتها مع الآخرين", "أســعــد القلوب .. التي تنبض للآخرين"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, statusSuggestions);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the header name in step with the input; confirmExit compares this header
                // text, not the input, with the stored nickname.
                nameView.setText(nameInput.getText().toString());
            }
        });

        otherStatusInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                statusView.setText(otherStatusInput.getText().toString());
            }
        });

        populateFields();

    }

    @Override
    public boolean usesSpiceService() {
        return true;
    }

    @Override
    protected void onAfterCreate() {
        AppUtils.logEvent("EditProfile", "Add Topic", "event_screen");
        // The shared-element transitions need API 21 or later. FIT_XY is used for both entering
        // and returning, so the image scales the same way in each direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setSharedElementEnterTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_XY, ScalingUtils.ScaleType.FIT_XY));
            getWindow().setSharedElementReturnTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_XY, ScalingUtils.ScaleType.FIT_XY));

        }

        countryDialog.setResultListener(new ResultListener() {
            @Override
            public void onResult(String code, int id, String name) {
                // Both labels are updated so the header and the input agree. countryId is then
                // what confirmExit compares with the stored nationality id.
                if (countryInput != null)
                    countryInput.setText(name);
                if (countryView != null)
                    countryView.setText(name);
                countryId = id;
                countryDialog.dismiss();
            }
        });

        if (isCurrentUser) {
            user = UserSession.currentUser();
        } else {
            user = RealmHelper.realm.where(TUser.class).equalTo("pk_i_id", userId).findFirst();
        }

        // finish does not end this method, so the return stops the country query from running for
        // a screen that is closing.
        if (user == null) {
            Toast.makeText(this, "لم يتم التعرف على المستخدم", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Rebuilds countries in place. Clearing first stops repeated runs from adding duplicates,
        // then a Record with id 0 goes first and only enabled countries follow. Example: three
        // stored countries with one disabled give a list of three records, the leading one plus
        // two.
        RealmHelper.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                List<TCountry> res = realm.where(TCountry.class).findAll();
                if (res != null) {
                    countries.clear();
                    countries.add(new Record(0, "عدم الاظهار", "0"));
                    for (TCountry tCountry : res) {
                        if (tCountry.isB_enabled()) {
                            countries.add(new Record(tCountry.getPk_id(), tCountry.getS_name(), tCountry.getS_code()));
                        }
                    }
                }
                // Called even when the query result is null, in which case the dialog gets the
                // list as it already stood.
                countryDialog.setCountries(countries);
            }
        });

    }


    /**
     * Called by both the back button click and onBackPressed. Worked case: changing only the
     * name's letter case, such as abc to ABC, is not a change. Emptying the status input is not a
     * change either, because an empty input is skipped. Only the positive button finishes the
     * activity.
     */
    @Click(R.id.backBtn)
    protected void confirmExit() {
        // Counts as changed if an image was picked or deleted, if the header name differs
        // ignoring case, if a non-empty status input differs from the stored status ignoring case,
        // or if another country was picked.
        boolean hasChanged = avatarChanged || coverChanged || !user.getS_nickname().equalsIgnoreCase(nameView.getText().toString()) ||
                (!TextUtils.isEmpty(otherStatusInput.getText().toString()) && !otherStatusInput.getText().toString().equalsIgnoreCase(user.getI_status())) || user.getFk_i_nationality_id() != countryId;
        if (hasChanged) {
            AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
            builder.setMessage("هل تريدين الخروج بدون حفظ التغييرات ؟");
            builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // supportFinishAfterTransition plays the shared-element return transition
                    // where the platform supports it.
                    EditProfileActivity.this.supportFinishAfterTransition();
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("لا", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            EditProfileActivity.this.supportFinishAfterTransition();
        }
    }
}
