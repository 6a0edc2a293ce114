/*
 * Runs a Retrofit controller built by ApiClientFactory against a local JDK HttpServer and a
 * working SpiceManager, and checks what reaches the server and the listener. setUp starts the
 * server on a free port and points the factory's base URL at it, with a header interceptor. It
 * also registers AppSpiceService's binder so SpiceManager can bind. Each test calls a controller
 * method, then waitFor spins the main looper until the listener records finish. serve records
 * every request and answers with a page of two countries, or with 500 for the add path.
 */
package com.mellevia.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.api.response.StatusCodes;
import cc.bridenex.community.db.tables.TCountry;

import com.mellevia.robospice.AppSpiceService;
import com.mellevia.robospice.listener.BaseRequestListener;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit.RequestInterceptor;
import retrofit.RetrofitError;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Query;
import retrofit.http.RoboSpiceCacheExpiry;
import retrofit.http.RoboSpiceCacheKey;
import retrofit.http.RoboSpiceManager;
import retrofit.http.RoboSpiceRequest;
import retrofit.http.RoboSpiceRequestListener;

/**
 * Config swaps in a plain Application, so the app's own application class does not run in these
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientFactoryTest {

    /** A controller written like the app's ones. */
    interface CountryController {
        /**
         * Paths are relative to the base URL ending in /api/v1/; the Query names become the
         * i_page_number and i_page_count parameters seen in the recorded request.
         */
        @GET("/countries/index")
        @RoboSpiceRequest
        @RoboSpiceCacheExpiry(-1L)
        <T> BaseResponse<TCountry> getCountries(@RoboSpiceCacheKey("") String cacheKey, @RoboSpiceManager SpiceManager spiceManager, @Query("i_page_number") int page, @Query("i_page_count") int pageSize, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

        @POST("/countries/add")
        @Multipart
        @RoboSpiceRequest
        <T> BaseResponse<TCountry> addCountry(@RoboSpiceManager SpiceManager spiceManager, @PartMap Map<String, Object> params, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);
    }

    /**
     * Records each callback by name, so a test can assert their order, and keeps the success
     * result or the failure.
     */
    static class RecordingListener extends BaseRequestListener {
        final List<String> events = new ArrayList<>();
        Object result;
        SpiceException failure;

        @Override
        public void onRequestStart() {
            events.add("start");
        }

        @Override
        public void onRequestSuccess(Object result) {
            events.add("success");
            this.result = result;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            events.add("failure");
            this.failure = spiceException;
        }

        @Override
        public void onRequestFinish() {
            events.add("finish");
        }
    }

    private HttpServer server;
    private SpiceManager spiceManager;
    /**
     * Written by serve on the server's handler thread and read by the test thread, so writes are
     * synchronized on the list.
     */
    private final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 takes any free port, which is read back from the server's address below; a
        // backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path under /api/v1/ is handled by serve.
        server.createContext("/api/v1/", this::serve);
        server.start();
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/";
        ApiClientFactory.init(new ApiClientFactory.ApiConfigProvider() {
            @Override
            public String getUrlPath() {
                return url;
            }

            @Override
            public RequestInterceptor getInterCeptor() {
                // Adds the same Authorization header to every request, and serve records it.
                return request -> request.addHeader("Authorization", "Bearer token1");
            }
        });

        // Robolectric binds a service only where the test registers it, as the system would.
        Application app = ApplicationProvider.getApplicationContext();
        // The service is created through Robolectric and its binder registered for its component,
        // so SpiceManager.start can bind to it as it would to a system service.
        AppSpiceService service = Robolectric.buildService(AppSpiceService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppSpiceService.class),
                service.onBind(new Intent(app, AppSpiceService.class)));
        spiceManager = new SpiceManager(AppSpiceService.class);
        spiceManager.start(app);
    }

    @After
    public void tearDown() {
        // The manager is stopped before the server; stop(0) then returns without waiting for open
        // exchanges.
        spiceManager.shouldStop();
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        synchronized (requests) {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization"));
        }
        // Closing drains the request body; neither reply depends on its content.
        exchange.getRequestBody().close();
        if (exchange.getRequestURI().getPath().endsWith("/countries/add")) {
            // A length of -1 sends the status with no body, which gives the failure case.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        // The reply holds a status, a pagination block for page 2 of 3 with two items, and two
        // countries under the key country.
        byte[] body = ("{\"status\":{\"success\":true,\"code\":\"SUCCESS\",\"message\":\"\"},"
                + "\"pagination\":{\"i_current_page\":2,\"i_items_on_page\":2,\"i_per_page\":2,\"i_total_objects\":6,\"i_total_pages\":3},"
                + "\"country\":[{\"pk_i_id\":20,\"s_code\":\"EG\",\"s_name\":\"مصر\",\"b_enabled\":true},"
                + "{\"pk_i_id\":966,\"s_code\":\"SA\",\"s_name\":\"السعودية\",\"b_enabled\":true}]}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        // The fixed length equals the bytes written; try-with-resources closes the stream, which
        // ends the exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void waitFor(RecordingListener listener) throws InterruptedException {
        // Waits up to 30 s. Each pass idles the main looper, where the listener callbacks are
        // delivered, then sleeps 20 ms for the request thread. On timeout it returns anyway, and
        // the assertions that follow fail.
        long end = System.currentTimeMillis() + 30000;
        while (!listener.events.contains("finish") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void requestReachesTheListenerWithTheParsedReply() throws InterruptedException {
        RecordingListener listener = new RecordingListener();
        // COUNTRIES is the cache key; page 2 and page size 2 go into the query string.
        ApiClientFactory.create(CountryController.class).getCountries("COUNTRIES", spiceManager, 2, 2, listener);
        waitFor(listener);

        assertEquals("[start, success, finish]", listener.events.toString());
        // Exactly one request reached the server, with the query parameters in declaration order
        // and the interceptor's header.
        assertEquals("[GET /api/v1/countries/index?i_page_number=2&i_page_count=2 Bearer token1]", requests.toString());
        BaseResponse<TCountry> response = (BaseResponse<TCountry>) listener.result;
        assertTrue(BaseResponse.checkResponse(response, false, null));
        assertEquals(StatusCodes.SUCCESS, response.mResponseStatus.getCode());
        // The total page count comes from i_total_pages in the reply.
        assertEquals(3, response.getCurrentTotlatPages());
        assertEquals(2, response.mPagination.i_items_on_page);
        assertEquals(2, response.getObjects().size());
        assertEquals(20, response.getObjects().get(0).getPk_id());
        assertEquals("مصر", response.getObjects().get(0).getS_name());
        assertEquals("SA", response.getObjects().get(1).getS_code());
    }

    @Test
    public void serverErrorReachesTheFailurePath() throws InterruptedException {
        RecordingListener listener = new RecordingListener();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("s_name", "مصر");
        ApiClientFactory.create(CountryController.class).addCountry(spiceManager, params, listener);
        waitFor(listener);

        assertEquals("[start, failure, finish]", listener.events.toString());
        // The SpiceException wraps the RetrofitError, whose response carries the 500 status the
        // server sent.
        RetrofitError error = (RetrofitError) listener.failure.getCause();
        assertEquals(500, error.getResponse().getStatus());
        assertTrue(requests.get(0).startsWith("POST /api/v1/countries/add Bearer token1"));
    }
}
