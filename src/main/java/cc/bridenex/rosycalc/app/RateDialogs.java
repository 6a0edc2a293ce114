/*
 * Shows a confirm dialog whose OK opens the store listing for the cc.bridenex.community package.
 * When no app handles the market URI it opens the web listing instead, and either button dismisses
 * the dialog.
 */
package cc.bridenex.rosycalc.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cc.bridenex.rosycalc.utils.AlertDialoge;

public class RateDialogs {

    public static void showRateDialog(final Context context) {

        final AlertDialoge dialog = new AlertDialoge(context);
        dialog.setMessageText("قومي بتنزيل تطبيق حياة عبر الضغط على زر موافق للاستفادة من كافة مزايا التطبيق");
        dialog.setListener(new AlertDialoge.ButtonListener() {
            @Override
            public void onOk() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the start work from a non-Activity context such as the
                // application.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + "cc.bridenex.community"));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Without a store app, the web page for the same package id opens.
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "cc.bridenex.community"));
                    context.startActivity(intent);
                }
                // Dismissal comes after the start attempt; if the web fallback throws as well,
                // this line is not reached.
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
