package com.selnetra.info;

import java.io.Serializable;

/**
 * One watch reminder as the platform keeps it; week is the seven-day repeat mask, Monday first.
 */
public class remindInfo implements Serializable {

    public int id;

    /** raised on each change; the watch holds the version it was last sent */
    public int version;

    public String deviceSn;

    public String week;

    /** "HH:mm" */
    public String time;

    public String title;

    /** byte count of the title in UTF-16 with its byte-order mark */
    public int title_len;

    public int ring;

    public int alert_type;

    public int flag;

    public int type;

    public int image_len;

    public String image_name;
}
