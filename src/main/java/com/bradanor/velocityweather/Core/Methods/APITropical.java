/*
 * Builds request objects for the tropical report endpoints, each a TextProductRequest that pairs a
 * relative URL, a max_age parameter and a parser for that report type. Public getters choose a
 * region, either null for all regions or "us", and delegate to private builders that check maxAge
 * and call buildReportUrl. Cyclone lists come from TropicalCycloneProductRequest, which runs the
 * cone forecast and history requests together on a worker thread. It waits for both through a
 * CountDownLatch counted down by ConeForecastCallback and HistoryCallback, then merges the two
 * results by storm name.
 */
package com.bradanor.velocityweather.Core.Methods;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunterArray;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotArray;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalConeForecast;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalConeForecastArray;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclone;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCycloneArray;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalHistory;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalHistoryArray;
import com.bradanor.velocityweather.Core.Parsers.Tropical.HurricaneHunterParser;
import com.bradanor.velocityweather.Core.Parsers.Tropical.SpaghettiPlotParser;
import com.bradanor.velocityweather.Core.Parsers.Tropical.TropicalCycloneConeParser;
import com.bradanor.velocityweather.Core.Parsers.Tropical.TropicalCycloneHistoryParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.bradanor.velocityweather.Utilities.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class APITropical extends APIBase
{

    // §§ Methods

    private TextProductRequest<TropicalConeForecastArray> getConeForecastRequest(String region, @IntRange(from = 0) int maxAge)
    {
        // A negative maxAge fails here, before any request object exists; the value is sent as the
        // text of the max_age parameter, so 12 becomes "12".
        if (maxAge < 0)
            throw new IllegalArgumentException("maxAge can't be < 0 ");

        String url = buildReportUrl("cone_forecast", region);
        APIParameters params = new APIParameters();
        params.put("max_age", Integer.toString(maxAge));

        return new TextProductRequest<TropicalConeForecastArray>(url, params, new TropicalCycloneConeParser());
    }

    private TextProductRequest<TropicalHistoryArray> getTropicalHistoryRequest(String region, @IntRange(from = 0) int maxAge)
    {
        if (maxAge < 0)
            throw new IllegalArgumentException("maxAge can't be < 0 ");

        String                     url    = buildReportUrl("tropical_history", region);
        APIParameters              params = new APIParameters();
        params.put("max_age", Integer.toString(maxAge));
        return new TextProductRequest<TropicalHistoryArray>(url, params, new TropicalCycloneHistoryParser());
    }

    /**
     * Getters without the US prefix pass a null region, which buildReportUrl maps to the
     * all-regions path.
     */
    public TextProductRequest<HurricaneHunterArray> getHurricaneHunters(@IntRange(from = 0) int maxAge)
    {
        return getHurricaneHunterRequest(null, maxAge);
    }

    public TextProductRequest<SpaghettiPlotArray> getSpaghettiPlots(@IntRange(from = 0) int maxAge)
    {
        return getSpaghettiPlotRequest(null, maxAge);
    }

    public TextProductRequest<TropicalConeForecastArray> getTropicalCones(@IntRange(from = 0) int maxAge)
    {
        return getConeForecastRequest(null, maxAge);
    }

    /**
     * Its executeAsync does not fetch its own URL; it drives the two child requests and merges
     * what they return.
     */
    public class TropicalCycloneProductRequest extends TextProductRequest<TropicalCycloneArray> {

        /**
         * Both callbacks share one instance. Each appends into its own array, and either failure
         * overwrites error, so when both fail only the error written last is kept.
         */
        class ConeHistoryResults
        {
            Error error;
            TropicalHistoryArray    histories = new TropicalHistoryArray() ;
            TropicalConeForecastArray cones      = new TropicalConeForecastArray();
        }

        TextProductRequest<TropicalConeForecastArray> coneRequest;
        TextProductRequest<TropicalHistoryArray>      historyRequest;

        public TropicalCycloneProductRequest(String region, int maxAge){
            // The base is given a fixed name, no parameters and a cone parser; executeAsync below
            // uses only the two child requests.
            super("tropicalCyclone", null, new TropicalCycloneConeParser());
            this.coneRequest = getConeForecastRequest(region, maxAge);
            this.historyRequest = getTropicalHistoryRequest(region, maxAge);
        }

        @Override
        public void cancel() {
            // Forwarding to both children is all cancel does, since this object issues no request
            // of its own.
            this.coneRequest.cancel();
            this.historyRequest.cancel();
        }

        @Override
        public void executeAsync(@NonNull APICallback<TropicalCycloneArray> callback) {

            // Work runs on a new thread because cdl.await blocks until both callbacks have counted
            // down, so the caller's thread returns at once.
            new Thread(() -> {
                TropicalCycloneProductRequest.ConeHistoryResults results = new TropicalCycloneProductRequest.ConeHistoryResults();
                // The count of 2 matches the two child requests, and each callback method counts
                // down once, whether it reports success or error.
                CountDownLatch cdl = new CountDownLatch(2);

                this.coneRequest.executeAsync(new ConeForecastCallback(this, results, cdl));
                this.historyRequest.executeAsync(new HistoryCallback(this, results, cdl));
                try {
                    // If interrupted, the stack trace is printed and merging goes on with whatever
                    // the callbacks had stored so far.
                    cdl.await();
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }

                TropicalConeForecastArray cones = results.cones;
                TropicalHistoryArray      histories = results.histories;
                Preconditions.checkNotNull(cones, "cones cannot be null");
                Preconditions.checkNotNull(histories, "histories cannot be null");


                TropicalCycloneArray tropicalCyclones = new TropicalCycloneArray();

                // Collecting names in a set gives each storm a single entry, even when it appears
                // in both arrays or more than once in one.
                Set<String> cycloneNames = new HashSet<>();

                for (TropicalConeForecast cone : cones)
                {
                    cycloneNames.add(cone.name);
                }

                for (TropicalHistory history : histories)
                {
                    cycloneNames.add(history.name);
                }

                // Example: cones for A and B with history for B and C give three cyclones, B from
                // history and cone, A from its cone alone and C from its history alone. The output
                // order follows HashSet iteration, not the input order.
                for (String stormName : cycloneNames) {
                    TropicalConeForecast  cone = cones.getTropicalConeForecast(stormName);
                    TropicalHistory   history = histories.getTropicalConeForecast(stormName);

                    if (cone != null && history != null)
                    {
                        tropicalCyclones.add(new TropicalCyclone(history, cone));
                    }
                    else if (cone != null)
                    {
                        tropicalCyclones.add(new TropicalCyclone(cone));
                    }
                    else if (history != null)
                    {
                        tropicalCyclones.add(new TropicalCyclone(history));
                    }
                }

                // A result, possibly empty, is delivered only when neither half failed. Any error
                // from either half is reported, even if the other half returned
                // data.
                if (results.error == null) {
                    handleResult(callback, tropicalCyclones);
                } else if (results.error != null) {
                    handleError(callback, results.error);
                }
            }).start();
        }
    }

    /**
     * Checked here as well as in the child builders, so a negative value throws before the
     * composite object is built.
     */
    public TextProductRequest<TropicalCycloneArray> getTropicalCyclones(@IntRange(from = 0) int maxAge)
    {
        if (maxAge < 0)
            throw new IllegalArgumentException("maxAge can't be < 0 ");

        return new TropicalCycloneProductRequest(null, maxAge);
    }

    public TextProductRequest<TropicalHistoryArray> getTropicalHistories(@IntRange(from = 0) int maxAge)
    {
        return getTropicalHistoryRequest(null, maxAge);
    }

    public TextProductRequest<HurricaneHunterArray> getUSHurricaneHunters(@IntRange(from = 0) int maxAge)
    {
        return getHurricaneHunterRequest("us", maxAge);
    }

    public TextProductRequest<SpaghettiPlotArray> getUSSpaghettiPlots(@IntRange(from = 0) int maxAge)
    {
        return getSpaghettiPlotRequest("us", maxAge);
    }

    public TextProductRequest<TropicalConeForecastArray> getUSTropicalCones(@IntRange(from = 0) int maxAge)
    {
        return getConeForecastRequest("us", maxAge);
    }

    /**
     * Same as getTropicalCyclones, but both child requests use the "us" region paths.
     */
    public TextProductRequest<TropicalCycloneArray> getUSTropicalCyclones(@IntRange(from = 0) int maxAge)
    {
        if (maxAge < 0)
            throw new IllegalArgumentException("maxAge can't be < 0 ");
        return new TropicalCycloneProductRequest("us", maxAge);
    }

    public TextProductRequest<TropicalHistoryArray> getUSTropicalHistories(@IntRange(from = 0) int maxAge)
    {
        return getTropicalHistoryRequest("us", maxAge);
    }

    // §§ Private

    private TextProductRequest<HurricaneHunterArray> getHurricaneHunterRequest(String region, @IntRange(from = 0) int maxAge)
    {
        if (maxAge < 0)
            throw new IllegalArgumentException("maxAge can't be < 0 ");
        String                   url    = buildReportUrl("hurricane_hunter", region);
        APIParameters            params = new APIParameters();
        params.put("max_age", Integer.toString(maxAge));

        return new TextProductRequest<HurricaneHunterArray>(url, params, new HurricaneHunterParser());
    }

    private TextProductRequest<SpaghettiPlotArray> getSpaghettiPlotRequest(String region, @IntRange(from = 0) int maxAge)
    {
        if (maxAge < 0)
            throw new IllegalArgumentException("maxAge can't be < 0 ");
        String                  url    = buildReportUrl("spaghetti_plot", region);
        APIParameters           params = new APIParameters();
        params.put("max_age", Integer.toString(maxAge));

        return new TextProductRequest<SpaghettiPlotArray>(url, params, new SpaghettiPlotParser());
    }

    /**
     * A null or empty region selects the all-regions path, so ("cone_forecast", null) gives
     * reports/tropical/cone_forecast/all.json, and ("cone_forecast", "us") gives
     * reports/tropical/cone_forecast/us/all.json.
     */
    private static String buildReportUrl(@NonNull String reportType, @Nullable String region) {
        return (TextUtils.isEmpty(region) ? "reports/tropical/" + reportType + "/all.json" :
                "reports/tropical/" + reportType + "/" + region + "/all.json");
    }
}
