package com.selnetra.utils;

import com.selnetra.info.ReBaseObj;
import com.selnetra.info.ServerConnInfo;
import com.selnetra.info.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GsonParseTest {

    @Test
    public void readsGoodFailedAndBrokenReplies() {
        String good = "{\"code\":0,\"what\":\"OK\",\"ret\":{\"connid\":1,\"conn_name\":\"h\",\"conn_port\":80}}";
        assertEquals(0, GsonParse.reBaseObjParse(good).code);
        ServerConnInfo info = GsonParse.serverConnInfoByUserParse(good);
        assertEquals("h", info.conn_name);
        assertEquals(80, info.conn_port);
        assertEquals("h", GsonParse.serverConnInfoParse(
                "{\"code\":0,\"ret\":[{\"conn_name\":\"h\"}]}").ret.get(0).conn_name);

        ReBaseObj failed = GsonParse.reBaseObjParse("{\"code\":2,\"what\":\"Wrong password\"}");
        assertEquals(2, failed.code);
        assertEquals("Wrong password", failed.what);
        assertNull(GsonParse.serverConnInfoByUserParse("{\"code\":2,\"what\":\"Wrong password\"}"));

        assertNull(GsonParse.reBaseObjParse("<html>502</html>"));
        assertNull(GsonParse.serverConnInfoByUserParse("not json"));
        assertNull(GsonParse.json2object("", User.class));
    }
}
