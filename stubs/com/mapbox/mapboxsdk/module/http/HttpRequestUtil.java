// Stand-in for the Mapbox Maps SDK's HttpRequestUtil (the SDK is a native renderer that can't run here): the map's style and tile requests go through the given client's network interceptors and are kept; no request leaves the machine.
package com.mapbox.mapboxsdk.module.http;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRequestUtil {
    private static OkHttpClient client = new OkHttpClient();
    private static final List<Request> sent = new CopyOnWriteArrayList<>();

    public static void setOkHttpClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** The requests sent so far, as they left the network interceptors, oldest first. */
    public static List<Request> getSentRequests() {
        return sent;
    }

    /** Sends a GET of the url through the client's network interceptors; the reply is empty. */
    public static Response request(String url) throws java.io.IOException {
        Request request = new Request.Builder().url(url).build();
        return new RendererChain(client.networkInterceptors(), 0, request).proceed(request);
    }

    private static final class RendererChain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        RendererChain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request next) throws java.io.IOException {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RendererChain(interceptors, index + 1, next));
            }
            sent.add(next);
            return new Response.Builder().request(next).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, new byte[0])).build();
        }

        @Override
        public Connection connection() {
            return null;
        }

        @Override
        public Call call() {
            return null;
        }

        @Override
        public int connectTimeoutMillis() {
            return 0;
        }

        @Override
        public Interceptor.Chain withConnectTimeout(int timeout, TimeUnit unit) {
            return this;
        }

        @Override
        public int readTimeoutMillis() {
            return 0;
        }

        @Override
        public Interceptor.Chain withReadTimeout(int timeout, TimeUnit unit) {
            return this;
        }

        @Override
        public int writeTimeoutMillis() {
            return 0;
        }

        @Override
        public Interceptor.Chain withWriteTimeout(int timeout, TimeUnit unit) {
            return this;
        }
    }
}
