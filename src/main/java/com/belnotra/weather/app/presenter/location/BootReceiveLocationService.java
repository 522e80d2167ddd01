package com.belnotra.weather.app.presenter.location;

/**
 * The same location follower for the API 26+ path; MainActivity stops it in onStart, while the
 * app itself is in view.
 */
public class BootReceiveLocationService extends BackgroundLocationService {
}
