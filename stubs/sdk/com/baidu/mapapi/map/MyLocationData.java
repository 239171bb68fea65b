/*
 * Stand-in for the Baidu map SDK: the phone's position for the my-location layer. The map
 * stand-in draws no such layer, so the position is not kept.
 */
package com.baidu.mapapi.map;

public class MyLocationData {

    public static class Builder {

        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
