package com.bradanor.velocityweather.Core.Client;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the hosts in turn, so requests are spread over every host of the list.
 */
public class HostsController implements IHostsController {
    private volatile List<String> hosts;
    private final AtomicInteger next = new AtomicInteger();

    public HostsController(List<String> hosts) {
        set(hosts);
    }

    @Override
    public String get() {
        List<String> current = hosts;
        return current.get(Math.floorMod(next.getAndIncrement(), current.size()));
    }

    @Override
    public void set(List<String> hosts) {
        this.hosts = new ArrayList<>(hosts);
    }
}
