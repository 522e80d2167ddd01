// Stand-in for the Google IMA SDK (ad service, not rebuilt): the container of a DAI stream.
package com.google.ads.interactivemedia.v3.api;

public class StreamDisplayContainer extends BaseDisplayContainer {
}
