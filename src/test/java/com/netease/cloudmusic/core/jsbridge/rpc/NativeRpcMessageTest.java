/*
 * Plain JUnit tests of NativeRpcMessage.parse. A full message yields the name module.method, the
 * numeric seq, the object id, an event suffix built as module.event, the traps array and the
 * params. With no method and a null _meta, the method is empty, seq is 0, there is no array info
 * and params are empty. Unparsable JSON throws JSONException.
 */
package com.netease.cloudmusic.core.jsbridge.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONException;
import org.junit.Test;

public class NativeRpcMessageTest {
    @Test
    public void parsesModuleMethodMetaAndParams() throws Exception {
        NativeRpcMessage msg = NativeRpcMessage.parse("{\"module\":\"vcharacter.baseModule\",\"method\":\"showToast\","
                + "\"_meta\":{\"seq\":42,\"objectId\":\"o1\",\"event\":\"e\",\"traps\":[1]},\"params\":{\"text\":\"hi\"}}");
        assertEquals("vcharacter.baseModule.showToast", msg.getFullName());
        assertEquals(42L, msg.getSeq());
        assertEquals("o1", msg.getObjectId());
        assertEquals("vcharacter.baseModule.e", msg.getEventIntentActionSuffix());
        assertEquals(1, msg.getDataArrayInfo().length());
        assertEquals("hi", msg.getParams().getString("text"));
    }

    @Test
    public void missingPartsStayEmptyAndBadJsonThrows() throws Exception {
        NativeRpcMessage msg = NativeRpcMessage.parse("{\"module\":\"m\",\"_meta\":null}");
        assertEquals("", msg.getMethod());
        assertEquals(0L, msg.getSeq());
        assertNull(msg.getDataArrayInfo());
        assertEquals(0, msg.getParams().length());
        // Text that is not JSON is accepted without an exception and leaves the params empty.
        msg.replaceParams("not json");
        assertEquals(0, msg.getParams().length());
        try {
            NativeRpcMessage.parse("{module");
            throw new AssertionError("malformed JSON was accepted");
        } catch (JSONException expected) {
        }
    }
}
