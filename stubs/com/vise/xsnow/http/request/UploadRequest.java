/* Stand-in for ViseHttp's UPLOAD request (com.vise.xsnow.http), not served by any registry: sends params and files as multipart/form-data. */
package com.vise.xsnow.http.request;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadRequest extends BaseRequest<UploadRequest> {
    private final Map<String, File> files = new LinkedHashMap<>();

    public UploadRequest(String suffixUrl) {
        super(suffixUrl);
    }

    public UploadRequest addFile(String key, File file) {
        files.put(key, file);
        return this;
    }

    public UploadRequest addFiles(Map<String, File> files) {
        this.files.putAll(files);
        return this;
    }

    @Override
    protected RequestBody buildBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) builder.addFormDataPart(e.getKey(), e.getValue());
        for (Map.Entry<String, File> e : files.entrySet()) {
            File file = e.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            builder.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
        }
        return builder.build();
    }
}
