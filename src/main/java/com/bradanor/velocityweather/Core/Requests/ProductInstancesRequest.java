/*
 * Builds a product-instances query on the API host. It turns the limit, the optional age cap and
 * an optional paging time into query parameters. After the base class parses the "data" array, it
 * attaches the reply's top-level issue time to the result.
 */
package com.bradanor.velocityweather.Core.Requests;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.APIModel;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Core.Parsers.ProductInstanceParser;

import org.json.JSONObject;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The instances of a product, newest first: at most limit, no older than maxAge seconds, and, when
 * a time is given, older than that time (the next page).
 */
public class ProductInstancesRequest extends TextProductRequest<ProductInstanceArray> {

    public ProductInstancesRequest(String productCode, String productConfig, int limit) {
        this(productCode, productConfig, limit, 0, null);
    }

    public ProductInstancesRequest(String productCode, String productConfig, int limit, int maxAge) {
        this(productCode, productConfig, limit, maxAge, null);
    }

    public ProductInstancesRequest(String productCode, String productConfig, int limit, int maxAge, ZonedDateTime olderThan) {
        // The path takes the code and the config as they are, separated by slashes.
        super("meta/tiles/product-instances/" + productCode + "/" + productConfig,
                parameters(limit, maxAge, olderThan), new ProductInstanceParser());
    }

    private static APIParameters parameters(int limit, int maxAge, ZonedDateTime olderThan) {
        // The limit is always sent, including 0 or negative values.
        APIParameters parameters = new APIParameters("limit", Integer.toString(limit));
        // A maxAge of 0, which the shorter constructors pass, or any negative value leaves max_age
        // out.
        if (maxAge > 0) {
            parameters.put("max_age", Integer.toString(maxAge));
        }
        if (olderThan != null) {
            // ISO_OFFSET_DATE_TIME keeps the time's own offset, such as +02:00, instead of
            // converting to UTC, and it drops any region zone id.
            parameters.put("older_than", olderThan.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        }
        return parameters;
    }

    @Override
    protected APIModel parseJsonResponse(@NonNull JSONObject json) {
        APIModel result = super.parseJsonResponse(json);
        // If "data" was an object, the parser returns a single ProductInstance rather than an
        // array. That result is turned into null, which executeAsync reports as an error.
        if (!(result instanceof ProductInstanceArray)) {
            return null;
        }
        ProductInstanceArray instances = (ProductInstanceArray) result;
        // The issue time comes from the top level of the reply, not from "data", and is null when
        // absent.
        instances.setForecastIssuedTime(json.optString("issuetime", null));
        return instances;
    }
}
