package com.bradanor.velocityweather.Core.Client;

import java.util.List;

public interface IHostsController {
    /** The host for the next request. */
    String get();

    void set(List<String> hosts);
}
