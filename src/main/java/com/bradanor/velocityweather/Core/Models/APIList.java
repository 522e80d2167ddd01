package com.bradanor.velocityweather.Core.Models;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of models read from one response.
 */
public class APIList<E> extends ArrayList<E> implements APIModel {
    public APIList() {
    }

    public APIList(Collection<? extends E> items) {
        super(items);
    }
}
