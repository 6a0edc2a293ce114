/*
 * Abstract application base whose onCreate opens the ORMLite helper and the date DAO and turns on
 * the layout and font helpers. It then initializes the event bus and Realm, configures
 * ApiClientFactory from the subclass's createConfig, and builds a shared image loader. Results are
 * exposed through static fields, so any code reading them depends on onCreate having run. It also
 * holds the static slot that ShareActivity fills on resume and clears on pause or destroy.
 */
package cc.bridenex.rosycalc.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.multidex.MultiDex;

import cc.bridenex.rosycalc.R;
import cc.bridenex.rosycalc.activities.base.ShareActivity;
import cc.bridenex.rosycalc.db.DataBaseHelper;
import cc.bridenex.rosycalc.db.TDateInfoModel;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.Helpers.ApiClientFactory.ApiConfigProvider;
import com.mellevia.Helpers.EventBusHelper;
import com.mellevia.Helpers.FontsOverride;
import com.mellevia.Helpers.RealmHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.sql.SQLException;

import nl.intern.LayoutParamsHelper;

import org.androidannotations.annotations.EApplication;

@EApplication
public abstract class BaseApplication extends Application {
    /**
     * Stays null when getDao throws during onCreate, so readers must allow for null.
     */
    public Dao<TDateInfoModel, Integer> tDateDao;

    public static Context appContext;
    public static DataBaseHelper dbHelper;
    /**
     * Holds at most one activity and is written only through setCurrentActivity by ShareActivity's
     * lifecycle callbacks.
     */
    private static ShareActivity currentActivity = null;
    public static ImageLoader imageLoader;
    public static DisplayImageOptions displayOptions;

    public BaseApplication() {

    }

    public static ShareActivity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(ShareActivity currentActivity) {
        BaseApplication.currentActivity = currentActivity;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to install here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }


    /**
     * Called once from onCreate, and its result configures ApiClientFactory.
     */
    protected abstract ApiConfigProvider createConfig();

    public void initImageLoader() {
        StorageUtils.getCacheDirectory(this);
        // Failed loads and empty URIs both show the launcher icon. Images are cached in memory and
        // on disk, downsampled by powers of two and faded in over 300 ms.
        displayOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .showImageOnFail(R.drawable.ic_launcher)
                .resetViewBeforeLoading(true)
                .showImageOnFail(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();


        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                appContext)
                .threadPoolSize(6)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(10 * 1024 * 1024)).defaultDisplayImageOptions(displayOptions)
                .threadPriority(Thread.MIN_PRIORITY + 2).discCacheFileNameGenerator(new Md5FileNameGenerator()).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        L.disableLogging();
    }

    @Override
    public void onCreate() {
        // Set first so appContext is non-null for the rest of startup; it is later replaced by
        // getApplicationContext().
        this.appContext = this;
        this.dbHelper = OpenHelperManager.getHelper(this, DataBaseHelper.class);

        try {
            tDateDao = dbHelper.getDao(TDateInfoModel.class);

        } catch (SQLException e) {
            // the DAO stays null if it can't be created
        }
        LayoutParamsHelper.init(this);
        LayoutParamsHelper.enabled = true;
        super.onCreate();
        FontsOverride.apply(this);
        EventBusHelper.init();
        RealmHelper.init(this);
        EventBusHelper.attach(this);
        ApiClientFactory.init(createConfig());
        this.appContext = this.getApplicationContext();
        // Runs last because the loader configuration reads appContext.
        initImageLoader();
    }


}
