package zalrazo.adapters;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import zalrazo.managers.UserManager;

/**
 * One REST call to the storm-pins service, started by the constructor on a background thread. The
 * path is relative to the base URL; the body is decoded into the given class and handed to the
 * callback on the main thread. Logged-in users are sent with their login (basic authentication).
 */
public class AsyncAdapter<T> extends AsyncTask<Void, Void, T> {

    private static final String TAG = "AsyncAdapter";
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static String baseUrl;

    private final Class<T> responseType;
    private final String path;
    private final HttpMethod method;
    private final Object body;
    private final Map<String, ?> params;
    private final RequestCallback<T> callback;
    private boolean error;

    public AsyncAdapter(Class<T> responseType, String path, RequestCallback<T> callback) {
        this(responseType, path, HttpMethod.GET, null, null, callback);
    }

    public AsyncAdapter(Class<T> responseType, String path, HttpMethod method, Object body, RequestCallback<T> callback) {
        this(responseType, path, method, body, null, callback);
    }

    public AsyncAdapter(Class<T> responseType, String path, Map<String, ?> params, RequestCallback<T> callback) {
        this(responseType, path, HttpMethod.GET, null, params, callback);
    }

    private AsyncAdapter(Class<T> responseType, String path, HttpMethod method, Object body,
                         Map<String, ?> params, RequestCallback<T> callback) {
        this.responseType = responseType;
        this.path = path;
        this.method = method;
        this.body = body;
        this.params = params;
        this.callback = callback;
        // one request at a time, in the order they were made, so a later change reaches the service last
        execute();
    }

    /** The service's base URL, ending in "/": the one set, else the app's setting SERVICES_STORMPINS. */
    public static synchronized String getBaseUrl() {
        if (baseUrl == null) {
            baseUrl = FirebaseRemoteConfig.getInstance().getString("SERVICES_STORMPINS");
        }
        return baseUrl;
    }

    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** A multipart part holding the object as JSON. */
    protected static Object createMultipartFromObject(Object object) throws JsonProcessingException {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return new HttpEntity<>(MAPPER.writeValueAsString(object), headers);
    }

    public MediaType contentType() {
        return MediaType.APPLICATION_JSON;
    }

    public List<HttpMessageConverter<?>> messageConverters() {
        List<HttpMessageConverter<?>> converters = new ArrayList<>();
        MappingJackson2HttpMessageConverter json = new MappingJackson2HttpMessageConverter();
        json.setObjectMapper(MAPPER);
        converters.add(json);
        return converters;
    }

    @Override
    protected T doInBackground(Void... voids) {
        try {
            StringBuilder url = new StringBuilder(getBaseUrl()).append(path);
            if (params != null) {
                char separator = path.contains("?") ? '&' : '?';
                for (Map.Entry<String, ?> param : params.entrySet()) {
                    url.append(separator).append(param.getKey()).append('=').append(param.getValue());
                    separator = '&';
                }
            }
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(contentType());
            UserManager user = UserManager.getInstance();
            if (user.userIsLoggedIn()) {
                String login = user.getUsername() + ":" + user.getPassword();
                headers.set("Authorization", "Basic " + Base64.encodeToString(
                        login.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            RestTemplate restTemplate = new RestTemplate();
            restTemplate.setMessageConverters(messageConverters());
            // the URL is passed as a template without variables: the values are encoded once
            return restTemplate.exchange(url.toString(), method, new HttpEntity<>(body, headers), responseType).getBody();
        } catch (Exception e) {
            Log.w(TAG, method + " " + path + " failed: " + e);
            error = true;
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        if (callback != null) {
            callback.onComplete(result, error);
        }
    }
}
