/*
 * Stand-in for OkGo 2.x's PostRequest (com.lzy.okgo.request), which the registry does not serve:
 * a POST whose body is a multipart form carrying the files added with addFileParams.
 */
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest {
    private final Map<String, List<File>> mFileParams = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    /**
     * Each file becomes one form part named key, with its file name and a type guessed from it.
     */
    public PostRequest addFileParams(String key, List<File> files) {
        if (!mFileParams.containsKey(key)) {
            mFileParams.put(key, new ArrayList<File>());
        }
        mFileParams.get(key).addAll(files);
        return this;
    }

    @Override
    protected void iniMethod(Request.Builder builder) {
        if (mFileParams.isEmpty()) {
            builder.post(new FormBody.Builder().build());
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<File>> entry : mFileParams.entrySet()) {
            for (File file : entry.getValue()) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
        }
        builder.post(body.build());
    }
}
