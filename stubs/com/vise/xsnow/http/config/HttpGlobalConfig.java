/* Stand-in for ViseHttp's global config (com.vise.xsnow.http), not served by any registry: base URL, timeouts, retry count and interceptors, built into one OkHttpClient. */
package com.vise.xsnow.http.config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpGlobalConfig {
    private String baseUrl;
    private long connectTimeoutMs = 10000;
    private long readTimeoutMs = 10000;
    private long writeTimeoutMs = 10000;
    private int retryCount;
    private final List<Interceptor> interceptors = new ArrayList<>();
    private OkHttpClient client;

    public synchronized HttpGlobalConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public synchronized HttpGlobalConfig connectTimeout(long timeout, TimeUnit unit) {
        connectTimeoutMs = unit.toMillis(timeout);
        client = null;
        return this;
    }

    public synchronized HttpGlobalConfig readTimeout(long timeout, TimeUnit unit) {
        readTimeoutMs = unit.toMillis(timeout);
        client = null;
        return this;
    }

    public synchronized HttpGlobalConfig writeTimeout(long timeout, TimeUnit unit) {
        writeTimeoutMs = unit.toMillis(timeout);
        client = null;
        return this;
    }

    public synchronized HttpGlobalConfig retryCount(int retryCount) {
        this.retryCount = retryCount;
        client = null;
        return this;
    }

    public synchronized HttpGlobalConfig interceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        client = null;
        return this;
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    /* The client for the current settings, built on first use after a change. */
    public synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeoutMs, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(retryCount > 0);
            if (retryCount > 0) {
                final int retries = retryCount;
                // Retries a call at once when it throws IOException, up to retries more times. The
                // library's config also sets a pause between tries (retryDelayMillis); this stub
                // has no such pause.
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        for (int i = 0; ; i++) {
                            try {
                                return chain.proceed(chain.request());
                            } catch (IOException e) {
                                if (i >= retries) throw e;
                            }
                        }
                    }
                });
            }
            for (Interceptor interceptor : interceptors) builder.addInterceptor(interceptor);
            client = builder.build();
        }
        return client;
    }
}
