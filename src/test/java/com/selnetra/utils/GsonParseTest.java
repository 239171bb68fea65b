/*
 * Checks that GsonParse returns null rather than throwing when a reply is not JSON, such as an
 * HTML error page or plain text, or is empty.
 */
package com.selnetra.utils;

import com.selnetra.info.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GsonParseTest {

    @Test
    public void brokenRepliesReadAsNothing() {
        assertNull(GsonParse.reBaseObjParse("<html>502</html>"));
        assertNull(GsonParse.serverConnInfoByUserParse("not json"));
        assertNull(GsonParse.json2object("", User.class));
    }
}
