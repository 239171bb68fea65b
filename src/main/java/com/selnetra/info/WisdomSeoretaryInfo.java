/*
 * Serializable entry with index, time and timename strings; repeatday starts as "1".
 */
package com.selnetra.info;

import java.io.Serializable;

public class WisdomSeoretaryInfo implements Serializable {

    public String repeatday = "1";
    public String index;
    public String time;
    public String timename;
}
