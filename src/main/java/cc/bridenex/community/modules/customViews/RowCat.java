/*
 * Shows one category row, a name and a white-tinted icon, in a recycler list and decides what a
 * tap on it does. bind and bindCategory copy the title, id, URL and selectable flag from a
 * TCategory into fields that onClick reads later. Selectable rows open the category's topic list
 * and count taps so that an interstitial ad appears every tenth tap. Other rows treat the URL as a
 * link: a Play Store link launches the app if it is installed, otherwise it offers a store page or
 * a snackbar, and any link not handled that way is opened with a plain view intent. The RowCat_
 * subclass fills the view fields after inflation, so binding must come after that.
 */
package cc.bridenex.community.modules.customViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.modules.app.AdHost;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.app.HolderPageType;
import cc.bridenex.community.modules.app.InterstitialAdManager;
import cc.bridenex.community.modules.home.HomeActivity;
import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.app.MainApplication;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.snackbar.Snackbar;
import com.mellevia.recycleview.BindableItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class RowCat extends LinearLayout implements BindableItem, View.OnClickListener {

    /**
     * Set by RowCat_ through the R.id.name lookup, and null until inflation has finished.
     */
    @ViewById(R.id.name)
    TextView nameView;

    @ViewById(R.id.secIcon)
    SimpleDraweeView iconView;


    /**
     * Copied from the category when the row is bound and read only when it is tapped, so a
     * recycled row always acts on its latest category.
     */
    String title,url;
    long categoryId;
    /**
     * Chooses between the two tap behaviours: true opens the category's topics, false follows url.
     */
    boolean selectable;

    public RowCat(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.toString();
        // The whole row is the tap target.
        setOnClickListener(this);
    }

    public RowCat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.toString();
        setOnClickListener(this);
    }


    /**
     * The item passed to bind must be a TCategory, or the cast throws.
     */
    @Override public void bind(Object o, int position) {
        bindCategory((TCategory) o);
    }

    public void bindCategory(TCategory category) {
        nameView.setText(category.getS_name());
        title=category.getS_name();
        categoryId=category.getPk_id();
        String icon_URL=category.getIcon();
        url=category.getS_url();
        selectable=category.isB_selectable();
        // With an empty icon URL the image is cleared, so a reused row does not keep the icon it
        // last showed.
        if(!TextUtils.isEmpty(icon_URL)) {
            iconView.setImageURI(Uri.parse(icon_URL));
            // SRC_IN with white keeps the icon's alpha shape and paints every visible pixel white.
            iconView.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else {
            iconView.setImageURI((Uri) null);
        }
    }

    @Override
    public void onClick(View v) {
        if(!selectable) {
            if (!TextUtils.isEmpty(url)) {
                boolean handeled = false;
                if (url.contains("://play.google.com/")  && url.contains("?id=")) {
                    Uri data=Uri.parse(url);
                    try {
                        // The id is URL-decoded as UTF-8. An UnsupportedEncodingException is only
                        // logged, which leaves handeled false so the link opens generically at
                        // 277.
                        String decodedPackage=URLDecoder.decode(data.getQueryParameter("id"), "UTF-8");
                        if(!TextUtils.isEmpty(decodedPackage)) {
                            boolean isInstalled=false;
                            PackageManager packageManager=getContext().getPackageManager();
                            try {
                                // getPackageInfo throws NameNotFoundException for a package that
                                // is not installed, so reaching the next line means the package
                                // exists.
                                packageManager.getPackageInfo(decodedPackage, PackageManager.GET_ACTIVITIES);
                                isInstalled=true;
                            } catch (PackageManager.NameNotFoundException e) {
                                // not installed
                            }
                            if(isInstalled) {
                                // The launch intent is null for a package with no launcher
                                // activity. handeled then stays false and the URL is opened
                                // instead.
                                Intent i = getContext().getPackageManager().getLaunchIntentForPackage(decodedPackage);
                                if(i!=null) {
                                    getContext().startActivity(i);
                                    handeled=true;
                                }
                            } else {
                                // Only this one package gets a snackbar with a download action
                                // instead of jumping straight to the store. It assumes the host
                                // activity has a fab view to anchor to, and the 10000 ms
                                // duration keeps the bar up for 10 seconds.
                                if("cc.bridenex.pregnancycalc".equalsIgnoreCase(decodedPackage)){
                                    Snackbar snackbar = Snackbar.make(((Activity)getContext()).findViewById(R.id.fab), "يوجد تطبيق متخصص في مواضيع الحمل , قومي بتنزيله و الاستفادة من المواضيع الموجودة فيه", 10000);
                                    // The download action gets the decoded package so that
                                    // RowCatMarketClickListener knows which listing to open.
                                    snackbar.setAction("تحميل", new RowCatMarketClickListener(this, decodedPackage));
                                    snackbar.setActionTextColor(Color.GREEN);
                                    snackbar.show();
                                    handeled=true;
                                }else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The market: scheme asks the store app for the details page
                                    // of the package rather than opening the web URL.
                                    intent.setData(Uri.parse("market://details?id=" + decodedPackage));
                                    getContext().startActivity(intent);
                                    handeled = true;
                                }
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Reached unhandled when the URL is not a store link, its id is empty, decoding
                // failed, or the installed app has no launch intent.
                if(!handeled) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                }
            }
        } else {
            HashMap<String, Object> params=new HashMap<>();
            params.put("pTitle", title);
            // The category id is passed as a string, built by concatenation, not as a long.
            params.put("pCAtId", categoryId + "");

            new FragmentHolderActivity_.IntentBuilder_(getContext())
                    .withPageType(HolderPageType.TOPIC_FOR_CAT)
                    .withParams(params)
                    .start();

            // The tap counter is read and advanced only when the hosting context implements
            // AdHost.
            if(getContext() instanceof AdHost) {
                InterstitialAdManager mInterstitialAd=((AdHost)getContext()).getAdManager();
                int clickcounter=MainApplication.prefs.catClickCounter().get();
                // A stored count of 0 never shows an ad. The first tap reads 0 and stores 1, and
                // the tap that reads 10 (the eleventh) shows the ad, then so do the ones reading
                // 20, 30 and so on.
                if(clickcounter>0 && clickcounter%10==0) {
                    mInterstitialAd.showAd();
                }
                // The counter is incremented after the check, so the ad decision is based on the
                // value from before this tap.
                MainApplication.prefs.catClickCounter().put(clickcounter + 1);
            }

        }
    }

}
