/*
 * Builds a POST body from string params and optional files. With files it makes a multipart form
 * whose text parts come before the file parts, each file typed from its name; without files it
 * makes a URL-encoded form. When a callback is given, the body is wrapped in ProgressRequestBody
 * and its byte counts become fractions posted to the main handler.
 */
package com.brirorex.http.request;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.builder.RequestBuilder.FileParam;
import com.brirorex.net.http.callback.RequestCallback;

import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class MultipartRequest extends HttpRequest {
    private List<FileParam> formParams;

    public MultipartRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, List<FileParam> formParams) {
        super(url, tag, params, headers);
        this.formParams = formParams;
    }

    @Override
    protected RequestBody createRequestBody() {
        RequestBody requestBody;

        // A null or empty file list selects the URL-encoded form branch.
        if (formParams != null && !formParams.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            addFormFields(builder);

            for (int i = 0; i < formParams.size(); i++) {
                FileParam fileParam = formParams.get(i);
                // The MIME type is guessed from the file name, so an extension the platform map
                // does not know gets application/octet-stream.
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileParam.filename)), fileParam.file);

                builder.addFormDataPart(fileParam.name, fileParam.filename, fileBody);
            }

            requestBody = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            addFormFields(builder);
            requestBody = builder.build();
        }

        return requestBody;
    }

    @Override
    protected RequestBody wrapRequestBody(RequestBody requestBody, RequestCallback callback) {
        // Wraps only when a callback exists. Byte counts become a fraction, e.g. 512 of 2048 bytes
        // gives 0.25, and callback.onProgress runs through ApiClient's main handler.
        return callback != null ? new ProgressRequestBody(requestBody, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(final long bytesWritten, final long contentLength) {
                final float progress = bytesWritten * 1.0f / contentLength;
                ApiClient.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(progress);
                    }
                });
            }
        }) : requestBody;
    }

    @Override
    protected Request buildRequest(Request.Builder requestBuilder, RequestBody requestBody) {
        return requestBuilder.post(requestBody).build();
    }

    private String guessMimeType(String filename) {
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(filename);
        return contentType == null ? "application/octet-stream" : contentType;
    }

    private void addFormFields(MultipartBody.Builder builder) {
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                // Each param becomes a part with a hand-built Content-Disposition header and no
                // content type.
                builder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                        RequestBody.create(null, params.get(key))
                );
            }
        }
    }

    private void addFormFields(FormBody.Builder builder) {
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
        } else {
            // A missing or empty param map still adds the field 1=1, so this form always carries
            // at least one field.
            builder.add("1", "1");
        }
    }

    @Override
    public String toString() {
        // Appends each file parameter after the base description, separated by two spaces.
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        if (formParams != null) {
            for (FileParam formParam : formParams) {
                sb.append(formParam.toString() + "  ");
            }
        }

        return sb.toString();
    }
}
