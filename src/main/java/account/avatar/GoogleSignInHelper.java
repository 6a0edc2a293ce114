/*
 * Wraps Google Sign-In for one activity. initialize stores the activity and callback and builds
 * the sign-in client. launchSignIn opens the sign-in screen with request code 9001.
 * handleSignInResult reads the returned intent and passes the account's ID token to the callback.
 * initialize must run first, because the other two methods use the fields it sets. Failures are
 * shown to the user as long toasts on the stored activity.
 */
package account.avatar;

import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.ui.BaseActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

public class GoogleSignInHelper implements GoogleApiClient.OnConnectionFailedListener {

    BaseActivity activity;
    GoogleSignInClient signInClient;
    SignInCallback callback;

    public void launchSignIn() {
        try {
            // If initialize was never called or failed, signInClient is null; the resulting
            // exception lands in the catch below and only the toast appears.
            Intent signInIntent = signInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, 9001);
        }catch (Exception e){
            Toast.makeText(activity,"يبدو أن هناك مشكلة في التسجيل," +
                    "أغلقى التطبيق ثم حاولى مرة أخرى",Toast.LENGTH_LONG).show();
        }
    }

    public void handleSignInResult(Intent data) {

        // A null intent returns here without calling the callback and without showing a toast.
        if (data==null) return;
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult throws ApiException when sign-in did not succeed, which sends control to
            // the error toast instead of the callback.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String token = account.getIdToken();
            // The token goes to the callback only when one was registered; without a callback a
            // successful sign-in has no effect.
            if (callback != null) callback.onSuccess(token);
        } catch (ApiException e) {
            e.printStackTrace();
            Toast.makeText(activity, "حدث خطأ أثناء التسجيل",  Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Any exception while building the client is only printed, which leaves signInClient unset for
     * launchSignIn.
     */
    public void initialize(BaseActivity activity, SignInCallback callback){
        try {
            this.activity = activity;
            this.callback = callback;
            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(new Scope("https://www.googleapis.com/auth/userinfo.profile"))
                    .requestScopes(new Scope("profile"))
                    .requestProfile()
                    .requestEmail()
                    .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .build();

            // Build a GoogleSignInClient with the options specified by gso.
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
            signInClient = mGoogleSignInClient;
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Receives the ID token of the account after a successful sign-in.
     */
    public interface SignInCallback{
        public void onSuccess(String Token);
    }
}
