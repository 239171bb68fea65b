package com.selnetra.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilsTest {

    @Test
    public void validatesAccountFields() {
        assertTrue(Utils.isCorrectEmail("ann.lee@mail.example.com"));
        assertFalse(Utils.isCorrectEmail("ann@example"));
        assertFalse(Utils.isCorrectEmail("ann example.com"));
        assertTrue(Utils.isCorrectUserName("ann@example.com"));
        assertFalse(Utils.isCorrectUserName("a@b"));
        assertTrue(Utils.isCorrectPwd("abc123"));
        assertFalse(Utils.isCorrectPwd("abc12"));
        assertFalse(Utils.isCorrectPwd("abc 123"));
        assertTrue(Utils.isEmpty(null));
        assertTrue(Utils.isEmpty(""));
        assertEquals("http://h:8080/SyncData/RemotingAPI", Utils.getUrl("h", 8080));
    }

    @Test
    public void convertsRepeatDaysBetweenTheChoiceAndTheWatchsMask() {
        assertEquals("1010100", Utils.strDayToWeek1(null, "135"));
        assertEquals("0000001", Utils.strDayToWeek1(null, "7"));
        assertEquals("0000000", Utils.strDayToWeek1(null, ""));
        assertEquals("135", Utils.strDaylongToString("1010100"));
        assertEquals("", Utils.strDaylongToString("0000000"));
        assertEquals("1234567", Utils.strDaylongToString(Utils.strDayToWeek1(null, "7654321")));
    }
}
