/*
 * Accumulates a request's pieces and turns them into a RequestCall. Parameters keep their
 * insertion order. A POST always goes through MultipartRequest together with the files, while a
 * GET encodes the parameters into the URL and drops any added files. url must be set before build.
 */
package com.brirorex.net.http.builder;

import okhttp3.HttpUrl;

import com.brirorex.http.request.GetRequest;
import com.brirorex.http.request.MultipartRequest;
import com.brirorex.http.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Collects a request's URL, parameters and files; build() gives the call to execute. */
public class RequestBuilder {
    private final boolean post;
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<FileParam> files = new ArrayList<>();

    public RequestBuilder(boolean post) {
        this.post = post;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * A repeated key replaces the earlier value but keeps its first position.
     */
    public RequestBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * On shared keys the given map's values win; a null map throws NullPointerException.
     */
    public RequestBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public RequestBuilder addFile(String name, String filename, File file) {
        files.add(new FileParam(name, filename, file));
        return this;
    }

    public RequestCall build() {
        if (post) {
            return new MultipartRequest(url, null, params, null, files).buildCall();
        }
        return new GetRequest(queryUrl(), null, params, null).buildCall();
    }

    // Adds the parameters to the URL's query, after any that it already holds.
    private String queryUrl() {
        // With no parameters the URL is returned untouched and is never parsed.
        if (params.isEmpty()) {
            return url;
        }
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    public static class FileParam {
        public String name;
        public String filename;
        public File file;

        public FileParam(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }

        @Override
        public String toString() {
            return "FileParam{name='" + name + "', filename='" + filename + "', file=" + file + '}';
        }
    }
}
