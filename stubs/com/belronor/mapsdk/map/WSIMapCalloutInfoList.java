// Stand-in for the map SDK's callout info (the maker's map SDK can't be had): the texts of the features under a tap.
package com.belronor.mapsdk.map;

import java.util.ArrayList;

public class WSIMapCalloutInfoList extends ArrayList<String> {
}
