/*
 * Helpers shared by the account tests: checking credentials against the server, driving the image
 * sheet through pick and crop, writing sample pictures, and tapping views in dialogs and lists.
 * Pick and crop is the longest path. It taps the opener, picks through the sheet and answers with
 * a generated PNG. It then runs the real crop activity with file streams registered on the shadow
 * content resolver, and hands its result back to the screen. Helpers call idle after each tap, so
 * posted work and fragment transactions run before the next lookup.
 */
package cc.bridenex.community.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import account.avatar.UserImageEditDialog;

import cc.bridenex.community.CommunityTestBase;
import cc.bridenex.rosycalc.R;

import com.alibaba.fastjson.JSONObject;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Users made through the stand-in's API, and the screens opened the way a user reaches them: the
 * community launcher, then the home screen and what it starts.
 */
public abstract class AccountTestBase extends CommunityTestBase {

    // the extensions a device knows, for the picked and cropped pictures
    @Before
    public void mimeTypes() {
        // Registered before every test because Robolectric resets shadow state between tests; png
        // is the picked file's type and jpg the crop's.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
    }

    /** Whether the stand-in accepts this email and password at login (the app sends the MD5). */
    protected boolean canLogIn(String email, String password) throws Exception {
        // The s_udid value is a fixed marker for this check, and status.success in the reply is
        // the answer, so a rejected login gives false.
        JSONObject reply = send(null, "/users/login", "s_email=" + enc(email) + "&s_password=" + md5(password) + "&s_udid=check");
        return reply.getJSONObject("status").getBooleanValue("success");
    }

    /**
     * Picks a picture of this color in the image sheet the view opens, crops it in the crop
     * screen, and gives the crop back to the screen; returns the cropped file.
     */
    protected static File pickAndCrop(FragmentActivity activity, View opener, int color) throws Exception {
        // Idles after the tap so the sheet fragment exists before imageSheet looks it up.
        opener.performClick();
        idle();
        imageSheet(activity).getView().findViewById(R.id.pick).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with a file uri of a fresh single-colour PNG, as a picker returns a
        // chosen image.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(activity, color))));
        idle();

        // The screen must react to the pick by starting the crop activity.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // Without "--add-opens java.base/java.io" the JVM keeps Robolectric from opening file uris
        // through the content resolver's file descriptors; the crop screen gets plain file streams.
        fileStreams(crop.getParcelableExtra("com.yalantis.ucrop.InputUri"), crop.getParcelableExtra("com.yalantis.ucrop.OutputUri"));
        // The real crop activity is built from that intent, and its confirm control, shown as a
        // check mark, is then clicked.
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        idle();
        clickText(cropScreen.getWindow().getDecorView(), "\u2713");
        assertTrue(cropScreen.isFinishing());
        ShadowActivity cropShadow = shadowOf(cropScreen);
        // If the crop failed with RESULT_ERROR, the assertion message carries UCrop's error from
        // the result intent.
        assertEquals("crop: " + (cropShadow.getResultCode() == UCrop.RESULT_ERROR ? UCrop.getError(cropShadow.getResultIntent()) : ""),
                Activity.RESULT_OK, cropShadow.getResultCode());
        // Hands the crop's own result code and intent back to the calling screen, as the system
        // would.
        shadow.receiveResult(crop, cropShadow.getResultCode(), cropShadow.getResultIntent());
        idle();
        // The returned file is the output uri taken from the crop's result.
        Uri cropped = cropShadow.getResultIntent().getParcelableExtra("com.yalantis.ucrop.OutputUri");
        return new File(cropped.getPath());
    }

    /** The image sheet the screen shows. */
    protected static UserImageEditDialog imageSheet(FragmentActivity activity) {
        // Keeps the last matching fragment if several exist, and fails when none is shown.
        UserImageEditDialog sheet = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserImageEditDialog) sheet = (UserImageEditDialog) f;
        }
        assertNotNull("no image sheet", sheet);
        return sheet;
    }

    /**
     * Registers suppliers that open the paths of the given file uris directly. An IOException is
     * wrapped in UncheckedIOException because the supplier lambdas cannot throw checked
     * exceptions.
     */
    private static void fileStreams(Uri in, Uri out) {
        ShadowContentResolver resolver = shadowOf(ApplicationProvider.getApplicationContext().getContentResolver());
        resolver.registerInputStreamSupplier(in, () -> {
            try {
                return new FileInputStream(in.getPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        resolver.registerOutputStreamSupplier(out, () -> {
            try {
                return new FileOutputStream(out.getPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** A 40x40 PNG of one color in the app's cache folder. */
    protected static File picture(Activity activity, int color) throws Exception {
        // The file name carries the colour in hex, so each colour gets its own file and a repeat
        // pick overwrites it; Color.RED gives picked-ffff0000.png.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), "picked-" + Integer.toHexString(color) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the picked picture is exactly the colour; only the crop's JPEG
            // adds error.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the first view under root showing this text. */
    protected static void clickText(View root, String text) {
        View view = findText(root, text, false);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        // Idles so anything the tap started has run before returning.
        idle();
    }

    /** Taps the entry with this label in the list of the dialog fragment. */
    protected static void pickInList(DialogFragment dialog, String label) {
        // Takes the dialog's window decor and searches it for the first ListView.
        Dialog window = dialog.getDialog();
        ListView list = findList(window.getWindow().getDecorView());
        // Lays the list out 480 wide and up to 4000 tall so that its rows become children,
        // starting at the first entry; getChildAt(i) is then the row for position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are compared with equals against the adapter's items, so the items must be
            // the label strings themselves.
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // Reaching here means no item equalled the label.
        throw new AssertionError("no entry " + label);
    }

    /**
     * Searches depth first and returns the first ListView in child order, or null when the tree
     * has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
