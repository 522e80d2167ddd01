// Stand-in for the Google IMA SDK (ad service, not rebuilt): the container of client-side ads.
package com.google.ads.interactivemedia.v3.api;

public class AdDisplayContainer extends BaseDisplayContainer {
}
