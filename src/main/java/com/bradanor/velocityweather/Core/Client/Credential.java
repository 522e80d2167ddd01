/*
 * Signs with the current time in whole seconds and raises SignatureException on an empty or null
 * key or secret, or on any crypto provider failure. APIClient catches that exception and leaves
 * the URL unsigned.
 */
package com.bradanor.velocityweather.Core.Client;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs requests with the shared access key: sig is the URL-safe Base64 HMAC-SHA1 of "key:ts"
 * under the secret, ts the time in seconds.
 */
public class Credential {

    /**
     * Pairs a signature with the ts it was computed for. Both must be sent together, since the
     * signed text includes ts.
     */
    public static class BaronSignature {
        private final String sig;
        private final long ts;

        BaronSignature(String sig, long ts) {
            this.sig = sig;
            this.ts = ts;
        }

        public String getSig() {
            return sig;
        }

        public long getTs() {
            return ts;
        }
    }

    public BaronSignature getBaronSignature(String key, String secret) throws SignatureException {
        if (key == null || key.isEmpty() || secret == null || secret.isEmpty()) {
            throw new SignatureException("key and secret must be set");
        }
        // Integer division truncates the time to whole seconds, e.g. 12345678 ms gives 12345.
        long ts = System.currentTimeMillis() / 1000;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] raw = mac.doFinal((key + ":" + ts).getBytes(StandardCharsets.UTF_8));
            // NO_PADDING and NO_WRAP keep '=' and line breaks out of the value so it fits in a
            // query string.
            String sig = Base64.encodeToString(raw, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new BaronSignature(sig, ts);
        } catch (GeneralSecurityException e) {
            throw new SignatureException(e.getMessage());
        }
    }
}
