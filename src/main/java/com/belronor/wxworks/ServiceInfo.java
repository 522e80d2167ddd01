/*
 * Holds one service entry read by Gson: an id taken from the JSON key service_id, a feature string
 * and a ServiceInfoParams object, exposed through package-private getters. equals and hashCode
 * compare all three fields with null-safe Objects helpers, so entries with equal values match in
 * hash-based collections, with parameter equality decided by ServiceInfoParams. toString prints
 * all three for logging.
 */
package com.belronor.wxworks;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

class ServiceInfo {

    /**
     * The JSON key differs from the field name, so it is mapped here; the other two fields use
     * their own names as keys.
     */
    @SerializedName("service_id")
    private String serviceId;

    private String feature;

    private ServiceInfoParams parameters;

    String getServiceId() {
        return serviceId;
    }

    String getFeature() {
        return feature;
    }

    ServiceInfoParams getParameters() {
        return parameters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Also returns false for null, and lets subclasses compare equal on the same three fields.
        if (!(o instanceof ServiceInfo)) return false;

        ServiceInfo that = (ServiceInfo) o;

        return Objects.equals(serviceId, that.serviceId) &&
                Objects.equals(feature, that.feature) &&
                Objects.equals(parameters, that.parameters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serviceId, feature, parameters);
    }

    @Override
    public String toString() {
        return "ServiceInfo{" +
                "serviceId='" + serviceId + '\'' +
                ", feature='" + feature + '\'' +
                ", parameters=" + parameters +
                '}';
    }
}
