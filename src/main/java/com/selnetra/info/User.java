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

    /** the phone's last position (0 when unknown) */
    public double lat;

    public double lng;
}
