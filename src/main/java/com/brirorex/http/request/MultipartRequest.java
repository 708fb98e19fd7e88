package com.brirorex.http.request;

import b.aa;
import b.p;
import b.r;
import b.u;
import b.v;
import b.z;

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
    protected aa createRequestBody() {
        aa requestBody;

        if (formParams != null && !formParams.isEmpty()) {
            v.a_2 builder = new v.a_2().a(v.e);

            addFormFields(builder);

            for (int i = 0; i < formParams.size(); i++) {
                FileParam fileParam = formParams.get(i);
                aa fileBody = aa.a(u.a(guessMimeType(fileParam.filename)), fileParam.file);

                builder.a(fileParam.name, fileParam.filename, fileBody);
            }

            requestBody = builder.a();
        } else {
            p.a_2 builder = new p.a_2();
            addFormFields(builder);
            requestBody = builder.a();
        }

        return requestBody;
    }

    @Override
    protected aa wrapRequestBody(aa requestBody, RequestCallback callback) {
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
    protected z buildRequest(z.a_2 requestBuilder, aa requestBody) {
        return requestBuilder.a(requestBody).b();
    }

    private String guessMimeType(String filename) {
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(filename);
        return contentType == null ? "application/octet-stream" : contentType;
    }

    private void addFormFields(v.a_2 builder) {
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                builder.a(
                        r.a("Content-Disposition", "form-data; name=\"" + key + "\""),
                        aa.a(null, params.get(key))
                );
            }
        }
    }

    private void addFormFields(p.a_2 builder) {
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                builder.a(key, params.get(key));
            }
        } else {
            builder.a("1", "1");
        }
    }

    @Override
    public String toString() {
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
