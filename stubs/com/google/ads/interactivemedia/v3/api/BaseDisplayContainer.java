// Stand-in for the Google IMA SDK (ad service, not rebuilt): the view an ad would be shown in.
package com.google.ads.interactivemedia.v3.api;

public class BaseDisplayContainer {
    BaseDisplayContainer() {
    }
}
