/*
 * Stand-in for the Baidu map SDK: a named point of the map's base layer (the stand-in has none).
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
