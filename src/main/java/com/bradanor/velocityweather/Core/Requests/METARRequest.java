/*
 * Fetches a METAR observation and, when the result lacks usable data, searches nearby stations
 * instead. executeAsync requests the configured URL, and a valid Condition goes straight to the
 * callback. Otherwise the response is kept as fallbackResult and retrySearch runs. On a background
 * thread, retrySearch queries stations within 25, 50, 75 and 100 miles, blocking on a semaphore
 * until each SemaphoreCallback stores validResult or lastError. After the loop it reports the
 * valid result, else the last error, else the fallback, else a generic error.
 */
package com.bradanor.velocityweather.Core.Requests;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.APIModel;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Models.Observation.ConditionArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.Semaphore;

import org.json.JSONObject;

public class METARRequest<T extends Condition> extends TextProductRequest {

    public METARRequest(@NonNull String path, @Nullable APIParameters parameters, @NonNull Class parserClass)
            throws IllegalAccessException, InstantiationException {
        super(path, parameters, parserClass);
        // Reads lat and lon from the parameters to set the location that the nearby-station search
        // uses.
        parseParameters(parameters);
    }

    public METARRequest(@NonNull String path, @Nullable APIParameters parameters, @NonNull Parser parser) {
        super(path, parameters, parser);
        parseParameters(parameters);
    }

    private LatLng location;

    /**
     * Both values must be non-empty; non-numeric text makes Double.valueOf throw
     * NumberFormatException out of the constructor.
     */
    private void parseParameters(APIParameters parameters) {
        if(parameters == null) return;
        String lat = parameters.get("lat");
        String lon = parameters.get("lon");
        if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            this.location = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
        }
    }

    @Override
    public void executeAsync(@NonNull APICallback callback) {
        Preconditions.checkNotNull(callback, "callback cannot be null");

        mOperation.executeAsync(getUrl(), new APICallback() {
            @Override
            public void onError(@NonNull Error error) {
                // A failed primary request leaves fallbackResult unset, so only a nearby result or
                // an error can be reported.
                retrySearch(callback);
            }

            @Override
            public void onResponse(@NonNull Object result) {
                // The result is cast to JSONObject and the parsed model to Condition; any other
                // types throw ClassCastException.
                JSONObject jsonResponse = (JSONObject)result;
                APIModel response = parseJsonResponse(jsonResponse);
                // isValidCondition also rejects a null parse result, so that case goes to the
                // nearby search too.
                if(isValidCondition((Condition)response)) {
                    handleResult(callback, (Condition)response);
                    return;
                }

                fallbackResult = (Condition)response;
                retrySearch(callback);
            }
        });
    }

    /**
     * Written by SemaphoreCallback on the request's callback thread and read by the search thread
     * once the semaphore is acquired again.
     */
    Condition validResult;
    Error lastError;
    private Condition fallbackResult;
    private Thread searchThread;

    /**
     * Links each asynchronous nearby query back to the blocking search loop: every outcome records
     * its result on the request and releases the semaphore so the loop can go on.
     */
    static class SemaphoreCallback implements APICallback {
        final METARRequest request;
        final Semaphore semaphore;

        SemaphoreCallback(METARRequest request, Semaphore semaphore) {
            this.request = request;
            this.semaphore = semaphore;
        }

        @Override
        public void onError(@NonNull Error error) {
            request.lastError = error;
            this.semaphore.release();
        }

        @Override
        public void onResponse(@NonNull Object result) {
            ConditionArray conditionArray = (ConditionArray)result;
            // Keeps only the first entry with complete data, or null if none qualifies.
            request.validResult = request.findValidCondition(conditionArray);
            // Clears any error from an earlier radius, so a later query that succeeded without a
            // valid entry does not report that old error.
            request.lastError = null;
            this.semaphore.release();
        }
    }

    // Queries nearby METAR stations with a growing radius until a valid condition is found
    private void retrySearch(@NonNull APICallback callback) {
        new Thread(() -> {
            float mileRadius = 25;

            do {
                try {
                    // The single permit is taken at once, so the second acquire below blocks until
                    // the callback releases it.
                    Semaphore semaphore = new Semaphore(1);
                    semaphore.acquire();

                    // The lambda needs an effectively final copy of the radius.
                    float finalMileRadius = mileRadius;
                    searchThread = new Thread(() -> {
                        VelocityWeatherAPI.observation().getMETAR(location, finalMileRadius).executeAsync(new SemaphoreCallback(METARRequest.this, semaphore));
                    });
                    searchThread.start();
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The radius grows by 25 each pass, and the loop ends on a valid result or after
                // the 100-mile query, so at most four queries run (25, 50, 75, 100).
                mileRadius += 25;
            } while(validResult == null && mileRadius < 101);

            if(validResult != null) {
                handleResult(callback, validResult);
            } else if(lastError != null) {
                handleError(callback, lastError);
            } else if(fallbackResult != null) {
                handleResult(callback, fallbackResult);
            } else {
                handleError(callback, new Error("parser has returned null"));
            }
        }).start();
    }

    /**
     * Valid means non-null, with a numeric temperature, temperature units, and both a weather code
     * value and text.
     */
    private boolean isValidCondition(Condition condition) {
        return condition != null &&
                !Double.isNaN(condition.temperature.getSourceValue()) &&
                !TextUtils.isEmpty(condition.temperature.getUnits()) &&
                !TextUtils.isEmpty(condition.weatherCodeValue) &&
                !TextUtils.isEmpty(condition.weatherCodeText);
    }

    /**
     * Returns the first valid entry in array order, or null for a null array or when none
     * qualifies.
     */
    private Condition findValidCondition(ConditionArray conditionArray) {
        if(conditionArray == null) {
            return null;
        }

        for(Condition condition : conditionArray) {
            if(isValidCondition(condition)) {
                return condition;
            }
        }

        return null;
    }
}
