/*
 * Groups a username and password with one AlarmInfo object.
 */
package com.selnetra.info;

public class UserLoginAndAlarm {

    public String username;

    public String password;

    public AlarmInfo alarmInfo;

}
