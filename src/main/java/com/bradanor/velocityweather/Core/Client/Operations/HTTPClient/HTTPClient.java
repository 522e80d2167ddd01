package com.bradanor.velocityweather.Core.Client.Operations.HTTPClient;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.util.concurrent.Executors;

/**
 * The one Volley queue of the SDK. It needs no Context: no disk cache, and responses are delivered
 * on a background thread (UIThreadAPICallbacks are moved to the main Looper by ProductRequest).
 */
public class HTTPClient {
    private static HTTPClient instance;

    private final RequestQueue queue;

    private HTTPClient() {
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 4,
                new ExecutorDelivery(Executors.newSingleThreadExecutor()));
        queue.start();
    }

    public static synchronized HTTPClient getInstance() {
        if (instance == null) {
            instance = new HTTPClient();
        }
        return instance;
    }

    public Request performRequest(Request request) {
        return queue.add(request);
    }
}
