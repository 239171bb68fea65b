/*
 * Stand-in for the Baidu map SDK: the map's projection between places and the screen. The map
 * here draws nothing, so it has no members.
 */
package com.baidu.mapapi.map;

public final class Projection {
}
