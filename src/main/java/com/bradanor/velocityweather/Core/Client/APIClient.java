/*
 * Builds a request URL from host, path and parameters, each name and value percent-encoded with
 * Uri.encode and joined by '&'. When a key and secret are set, key, sig and ts are appended after
 * the caller's parameters. Otherwise getBaronSignature throws and the URL is returned unsigned.
 */
package com.bradanor.velocityweather.Core.Client;

import android.net.Uri;

import com.bradanor.velocityweather.Core.APIParameters;

import java.security.SignatureException;
import java.util.Map;

/**
 * Builds request URLs and adds key, sig and ts to them once a key and secret are set.
 */
public class APIClient implements IAPIClient {
    private final Credential credential;
    /**
     * Key and secret are empty until setKeyAndSecret is called, and empty values make signing
     * fail.
     */
    private volatile String key = "";
    private volatile String secret = "";

    public APIClient(Credential credential) {
        this.credential = credential;
    }

    public void setKeyAndSecret(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    @Override
    public String signURL(String host, String path, APIParameters parameters) {
        StringBuilder query = new StringBuilder();
        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                append(query, entry.getKey(), entry.getValue());
            }
        }
        // The signature's own ts is sent, because the signed text contains it and a fresh clock
        // reading could differ.
        try {
            Credential.BaronSignature signature = credential.getBaronSignature(key, secret);
            append(query, "key", key);
            append(query, "sig", signature.getSig());
            append(query, "ts", Long.toString(signature.getTs()));
        } catch (SignatureException e) {
            // no key yet: the URL goes unsigned
        }
        // The '?' is added only when something was appended, e.g. host "h" and path "/p" with no
        // parameters and no key give "h/p".
        return host + path + (query.length() == 0 ? "" : "?" + query);
    }

    private static void append(StringBuilder query, String name, String value) {
        if (query.length() > 0) {
            query.append('&');
        }
        // A null value is written as an empty one, giving "name=".
        query.append(Uri.encode(name)).append('=').append(Uri.encode(value == null ? "" : value));
    }
}
