/* Stand-in for ViseHttp's request base (com.vise.xsnow.http), not served by any registry: collects params, sends the call with OkHttp and parses the body with Gson into the callback's type. */
package com.vise.xsnow.http.request;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends every request as a POST on the configured OkHttp client and hands the result to the
 * callback through the main looper: a body Gson parses to null fails with ERROR_PARSE, and a
 * non-2xx status fails with that status as errCode. The real ViseHttp sends its requests through
 * Retrofit and RxJava, not by enqueuing OkHttp calls itself as this stub does.
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /* errCode for failures that have no HTTP status: network errors, bad URLs, unparsable bodies. */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_PARSE = -2;

    protected final String suffixUrl;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected BaseRequest(String suffixUrl) {
        this.suffixUrl = suffixUrl;
    }

    @SuppressWarnings("unchecked")
    public R addParam(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    protected abstract RequestBody buildBody();

    public <T> void request(final ACallback<T> callback) {
        final Type dataType = dataType(callback.getClass());
        String base = ViseHttp.CONFIG().getBaseUrl();
        HttpUrl baseUrl = base == null ? null : HttpUrl.parse(base);
        HttpUrl url = baseUrl == null ? HttpUrl.parse(suffixUrl) : baseUrl.resolve(suffixUrl);
        if (url == null) {
            fail(callback, ERROR_NETWORK, "Bad URL: " + base + suffixUrl);
            return;
        }
        Request request = new Request.Builder().url(url).post(buildBody()).build();
        ViseHttp.CONFIG().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, ERROR_NETWORK, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        fail(callback, response.code(), "HTTP " + response.code() + " " + response.message());
                        return;
                    }
                    String text = body == null ? "" : body.string();
                    final T data = GSON.fromJson(text, dataType);
                    if (data == null) {
                        fail(callback, ERROR_PARSE, "Empty response body");
                        return;
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                } catch (IOException e) {
                    fail(callback, ERROR_NETWORK, e.toString());
                } catch (JsonParseException e) {
                    fail(callback, ERROR_PARSE, e.toString());
                }
            }
        });
    }

    private static void fail(final ACallback<?> callback, final int code, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(code, msg);
            }
        });
    }

    /* Walks the generic superclasses of the callback's class up to ACallback, binding type variables on the way, and returns what ACallback's T stands for. */
    static Type dataType(Class<?> callbackClass) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Type type = callbackClass;
        while (type != null) {
            Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
            TypeVariable<?>[] vars = raw.getTypeParameters();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                for (int i = 0; i < vars.length; i++) bound.put(vars[i], resolve(args[i], bound));
            }
            if (raw == ACallback.class) {
                Type t = bound.get(vars[0]);
                return t == null || t instanceof TypeVariable ? Object.class : t;
            }
            type = raw.getGenericSuperclass();
        }
        return Object.class;
    }

    private static Type resolve(Type type, Map<TypeVariable<?>, Type> bound) {
        if (type instanceof TypeVariable && bound.containsKey(type)) return bound.get(type);
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Type[] args = p.getActualTypeArguments().clone();
            for (int i = 0; i < args.length; i++) args[i] = resolve(args[i], bound);
            return TypeToken.getParameterized(p.getRawType(), args).getType();
        }
        return type;
    }
}
