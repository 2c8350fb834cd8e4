package com.quavatro.cyvozo.network.http.request;

import com.quavatro.cyvozo.network.http.HttpClientHolder;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A GET of the URL through the app's shared HTTP client.
 */
public class UrlRequest extends HttpRequest {

    private final String url;

    public UrlRequest(String url) {
        this.url = url;
    }

    @Override
    public Response execute() throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return HttpClientHolder.clientSupplier.get().newCall(builder.build()).execute();
    }
}
