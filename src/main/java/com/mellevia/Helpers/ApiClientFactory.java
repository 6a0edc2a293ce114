/*
 * Turns calls on annotated interfaces into queued network requests. create returns a dynamic
 * proxy, and each call on it reaches ControllerHandler.invoke. invoke builds an ApiRequest from
 * the method annotations, routes each argument to the spice manager, the listener, the cache key
 * or a request parameter, and queues the request. ApiRequest keeps path, query, field and part
 * values from call time and assembles the URL and body only when it runs. init must run before any
 * request executes, because every attempt reads the static configProvider.
 */
package com.mellevia.Helpers;

import app.net.converter.FastJsonConverter;

import com.mellevia.robospice.listener.BaseRequestListener;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.http.RestMethod;
import retrofit.http.RoboSpiceCacheExpiry;
import retrofit.http.RoboSpiceCacheKey;
import retrofit.http.RoboSpiceManager;
import retrofit.http.RoboSpiceRequestListener;
import retrofit.mime.FormUrlEncodedTypedOutput;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

/**
 * Makes controller objects from Retrofit 1 annotated interfaces. A call builds the HTTP request
 * from the method's annotations and executes it as a RoboSpice request on the SpiceManager
 * argument; the reply, parsed with FastJsonConverter into the declared return type, goes to the
 * listener argument. The call itself returns null.
 */
public class ApiClientFactory {

    /**
     * Supplies the base URL of the API and the interceptor that adds the headers of every call.
     */
    public interface ApiConfigProvider {
        String getUrlPath();

        RequestInterceptor getInterCeptor();
    }

    /**
     * Read when each request runs, not when it is built, so a later init also affects requests
     * that are still queued.
     */
    private static ApiConfigProvider configProvider;
    private static final Converter converter = new FastJsonConverter();
    private static final Client client = new UrlConnectionClient();

    public static void init(ApiConfigProvider provider) {
        configProvider = provider;
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> controller) {
        // The proxy implements only the given interface and uses that interface's class loader.
        return (T) Proxy.newProxyInstance(controller.getClassLoader(), new Class<?>[]{controller},
                new ControllerHandler());
    }

    private static class ControllerHandler implements InvocationHandler {

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Object methods such as toString, equals and hashCode run on the handler itself and
            // never become HTTP calls.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            ApiRequest request = new ApiRequest(method);
            SpiceManager spiceManager = null;
            RequestListener listener = null;
            // A key on the method is fixed; a key parameter gives the key of each call.
            RoboSpiceCacheKey methodKey = method.getAnnotation(RoboSpiceCacheKey.class);
            // A blank method-level key counts as no key.
            Object cacheKey = methodKey != null && methodKey.value().length() > 0 ? methodKey.value() : null;
            RoboSpiceCacheExpiry expiry = method.getAnnotation(RoboSpiceCacheExpiry.class);

            Annotation[][] parameterAnnotations = method.getParameterAnnotations();
            // Every annotation on a parameter is handled, so one argument can serve several roles.
            // A parameter without annotations is never sent.
            for (int i = 0; i < parameterAnnotations.length; i++) {
                for (Annotation annotation : parameterAnnotations[i]) {
                    if (annotation instanceof RoboSpiceManager) {
                        // Each method needs a @RoboSpiceManager parameter with a non-null
                        // argument, because execute is called on it below without a check.
                        spiceManager = (SpiceManager) args[i];
                    } else if (annotation instanceof RoboSpiceRequestListener) {
                        listener = (RequestListener) args[i];
                    } else if (annotation instanceof RoboSpiceCacheKey) {
                        cacheKey = args[i];
                    } else {
                        request.addParam(annotation, args[i]);
                    }
                }
            }

