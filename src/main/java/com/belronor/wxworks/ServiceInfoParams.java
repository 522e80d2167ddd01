package com.belronor.wxworks;

import java.util.LinkedHashMap;

/**
 * The "parameters" object of a service in the WxWorks configuration, by name (Gson fills it as a map).
 */
class ServiceInfoParams extends LinkedHashMap<String, String> {
}
