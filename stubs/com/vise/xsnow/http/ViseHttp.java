/* Stand-in for ViseHttp (com.vise.xsnow.http), not served by any registry: entry point holding the global config and starting POST and UPLOAD requests. */
package com.vise.xsnow.http;

import android.content.Context;
import com.vise.xsnow.http.config.HttpGlobalConfig;
import com.vise.xsnow.http.request.PostRequest;
import com.vise.xsnow.http.request.UploadRequest;

public final class ViseHttp {
    private static HttpGlobalConfig CONFIG = new HttpGlobalConfig();
    private static Context context;

    private ViseHttp() {
    }

    /** Starts the library afresh: the configuration that follows is the only one. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        CONFIG = new HttpGlobalConfig();
    }

    public static Context getContext() {
        return context;
    }

    public static HttpGlobalConfig CONFIG() {
        return CONFIG;
    }

    public static PostRequest POST(String suffixUrl) {
        return new PostRequest(suffixUrl);
    }

    public static UploadRequest UPLOAD(String suffixUrl) {
        return new UploadRequest(suffixUrl);
    }
}
