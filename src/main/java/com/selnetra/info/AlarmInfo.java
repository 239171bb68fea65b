package com.selnetra.info;

/**
 * Alarm part of UserLoginAndAlarm; no member of it is read yet.
 */
public class AlarmInfo {
}
