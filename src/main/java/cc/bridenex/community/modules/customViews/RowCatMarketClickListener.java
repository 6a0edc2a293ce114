package cc.bridenex.community.modules.customViews;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.AppUtils;

/**
 * Launch Android Market app for an application
 */
class RowCatMarketClickListener implements View.OnClickListener {
    final RowCat cat;
    final String packageName;

    RowCatMarketClickListener(RowCat rowCat, String packageName) {
        this.cat = rowCat;
        this.packageName = packageName;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity succeed even when the row's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(AppUtils.newBuilder("market://details?id=").append(packageName).toString()));
        cat.getContext().startActivity(intent);
    }
}
