/*
 * Tests how XTypeLiteUtil moves between plain Java values and the XValue and XProperty protobuf
 * wrappers. The tests build values from objects and read them back through typed getters, read
 * values built directly with other type tags, and resolve message values by class. They also look
 * up values by key and convert property lists into maps, Properties and Hashtable. Several checks
 * serialize and parse again, so the type tag and payload are tested after the wire format.
 */
package com.talnerix.xnode.utils;

import static org.junit.Assert.*;

import com.talnerix.xnode.proto.XType.XProperty;
import com.talnerix.xnode.proto.XType.XStringProperty;
import com.talnerix.xnode.proto.XType.XValue;
import com.talnerix.xnode.proto.XType.XValue.Type;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class XTypeLiteUtilTest {
    /**
     * A shared message payload; protobuf messages compare by content, so reparsed copies equal it.
     */
    private static final XStringProperty TOKEN = XTypeLiteUtil.buildXStringProperty("token", "abc");

    /**
     * Wraps v under a throwaway key and keeps only the XValue, so comparisons ignore the key.
     */
    private static XValue value(Object v) {
        return XTypeLiteUtil.buildXProperty("k", v).getValue();
    }

    @Test
    public void buildsTypedValuesAndReadsThemBack() throws Exception {
        XValue bytesValue = XProperty.parseFrom(XTypeLiteUtil.buildXProperty("k", new byte[] {1, 2}).toByteArray()).getValue();
        assertEquals(Type.TYPE_BYTES, bytesValue.getType());
        assertArrayEquals(new byte[] {1, 2}, XTypeLiteUtil.getBytesValueFromXValue(bytesValue));
        assertEquals(Boolean.TRUE, XTypeLiteUtil.getBooleanValueFromXValue(value(true)));
        assertEquals(Integer.valueOf(7), XTypeLiteUtil.getIntValueFromXValue(value(7)));
        assertEquals(Long.valueOf(8L), XTypeLiteUtil.getLongValueFromXValue(value(8L)));
        // The generic getter with a null class returns a boxed Float, which is what lets this
        // compare equal to 1.5f.
        assertEquals(1.5f, XTypeLiteUtil.getValueFromXValue(value(1.5f), null));
        assertEquals("s", XTypeLiteUtil.getStringValueFromXValue(value("s")));
        XValue message = XValue.parseFrom(value(TOKEN).toByteArray());
        assertEquals(Type.TYPE_MESSAGE, message.getType());
        // The class argument names the message type to parse the payload into.
        assertEquals(TOKEN, XTypeLiteUtil.getValueFromXValue(message, XStringProperty.class));
    }

    @Test
    public void readsValuesThatOtherSendersSet() {
        // These values are built by hand, bypassing buildXProperty, which refuses a Java double
        // outright.
        assertEquals(2.5d, XTypeLiteUtil.getValueFromXValue(XValue.newBuilder().setType(Type.TYPE_DOUBLE).setDoubleValue(2.5d).build(), null));
        // The int literal boxes to Integer, so this also requires the getter to return an Integer
        // rather than a Long.
        assertEquals(3, XTypeLiteUtil.getValueFromXValue(XValue.newBuilder().setType(Type.TYPE_UINT32).setUint32Value(3).build(), null));
        assertEquals(4L, XTypeLiteUtil.getValueFromXValue(XValue.newBuilder().setType(Type.TYPE_UINT64).setUint64Value(4L).build(), null));
        assertEquals("{}", XTypeLiteUtil.getValueFromXValue(XValue.newBuilder().setType(Type.TYPE_JSON).setJsonValue("{}").build(), null));
        // With a null class the message still resolves, because the value records its own message
        // class name.
        assertEquals(TOKEN, XTypeLiteUtil.getValueFromXValue(value(TOKEN), null));
    }

    @Test
    public void readsMessageValueAsMessage() {
        assertEquals(TOKEN, XTypeLiteUtil.getMessageValueFromXValue(value(TOKEN), XStringProperty.class));
    }

    @Test
    public void unknownMessageClassReadsAsNull() {
        // Replaces the recorded class name with one that cannot be loaded; the getter yields null
        // instead of throwing.
        XValue unknown = value(TOKEN).toBuilder().setMessageClassName("com.talnerix.Missing").build();
        assertNull(XTypeLiteUtil.getValueFromXValue(unknown, null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesUnsupportedType() {
        XTypeLiteUtil.buildXProperty("k", 1.0d);
    }

    @Test
    public void findsValueByKey() {
        List<XProperty> list = Arrays.asList(XTypeLiteUtil.buildXProperty("a", 1), XTypeLiteUtil.buildXProperty("b", 2));
        // value(2) was built under key "k" but still equals, since only the XValue is compared.
        assertEquals(value(2), XTypeLiteUtil.getXPropertyValue(list, "b"));
        assertNull(XTypeLiteUtil.getXPropertyValue(list, "c"));
    }

    @Test
    public void turnsPropertiesIntoMaps() {
        List<XProperty> list = Arrays.asList(XTypeLiteUtil.buildXProperty("Uid", 42L), XTypeLiteUtil.buildXProperty("ip", "127.0.0.1"));
        Map<String, Object> map = XTypeLiteUtil.XPropertys2Map(list);
        assertEquals(42L, map.get("Uid"));
        assertEquals("127.0.0.1", map.get("ip"));
        // The string map matches "uid" against the key "Uid" and renders the long 42 as "42".
        assertEquals("42", XTypeLiteUtil.XPropertys2StringMapIgnoreCase(list).get("uid"));
        // Map.equals compares entries only, so Properties and Hashtable can equal the plain map.
        assertEquals(map, XTypeLiteUtil.XPropertys2Properties(list));
        assertEquals(map, XTypeLiteUtil.XPropertys2Hashtable(list));
    }

    @Test
    public void nullValueIsNullTypeAndLeftOutOfProperties() {
        // A null becomes a TYPE_NULL value; the string map shows it as "-1", while Properties and
        // Hashtable leave the entry out, as Hashtable cannot hold null values.
        List<XProperty> list = Arrays.asList(XTypeLiteUtil.buildXProperty("n", null));
        assertEquals(Type.TYPE_NULL, list.get(0).getValue().getType());
        assertEquals("-1", XTypeLiteUtil.XPropertys2StringMapIgnoreCase(list).get("n"));
        assertTrue(XTypeLiteUtil.XPropertys2Properties(list).isEmpty());
        assertTrue(XTypeLiteUtil.XPropertys2Hashtable(list).isEmpty());
    }

    @Test
    public void turnsStringPropertiesIntoMaps() {
        List<XStringProperty> list = Arrays.asList(XTypeLiteUtil.buildXStringProperty("Token", "abc"));
        assertEquals("abc", XTypeLiteUtil.XStringProperty2Map(list).get("Token"));
        // The ignore-case map finds the key "Token" when asked for "token".
        assertEquals("abc", XTypeLiteUtil.XStringProperty2MapIgnoreCase(list).get("token"));
    }
}
