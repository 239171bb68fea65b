/*
 * Stand-in for the Baidu search SDK: the answer to an address search (the app asks none).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
