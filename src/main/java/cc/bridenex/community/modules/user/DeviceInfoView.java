/*
 * A LinearLayout that fills a set of text views with one user's account details and one device's
 * client details. The text view fields are assigned by DeviceInfoView_ once inflation finishes, so
 * bindInfo is only usable after that point. Either argument to bindInfo may be null, and the views
 * for that half are then left as they were.
 */
package cc.bridenex.community.modules.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.bridenex.community.db.tables.TDevice;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.rosycalc.R;

import app.util.AppUtils;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class DeviceInfoView extends LinearLayout {

    public DeviceInfoView(Context context) {
        super(context);
    }

    public DeviceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @ViewById(R.id.name)
    TextView nameText;
    @ViewById(R.id.version_name)
    TextView versionNameText;
    @ViewById(R.id.device_type)
    TextView deviceTypeText;
    @ViewById(R.id.os_number)
    TextView osNumberText;
    @ViewById(R.id.timezone)
    TextView timezoneText;
    @ViewById(R.id.registerDate)
    TextView registerDateText;
    @ViewById(R.id.user_type)
    TextView userTypeText;
    @ViewById(R.id.topic_count)
    TextView topicCountText;
    @ViewById(R.id.comment_count)
    TextView commentCountText;
    @ViewById(R.id.platform_name)
    TextView platformNameText;
    @ViewById(R.id.language)
    TextView languageText;
    @ViewById(R.id.other)
    TextView otherText;

    public void bindInfo(TUser user, TDevice device) {
        if (device != null) {
            // Concatenating with "" turns the value into text. A null version therefore shows as
            // the literal "null", not as a blank.
            versionNameText.setText(device.getS_client_version_name() + "");
            deviceTypeText.setText(device.getS_client_platform_name());
            osNumberText.setText(device.getS_client_platform_version());
            // The model name goes through URLDecoder only when it is non-empty, so "Model%20X"
            // shows as "Model X". An empty or null name shows as blank instead of reaching the
            // decoder.
            platformNameText.setText(TextUtils.isEmpty(device.getS_model_name()) ? "" : URLDecoder.decode(device.getS_model_name()));
            timezoneText.setText(device.getS_timezone_name());
            languageText.setText(device.getS_locale());
            otherText.setText(AppUtils.newBuilder("\n").append(device.getS_others()).append(" \n").toString());
        }

        if (user != null){
            // Shows the nickname followed by the numeric id, for example "sam (42)".
            nameText.setText(user.getS_nickname() + " (" + user.getPk_i_id()+")");
            // A fixed English locale keeps month names and the AM/PM marker in English whatever
            // the device language. The pattern's hh is a 12-hour clock, so 15:07 shows as 03:07
            // PM. A new formatter is built on each call.
            registerDateText.setText(new SimpleDateFormat("MMM dd, yyyy hh:mm aaa", Locale.ENGLISH).format(user.getDt_created_date()));
            // The role label is chosen by the admin flag. The disabled suffix is appended only
            // when the account is not enabled, so an enabled account shows the role label alone.
            userTypeText.setText((user.isB_admin()? "مشرف" : "عادي") + (user.isB_enabled()? "" : "- معطل" ));
            // Counts are turned into text by concatenation, so 0 shows as "0".
            topicCountText.setText(user.getI_topics_count() + "");
            commentCountText.setText(user.getI_comments_count() + "");
        }
    }
}
