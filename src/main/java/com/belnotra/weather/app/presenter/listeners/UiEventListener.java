package com.belnotra.weather.app.presenter.listeners;

/**
 * Marks the host that navigates between screens on a UiEvent (MainActivity.handleEvent).
 */
public interface UiEventListener {
}
