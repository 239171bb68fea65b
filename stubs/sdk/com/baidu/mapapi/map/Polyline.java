/*
 * Stand-in for the Baidu map SDK: a line on the map; the stand-in draws none.
 */
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {

    Polyline(PolylineOptions options) {
    }
}