            // onRequestStart runs on the calling thread before the request is queued. The wrapper
            // then makes sure onRequestFinish follows either outcome.
            if (listener instanceof BaseRequestListener) {
                ((BaseRequestListener) listener).onRequestStart();
                listener = new FinishListener((BaseRequestListener) listener);
            }
            // With a key, the expiry comes from the method annotation, or ALWAYS_EXPIRED when
            // there is none. Without a key, the request is executed with no cache key.
            if (cacheKey != null) {
                spiceManager.execute(request, cacheKey,
                        expiry != null ? expiry.value() : DurationInMillis.ALWAYS_EXPIRED, listener);
            } else {
                spiceManager.execute(request, listener);
            }
            // Interface methods must return void or an object type, because a null result cannot
            // be unboxed into a primitive.
            return null;
        }
    }

    /**
     * Hands the result to the listener, then calls its onRequestFinish.
     */
    private static class FinishListener implements RequestListener<Object> {

        private final BaseRequestListener<Object> listener;

        FinishListener(BaseRequestListener<Object> listener) {
            this.listener = listener;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            listener.onRequestFailure(spiceException);
            listener.onRequestFinish();
        }

        @Override
        public void onRequestSuccess(Object result) {
            listener.onRequestSuccess(result);
            listener.onRequestFinish();
        }
    }

    /**
     * One HTTP call, built the way Retrofit 1 builds it: the endpoint without its trailing slash
     * followed by the method path, query values and form fields URL-encoded, null values left
     * out, and part values that are neither a String nor a TypedOutput written by the converter.
     */
    private static class ApiRequest extends SpiceRequest<Object> {

        private final Type type;
        private String httpMethod;
        private String relativeUrl;
        private boolean multipart;
        private boolean formUrlEncoded;
        private final Map<String, String> pathParams = new LinkedHashMap<>();
        private final StringBuilder query = new StringBuilder();
        private final FormUrlEncodedTypedOutput fields = new FormUrlEncodedTypedOutput();
        private final MultipartTypedOutput parts = new MultipartTypedOutput();

        @SuppressWarnings("unchecked")
        ApiRequest(Method method) throws Exception {
            // The raw return class becomes RoboSpice's result class. The generic type is kept
            // separately so the converter can parse element types, for example the Foo in
            // List<Foo>.
            super((Class<Object>) method.getReturnType());
            type = method.getGenericReturnType();
            for (Annotation annotation : method.getAnnotations()) {
                // An HTTP method annotation is recognised by its RestMethod meta-annotation. Its
                // value() is read reflectively because each such annotation is a different type,
                // and every interface method needs one to set httpMethod and relativeUrl.
                RestMethod restMethod = annotation.annotationType().getAnnotation(RestMethod.class);
                if (restMethod != null) {
                    httpMethod = restMethod.value();
                    relativeUrl = (String) annotation.annotationType().getMethod("value").invoke(annotation);
                } else if (annotation instanceof Multipart) {
                    multipart = true;
                } else if (annotation instanceof FormUrlEncoded) {
                    formUrlEncoded = true;
                }
            }
        }

        void addParam(Annotation annotation, Object value) {
            if (annotation instanceof Path) {
                // URLEncoder turns spaces into '+', which means a space only in query strings, so
                // path values use %20 instead. For example, "a b/c" becomes "a%20b%2Fc".
                pathParams.put(((Path) annotation).value(), encode(String.valueOf(value)).replace("+", "%20"));
            } else if (annotation instanceof Query) {
                addQuery(query, ((Query) annotation).value(), value);
            } else if (annotation instanceof QueryMap) {
                // The map itself must be non-null. Null values inside it are skipped by addQuery.
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    addQuery(query, String.valueOf(entry.getKey()), entry.getValue());
                }
            } else if (annotation instanceof Field) {
                addField(((Field) annotation).value(), value);
            } else if (annotation instanceof FieldMap) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    addField(String.valueOf(entry.getKey()), entry.getValue());
                }
            } else if (annotation instanceof Part) {
                addPart(((Part) annotation).value(), value);
            } else if (annotation instanceof PartMap) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    addPart(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
        }

        private static void addQuery(StringBuilder query, String name, Object value) {
            if (value != null) {
                // Appending name q with value "x y" to "a=1" gives "a=1&q=x+y".
                query.append(query.length() == 0 ? "" : "&").append(encode(name)).append('=')
                        .append(encode(value.toString()));
            }
        }

        private void addField(String name, Object value) {
            if (value != null) {
                fields.addField(name, value.toString());
            }
        }

        private void addPart(String name, Object value) {
            if (value instanceof TypedOutput) {
                parts.addPart(name, (TypedOutput) value);
            } else if (value instanceof String) {
                parts.addPart(name, new TypedString((String) value));
            } else if (value != null) {
                parts.addPart(name, converter.toBody(value));
            }
        }

        private static String encode(String value) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                throw new AssertionError(e);
            }
        }

        @Override
        public Object loadDataFromNetwork() throws Exception {
            // The interceptor runs on each attempt, so a retry sends the current token.
            final List<Header> headers = new ArrayList<>();
            // Working on copies means interceptor additions apply to this attempt only and do not
            // pile up across retries.
            final Map<String, String> path = new LinkedHashMap<>(pathParams);
            final StringBuilder fullQuery = new StringBuilder(query);
            RequestInterceptor interceptor = configProvider.getInterCeptor();
            if (interceptor != null) {
                interceptor.intercept(new RequestInterceptor.RequestFacade() {
                    @Override
                    public void addHeader(String name, String value) {
                        headers.add(new Header(name, value));
                    }

                    @Override
                    public void addPathParam(String name, String value) {
                        // Encodes path values the same way addParam does.
                        path.put(name, encode(value).replace("+", "%20"));
                    }

                    @Override
                    public void addEncodedPathParam(String name, String value) {
                        path.put(name, value);
                    }

                    @Override
                    public void addQueryParam(String name, String value) {
                        addQuery(fullQuery, name, value);
                    }

                    @Override
                    public void addEncodedQueryParam(String name, String value) {
                        // Encoded variants are appended exactly as given, so the interceptor must
                        // pass text that is already encoded.
                        fullQuery.append(fullQuery.length() == 0 ? "" : "&").append(name).append('=').append(value);
                    }
                });
            }

            StringBuilder url = new StringBuilder(configProvider.getUrlPath());
            // A base ending in "api/" plus the relative path "/users/{id}" with id 7 gives
            // "api/users/7".
            if (url.length() > 0 && url.charAt(url.length() - 1) == '/') {
                url.setLength(url.length() - 1);
            }
            String relative = relativeUrl;
            for (Map.Entry<String, String> entry : path.entrySet()) {
                // A placeholder with no matching value stays in the URL as literal {name} text.
                relative = relative.replace("{" + entry.getKey() + "}", entry.getValue());
            }
            url.append(relative);
            if (fullQuery.length() > 0) {
                // When the relative path already carries a query, the extra values join with '&'.
                // For example, "/list?all=1" plus "page=2" gives "/list?all=1&page=2".
                url.append(relative.indexOf('?') < 0 ? '?' : '&').append(fullQuery);
            }

            // Multipart wins if both annotations are present. A method with neither sends no body.
            TypedOutput body = multipart ? parts : formUrlEncoded ? fields : null;
            Request request = new Request(httpMethod, url.toString(), headers, body);
            Response response = null;
            try {
                // Runs synchronously, on the thread RoboSpice uses to load the request.
                response = client.execute(request);
                int status = response.getStatus();
                // Any status outside 200–299 becomes an HTTP error that carries the response to
                // the listener's failure path.
                if (status < 200 || status >= 300) {
                    throw RetrofitError.httpError(request.getUrl(), response, converter, type);
                }
                return converter.fromBody(response.getBody(), type);
            } catch (ConversionException e) {
                throw RetrofitError.conversionError(request.getUrl(), response, converter, type, e);
            } catch (RetrofitError e) {
                // Rethrown unchanged so the status error above is not wrapped again by the
                // catch-all below.
                throw e;
            } catch (IOException e) {
                throw RetrofitError.networkError(request.getUrl(), e);
            } catch (Throwable t) {
                // Like Retrofit, a parse failure of the JSON library arrives as the cause.
                throw RetrofitError.unexpectedError(request.getUrl(), t);
            }
        }
    }
}
