/*
 * Shows one user as a row of a bindable list and offers actions on it. bind copies a TUser's
 * fields into child views and remembers the user's id, which both handlers then use. A tap opens
 * that user's profile. A long press works only for a logged-in admin and offers a device-info
 * request or a ban confirmation. UserCellView_ fills in the child view fields after inflation, so
 * bind needs them in place first.
 */
package cc.bridenex.community.modules.user;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.BaseActivity;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.rosycalc.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.Utils.TimeAgo;
import com.mellevia.recycleview.BindableItem;

import app.util.AppUtils;

import java.util.HashMap;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class UserCellView extends RelativeLayout implements View.OnLongClickListener, BindableItem,
        View.OnClickListener {
    @ViewById(R.id.IMG_picture)
    SimpleDraweeView avatar;

    @ViewById(R.id.TXT_owner_name)
    TextView ownerName;

    @ViewById(R.id.TXT_title)
    TextView title;

    @ViewById(R.id.TXT_date)
    TextView dateView;

    @ViewById(R.id.TXT_comment_count)
    TextView commentCountView;

    @ViewById(R.id.TXT_view_count)
    TextView viewCountView;

    @ViewById(R.id.verify)
    ImageView verifiedIcon;

    @ViewById(R.id.close)
    TextView closeLabel;

    @ViewById(R.id.email)
    TextView emailView;

    /**
     * Shared by every bind call of this cell to format the registration time; init creates it.
     */
    TimeAgo timeAgo;
    /**
     * Id of the last bound user, 0 until bind runs; both click handlers read it.
     */
    long userId;

    public final static int defaultValue;

    static {
        defaultValue = 0;
    }

    public UserCellView(Context context) {
        super(context);
        init();
    }

    public UserCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Makes the cell its own click and long-click listener, so the whole row reacts.
     */
    private void init() {
        if (timeAgo == null) {
            timeAgo = new TimeAgo(getContext());
        }
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bind(Object item, int position) {
        // The item must be a TUser, or the cast throws ClassCastException; position is not used.
        TUser user = (TUser) item;

        //set Avatar
        avatar.setImageURI(user.getImgIcon());
        ownerName.setText(user.getS_nickname());

        // A disabled user's line starts with a red HTML font tag. In every case a space and the
        // connection text follow, and the whole string is parsed as HTML, so an enabled user's
        // line begins with a space.
        String disabled = "";
        if (!user.isB_enabled()) {
            disabled = "<font color='#EA4741'>(محظورة)</font>";
        }
        String connection = AppUtils.newBuilder(disabled).append(" ")
                .append(user.getConnection(getContext()))
                .toString();
        title.setText(Html.fromHtml(connection));

        user.getPk_i_id();

        dateView.setText(AppUtils.newBuilder("تاريخ التسجيل: ").append(user.getTimeModifiedTxt(getContext(), timeAgo)).toString());
        // The counts become text by concatenation with ""; viewCountView shows the topics count.
        commentCountView.setText(user.getI_comments_count() + "");
        viewCountView.setText(user.getI_topics_count() + "");

        // Both branches set a value, and an empty email gets "---", so a reused cell never keeps
        // the previous user's values.
        if (user.isB_verified()) {
            verifiedIcon.setVisibility(VISIBLE);
        } else {
            verifiedIcon.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(user.getS_email())) {
            emailView.setText("---");
        } else {
            emailView.setText(user.getS_email());
        }
        userId = user.getPk_i_id();
    }

    @Override
    public void onClick(View v) {
        // Opens the profile for userId as of the last bind.
        new OtherUserProfileActivity_.IntentBuilder_(getContext())
                .withUserId(userId)
                .start();
    }

    @Override
    public boolean onLongClick(View v) {
        // Only a logged-in admin gets the menu, and the long press is then consumed; for anyone
        // else, returning false leaves the press unhandled.
        if (UserSession.isLoggedIn() && UserSession.currentUser() != null
                && UserSession.currentUser().isB_admin()) {
            final CharSequence[] items = {"معلومات الجهاز", "حظر الشخص"};
            AlertDialog.Builder handlerAlertDialog = new AlertDialog.Builder(getContext());
            handlerAlertDialog.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 requests device info; any other index, which with two items means
                    // item 1, leads to the ban confirmation.
                    if (which == 0) {
                        dialog.dismiss();
                        final long tid = userId;
                        // The request map carries the user id under "i_user_id".
                        HashMap<String, Object> stringObjectMap = new HashMap<>();
                        stringObjectMap.put("i_user_id", tid);

                        ((BaseActivity) getContext()).showProgress("جاري الارسال...");

                        // getContext() is cast to BaseActivity without a check here, so this path
                        // needs the cell to sit in a BaseActivity. DeviceInfoRequestListener
                        // receives this cell and the captured id.
                        ApiClientFactory.create(UsersController.class)
                                .getUserDevice(((BaseActivity) getContext()).getSpiceManager(),
                                        stringObjectMap,
                                        new DeviceInfoRequestListener(UserCellView.this, tid));

                    } else {
                        dialog.dismiss();
                        // Captured now, so a rebind of this cell before OK cannot change the user.
                        final long tid = userId;
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("هل تريد حقا حظر/فك حظر هذا الشخص؟");
                        builder.setMessage(null);
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Unlike the device-info path, this step checks the context type
                                // and does nothing if the context is not a BaseActivity.
                                if (getContext() instanceof BaseActivity) {
                                    ((BaseActivity) getContext()).showBanDialog(tid);
                                }
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            });
            AlertDialog handlerDialog = handlerAlertDialog.create();
            handlerDialog.show();
            return true;
        }
        return false;
    }
}
