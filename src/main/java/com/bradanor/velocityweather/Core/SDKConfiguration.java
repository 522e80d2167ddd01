/*
 * Holds process-wide SDK settings in static fields: the shared access key and secret, the API and
 * map host lists, the APIClient, the two host controllers built from those lists, and the
 * measurement system. Setters check their input, replace the stored value and push it into the
 * matching live object, so getters and the controllers stay in step. The private constructor means
 * the class is used only through its static members.
 */
package com.bradanor.velocityweather.Core;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.bradanor.velocityweather.Core.Client.APIClient;
import com.bradanor.velocityweather.Core.Client.Credential;
import com.bradanor.velocityweather.Core.Client.HostsController;
import com.bradanor.velocityweather.Core.Client.IAPIClient;
import com.bradanor.velocityweather.Core.Client.IHostsController;
import com.bradanor.velocityweather.Utilities.Preconditions;

import java.util.Arrays;
import java.util.List;

public class SDKConfiguration {
    private static String sharedAccessKey = "";
    private static String sharedAccessKeySecret = "";
    private static List<String> apiHosts = Arrays.asList("https://cdn.api-host.example/v1/");
    private static List<String> mapsHosts = Arrays.asList("https://maps.api-host.example/v1/");

    /**
     * Created when the class loads, with a Credential from its no-argument constructor; the key
     * and secret reach it only through setSharedAccessKeyAndSecret.
     */
    private static APIClient apiClient = new APIClient(new Credential());
    /**
     * Static initializers run in textual order, so apiHosts and mapsHosts are set before these
     * controllers read them.
     */
    private static IHostsController apiHostController = new HostsController(apiHosts);
    private static IHostsController mapsHostController = new HostsController(mapsHosts);

    /**
     * Public and mutable with no setter, so callers assign it directly.
     */
    public static Measurement measurementSystem = Measurement.Imperial;

    public enum Measurement{
        /**
         * value() returns these numbers, 0 for Imperial and 1 for Metric, rather than the ordinal.
         */
        Imperial (0),
        Metric (1);

        private final int value;
        Measurement(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private SDKConfiguration()
    { }

    public static IAPIClient getAPIClient()
    {
        return SDKConfiguration.apiClient;
    }

    public static IHostsController getAPIHostController()
    {
        return apiHostController;
    }

    public static List<String> getAPIHosts()
    {
        return SDKConfiguration.apiHosts;
    }

    public static IHostsController getMapsHostController()
    {
        return mapsHostController;
    }

    public static List<String> getMapsHosts()
    {
        return SDKConfiguration.mapsHosts;
    }

    public static String getSharedAccessKey()
    {
        return sharedAccessKey;
    }

    public static String getSharedAccessKeySecret()
    {
        return sharedAccessKeySecret;
    }

    public static void setAPIHost(@NonNull String host)
    {
        Preconditions.checkNotNullOrEmpty(host, "hosts cannot be null or empty");
        // A single host is wrapped in a fixed-size one-element list, so setAPIHost and setAPIHosts
        // take the same path.
        setAPIHosts(Arrays.asList(host));
    }

    public static void setAPIHosts(@NonNull @Size(min = 1) List<String> hosts)
    {
        Preconditions.checkNotNullOrEmpty(hosts, "hosts cannot be null or empty");
        // The caller's list is stored as given, and getAPIHosts returns that same instance; the
        // controller is then updated to match.
        apiHosts = hosts;
        apiHostController.set(hosts);
    }

    public static void setMapsHost(@NonNull String host)
    {
        Preconditions.checkNotNullOrEmpty(host, "hosts cannot be null or empty");
        setMapsHosts(Arrays.asList(host));
    }

    public static void setMapsHosts(@NonNull @Size(min = 1) List<String> hosts)
    {
        Preconditions.checkNotNullOrEmpty(hosts, "hosts cannot be null or empty");
        // As with the API hosts, the stored list and mapsHostController are both replaced, so the
        // getter and the controller agree.
        mapsHosts = hosts;
        mapsHostController.set(hosts);
    }

    public static void setSharedAccessKeyAndSecret(@NonNull String token, @NonNull String secret)
    {
        Preconditions.checkNotEmpty(token, "shared access key can't be empty");
        Preconditions.checkNotEmpty(secret, "shared access key secret can't be empty");
        // Both static fields are written before apiClient is updated, so the getters already
        // return the new pair when the client receives it.
        sharedAccessKey = token;
        sharedAccessKeySecret = secret;
        apiClient.setKeyAndSecret(token, secret);
    }

    /**
     * Returns a fixed string and does not read build metadata.
     */
    public static String getVersionName() {
        return "MAA-1566-Undefined version name-debug";
    }
}
