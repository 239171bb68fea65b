/*
 * Stand-in for the Baidu search SDK: the address found for a point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private final String address;

    ReverseGeoCodeResult(String address, ERRORNO error) {
        this.address = address;
        this.error = error;
    }

    public String getAddress() {
        return address;
    }

    /** the business area around the point: the service names none */
    public String getBusinessCircle() {
        return "";
    }
}
