package com.selnetra.info;

import java.util.List;

/**
 * The account as the login reply carries it under "ret".
 */
public class User {

    public List<Tracker> device_list;

    public int is_email_verify;

    public String chat_token;

    public String portrait;

    public String nickname;

    public String chatProductType;

    /** 1 sound and vibration, 3 vibration, 4 sound, else silent */
    public int alert_mode;

    /** the phone's last position (0 when unknown) */
    public double lat;

    public double lng;
}
