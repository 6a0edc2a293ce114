/*
 * Supplies the REST base URL and a Retrofit RequestInterceptor that adds to every request an
 * optional bearer token and a fixed set of client and device headers. getUrlPath and getImagePath
 * take their origin from origin(), so they follow the "community.host" property, while the
 * constant API_URL stays on the built-in host. The interceptor reads MainApplication.prefs and
 * BaseApplication.appContext on each request, so both must be ready before the first call.
 */
package cc.bridenex.community.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cc.bridenex.rosycalc.app.BaseApplication;
import cc.bridenex.rosycalc.app.MainApplication;

import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.Utils.FileMimeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import retrofit.RequestInterceptor;

public class ApiConfig implements ApiClientFactory.ApiConfigProvider {

	// url
	private static final String SCHEMA = "https://";
	private static final String HOST_NAME = "server.example/";
	private static final String API_VERSION = "v1/";
	private static final String API = "api/";

	private static final String API_VERSION_RELATIVE_PATH = SCHEMA + HOST_NAME + API
			+ API_VERSION;

	public static final String API_URL = API_VERSION_RELATIVE_PATH;

	// Runs and tests point the app at another origin with the system property "community.host" (e.g. "http://127.0.0.1:8080").
	private static String origin() {
		String host = System.getProperty("community.host");
		return host == null ? SCHEMA + HOST_NAME : host + "/";
	}

	@Override
	public String getUrlPath() {
		return origin() + API + API_VERSION;
	}

	@Override
	public RequestInterceptor getInterCeptor() {
		return new CRequestInterceptor();
	}

	/**
	 * Builds the image URL for the given image id.
	 */
	public static String getImagePath(String imgID) {
		return origin() + API + "cimage/webroot/img.php?src=" + imgID;
	}

	/**
	 * Inner class, so each instance holds its creating ApiConfig; getInterCeptor makes a new one
	 * on every call.
	 */
	public class CRequestInterceptor implements RequestInterceptor {
		@Override
		public void intercept(RequestFacade request) {
			// The Authorization header is left out when the stored token is null or empty.
			if (!TextUtils.isEmpty(MainApplication.prefs.accessToken().get()))
				request.addHeader("Authorization", "Bearer " + MainApplication.prefs.accessToken().get());

            // A LinkedHashMap keeps insertion order, so the headers below reach the request in the
            // order they are put.
            Map<String, String> additionalHeaders = new LinkedHashMap<>();

			String deviceId = Settings.Secure
					.getString(BaseApplication.appContext.getContentResolver(),
							Settings.Secure.ANDROID_ID);

            additionalHeaders.put("X-Client-Device-UDID", deviceId);

            String deviceInfo = "";
            String deviceMan = Build.MANUFACTURER;
            String deviceMod = Build.MODEL;

            try {
                // Manufacturer and model are joined with a comma and URL-encoded, so "Acme" and "X
                // 1" become "Acme%2CX+1"; if encoding throws, the header is sent as an empty
                // string.
                deviceInfo =    URLEncoder.encode(deviceMan + "," + deviceMod, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                 e.printStackTrace();
            }
            additionalHeaders.put("X-Client-Device-Type", deviceInfo);

			additionalHeaders.put("X-Client-Version-Name", FileMimeUtils.getVersionName());

			PackageManager manager = BaseApplication.appContext
					.getPackageManager();

			// Stays "0" when the app's own package info cannot be found.
			String versionNumber = "0";
			try {
				PackageInfo info = manager.getPackageInfo(BaseApplication
						.appContext.getPackageName(), 0);

				versionNumber = info.versionCode + "";

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
            additionalHeaders.put("X-Client-Version-Code", versionNumber);

            additionalHeaders.put("X-Client-Platform-Name", "Android ("
				+ BaseApplication.appContext.getPackageName() + ")");
            additionalHeaders.put("X-Client-Platform-Version", Build.VERSION.RELEASE);

            additionalHeaders.put("X-Client-Timezone-Name", TimeZone.getDefault().getID());

            additionalHeaders.put("X-Client-Language", Locale.getDefault().getLanguage());

            additionalHeaders.put("X-Package-Name", BaseApplication.appContext
					.getPackageName());

            Set<String> additionalKeys = additionalHeaders.keySet();
            for (String thisKey  : additionalKeys) {
                request.addHeader(thisKey, additionalHeaders.get(thisKey));
            }
		}
	}
}
