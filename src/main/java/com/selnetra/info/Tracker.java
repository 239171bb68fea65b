package com.selnetra.info;

import java.io.Serializable;

/**
 * One device bound to the account, as the platform sends it in the user's device_list.
 */
public class Tracker implements Serializable {

    public String device_sn;

    public String nickname;

    /** file name of the head picture on the platform */
    public String head_portrait;

    /** account that owns the device and may change it */
    public String super_user;

    /** 1 person, 2 pet, 3 car, 4 motorbike, 5 watch, 6 car */
    public int ranges;

    public int protocol_type;

    public DeviceInfo mDeviceInfo = new DeviceInfo();
}
