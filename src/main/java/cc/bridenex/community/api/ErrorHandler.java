/*
 * Turns RoboSpice request failures into long Toast messages and returns whether the failure was
 * handled. handle unwraps the exception's cause, and for a RetrofitError the cause of that, and
 * picks a message by its type. getMessage maps the class's status constants to text. All toasts
 * use BaseApplication.appContext, so they need no Activity but do need that context set.
 */
package cc.bridenex.community.api;

import android.content.Context;
import android.widget.Toast;

import cc.bridenex.rosycalc.app.BaseApplication;

import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import retrofit.RetrofitError;

public class ErrorHandler {
    public static final int NULL_RESPONSE = 111;
    public static final int NULL_STATUS = 222;
    public static final int NULL_USER = 333;
    public static final int NULL_DEVICE = 444;
    public static final int USER_ACCESS_TOKEN = 555;
    public static final int USER_DISABLE = 666;

    public static <T> boolean handle(SpiceException spiceException,
                                     IErrorCallBack callback) {

        // A cancelled request shows nothing and returns false.
        if (spiceException instanceof RequestCancelledException)
            return false;

        Throwable cause = spiceException.getCause();

        // Unexpected exception
        if (cause == null || cause instanceof InterruptedIOException) {
            if (cause instanceof InterruptedIOException) { // cancelled
                return false;
            } else {
                // With no cause, a message starting with "Unexpected" gets one text, and anything
                // else, including a null message, gets the connection-check text; both cases
                // return true.
                if(spiceException.getMessage() != null && spiceException.getMessage().startsWith("Unexpected")){
                    Toast.makeText(BaseApplication.appContext, "عذرا حدث خطأ  غير متوقع", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(BaseApplication.appContext, "تأكد من اتصالك بالشبكة", Toast.LENGTH_LONG).show();
                }
            }

            return true;
        }

        if (cause instanceof RetrofitError) {
            Throwable thro = cause.getCause();

            // A JSON parse failure shows a data-error toast but returns false, unlike the host and
            // timeout cases, which return true.
            if (thro instanceof JSONException) {
                Toast.makeText(BaseApplication.appContext, "خطأ في البيانات الراجعة من السيرفر", Toast.LENGTH_LONG).show();
                return false;

            } else if (thro instanceof UnknownHostException) {
                Toast.makeText(BaseApplication.appContext, "خطأ في عنوان السيرفر", Toast.LENGTH_LONG).show();

                return true;

            } else if (thro instanceof SocketTimeoutException) {
                Toast.makeText(BaseApplication.appContext, "الأتصال في السيرفر أخذ أكثر من الوقت المطلوب ,تحقق من جودة الاتصال لديك", Toast.LENGTH_LONG).show();
                return true;
            }
        } else {
            // A cause that is not a RetrofitError gets a generic network toast and returns false;
            // a RetrofitError with any other inner cause shows nothing and also returns false.
            Toast.makeText(BaseApplication.appContext, "خطأ في الشبكة", Toast.LENGTH_LONG).show();
        }

        return false;
    }

    private static void handleRaw(String cause) {

        HashMap<String, String> res = null;

        try {
            // If parsing throws, res stays null and the generic toast is shown; a body with a
            // "message" key shows that text instead.
            res = JSON.parseObject(cause, new TypeReference<HashMap<String, String>>() {
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (res != null && res.containsKey("message"))
            Toast.makeText(BaseApplication.appContext, res.get("message"),
                    Toast.LENGTH_LONG).show();
        else
            Toast.makeText(BaseApplication.appContext, "خطأ",
                    Toast.LENGTH_LONG).show();

    }

    private static boolean handleServerCode(Integer errroCode, Context c) {

        // Unboxing throws NullPointerException for a null code; otherwise the result is true only
        // for 32 and 16.
        return (errroCode == 32 || errroCode == 16);
    }

    public static String getMessage(int errCode){
        // USER_ACCESS_TOKEN and any code not listed return an empty string.
        switch (errCode) {
            case NULL_DEVICE:
                return "خطأ في السيرفر, لم يتم العثور على بيانات المستخدم";
            case NULL_STATUS:
                return "خطأ في السيرفر ,الحالة غير مرجعة";
            case NULL_RESPONSE:
                return "خطأ في السيرفر ,لم يتم ارجاع البيانات";
            case NULL_USER:
                return "خطأ في السيرفر, لم يتم العثور على المستخدم";
            case USER_DISABLE:
                return "هذا المستخدم معطل";
        }
        return  "";
    }
    public interface IErrorCallBack {

        public boolean handle();
    }
}
