package com.bradanor.velocityweather.Core.Client;

import com.bradanor.velocityweather.Core.APIParameters;

public interface IAPIClient {
    /** host + path + the query of the parameters, signed with the shared access key. */
    String signURL(String host, String path, APIParameters parameters);
}
