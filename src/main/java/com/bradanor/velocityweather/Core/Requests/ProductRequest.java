/*
 * Base for API requests. It holds the host, path and parameters, plus the client that signs the
 * URL, and delivers results and errors to callbacks while honoring cancellation. The host is read
 * once from the hosts controller, and the client comes from SDKConfiguration; setAPIClient and
 * setParameters can replace the client and parameters later. Callbacks that are
 * UIThreadAPICallback instances are posted to the main looper, and all others run on the calling
 * thread. Cancellation is checked just before delivery.
 */
package com.bradanor.velocityweather.Core.Requests;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Client.IAPIClient;
import com.bradanor.velocityweather.Core.Client.IHostsController;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Utilities.Preconditions;

public abstract class ProductRequest {
    @NonNull
    public final String host;

    @NonNull
    public final String path;

    @NonNull
    private APIParameters parameters;

    @NonNull
    private IAPIClient apiClient;

    private boolean canceled = false;

    public abstract void onCancel();

    public ProductRequest(@NonNull IHostsController hostsController, @NonNull String path, @Nullable APIParameters parameters) {
        Preconditions.checkNotNull(hostsController, "hostsController cannot be null");
        Preconditions.checkNotEmpty(path, "path cannot be empty");

        this.host = hostsController.get();
        this.path = path;
        // Null parameters become an empty set, so getParameters and getUrl never see null.
        this.parameters = parameters == null ? new APIParameters() : parameters;
        this.apiClient = SDKConfiguration.getAPIClient();
    }

    public void cancel() {
        // The flag is set before onCancel runs, so anything delivered later is dropped by
        // handleResult and handleError.
        this.canceled = true;
        onCancel();
    }

    @NonNull
    public IAPIClient getAPIClient() {
        return apiClient;
    }

    @NonNull
    public APIParameters getParameters() {
        return parameters;
    }

    @NonNull
    protected String getUrl() {
        // The URL is signed fresh on every call, so later changes from setParameters or
        // setAPIClient take effect.
        return apiClient.signURL(host, path, parameters);
    }

    protected void handleError(APICallback apiCallback, Error error) {
        if(apiCallback instanceof UIThreadAPICallback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                // Checked inside the posted runnable, so a cancel made after posting but before it
                // runs still suppresses the callback.
                if(canceled) {
                    return;
                }

                apiCallback.onError(error);
            });
        } else {
            if(canceled) {
                return;
            }

            apiCallback.onError(error);
        }
    }

    /**
     * Same delivery rules as handleError: a main-thread post for UI callbacks and a direct call
     * otherwise, with nothing delivered once canceled.
     */
    protected <T> void handleResult(APICallback<T> apiCallback, T result) {
        if(apiCallback instanceof UIThreadAPICallback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if(canceled) {
                    return;
                }

                apiCallback.onResponse(result);
            });
        } else {
            if(canceled) {
                return;
            }

            apiCallback.onResponse(result);
        }
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public void setAPIClient(@NonNull IAPIClient apiClient) {
        Preconditions.checkNotNull(apiClient, "apiClient cannot be null");
        this.apiClient = apiClient;
    }

    public void setParameters(@NonNull APIParameters parameters) {
        Preconditions.checkNotNull(parameters, "parameters cannot be null");
        this.parameters = parameters;
    }
}
