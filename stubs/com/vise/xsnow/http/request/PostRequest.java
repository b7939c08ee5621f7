/* Stand-in for ViseHttp's POST request (com.vise.xsnow.http), not served by any registry: sends the params as a form body. */
package com.vise.xsnow.http.request;

import java.util.Map;
import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {
    public PostRequest(String suffixUrl) {
        super(suffixUrl);
    }

    @Override
    protected RequestBody buildBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) builder.add(e.getKey(), e.getValue());
        return builder.build();
    }
}
