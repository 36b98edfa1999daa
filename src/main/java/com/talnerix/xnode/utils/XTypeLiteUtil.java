/*
 * Converts between protobuf property lists and plain Java values. Writing goes through
 * buildXProperty, which tags each value with a Type and fills the matching field. Reading goes
 * through getValueFromXValue, which switches on that tag, and every map converter and typed getter
 * calls it. A message is stored as its serialized bytes plus its class name, and is rebuilt by
 * reflectively calling that class's static parseFrom(ByteString). All methods are static and share
 * no state.
 */
package com.talnerix.xnode.utils;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.talnerix.xnode.proto.XType.XProperty;
import com.talnerix.xnode.proto.XType.XStringProperty;
import com.talnerix.xnode.proto.XType.XValue;
import com.talnerix.xnode.proto.XType.XValue.Type;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class XTypeLiteUtil {
    /**
     * Keys are lower-cased so lookups can ignore case; when two keys differ only in case, the
     * later property overwrites the earlier. Values go through getStringValueFromXValue, so null
     * ones become "-1".
     */
    public static Map<String, String> XPropertys2StringMapIgnoreCase(List<XProperty> properties) {
        Map<String, String> result = new HashMap<String, String>();
        for (XProperty p : properties)
            result.put(p.getKey().toLowerCase(), getStringValueFromXValue(p.getValue()));
        return result;
    }

    /**
     * Null and unreadable values are kept as null entries, since HashMap allows them; for
     * duplicate keys the last value wins.
     */
    public static Map<String, Object> XPropertys2Map(List<XProperty> properties) {
        Map<String, Object> result = new HashMap<String, Object>();
        for (XProperty p : properties)
            result.put(p.getKey(), getValueFromXValue(p.getValue(), null));
        return result;
    }

    public static Properties XPropertys2Properties(List<XProperty> properties) {
        Properties result = new Properties();
        for (XProperty p : properties) {
            Object v = getValueFromXValue(p.getValue(), null);
            // Properties is a Hashtable, which throws NullPointerException on null values, so
            // those entries are dropped.
            if (v != null)
                result.put(p.getKey(), v);
        }
        return result;
    }

    public static Map<String, String> XStringProperty2Map(List<XStringProperty> properties) {
        Map<String, String> result = new HashMap<String, String>();
        for (XStringProperty p : properties)
            result.put(p.getKey(), p.getValue());
        return result;
    }
    public static Map<String, String> XStringProperty2MapIgnoreCase(List<XStringProperty> properties) {
        Map<String, String> result = new HashMap<String, String>();
        for (XStringProperty p : properties)
            result.put(p.getKey().toLowerCase(), p.getValue());
        return result;
    }
    public static Hashtable<String, Object> XPropertys2Hashtable(List<XProperty> properties) {
        Hashtable<String, Object> result = new Hashtable<String, Object>();
        for (XProperty p : properties) {
            Object v = getValueFromXValue(p.getValue(), null);
            // Same null filtering as XPropertys2Properties, needed because Hashtable rejects null
            // values.
            if (v != null)
                result.put(p.getKey(), v);
        }
        return result;
    }

    /**
     * 构造XProperty
     */
    public static XProperty buildXProperty(String key, Object value) {
        XProperty.Builder result = XProperty.newBuilder();
        XValue.Builder vb = XValue.newBuilder();
        result.setKey(key);
        // Null is encoded only as a TYPE_NULL tag with no value field set, which
        // getValueFromXValue reads back as null.
        if (value == null) {
            vb.setType(Type.TYPE_NULL);
        } else {
            Class clazz = value.getClass();
            // Matching is by exact class; for example, a Short value matches no branch and throws
            // IllegalArgumentException.
            if (clazz.equals(Boolean.class)|| clazz.getName().equals("boolean")) {
                vb.setType(Type.TYPE_BOOL);
                vb.setBoolValue((Boolean) value);
            }else if (clazz.equals(Integer.class)|| clazz.getName().equals("integer")) {
                vb.setType(Type.TYPE_INT32);
                vb.setInt32Value((Integer) value);
            }else if (clazz.equals(Long.class)|| clazz.getName().equals("long")) {
                vb.setType(Type.TYPE_INT64);
                vb.setInt64Value((Long) value);
            }else if (clazz.equals(Float.class)|| clazz.getName().equals("float")) {
                vb.setType(Type.TYPE_FLOAT);
                vb.setFloatValue((Float) value);
            } else if (clazz.equals(String.class)) {
                vb.setType(Type.TYPE_STRING);
                vb.setStringValue((String) value);
            } else if (clazz.isArray()) {
                // Any array takes this branch, but the cast means only byte[] succeeds; an int[]
                // throws ClassCastException.
                vb.setType(Type.TYPE_BYTES);
                vb.setBytesValue(ByteString.copyFrom((byte[]) value));
            }else if (MessageLite.class.isAssignableFrom(clazz)) {
                vb.setType(Type.TYPE_MESSAGE);
                vb.setMessageValue(((MessageLite) value).toByteString());
                // The class name is stored next to the bytes so that a reader without a target
                // class can find the parser.
                vb.setMessageClassName(clazz.getName());
            }else{
                throw new IllegalArgumentException("Unsupported type,value type="+clazz.toString());
            }
        }
        result.setValue(vb.build());
        return result.build();
    }

    /**
     * 构造XStringProperty
     */
    public static XStringProperty buildXStringProperty(String key, String value) {
        XStringProperty.Builder xspb = XStringProperty.newBuilder();
        xspb.setKey(key);
        xspb.setValue(value);
        return xspb.build();
    }

    /**
	 * 根据key找到对应的value
	 */
	public static XValue getXPropertyValue(List<XProperty> properties, String key) {
		// Linear scan with an exact, case-sensitive key match; returns the first match, or null
		// when no key matches.
		for (XProperty p : properties)
			if (p.getKey().equals(key))
				return p.getValue();
		return null;
    }

    /**
     * 从XValue解析指定类型的value
     **/
    public static Object getValueFromXValue(XValue value, Class<?> clazzValue) {
        // A missing XValue, a TYPE_NULL value and an unknown type all give null, so callers cannot
        // tell them apart.
        if (value == null)
            return null;

        if (value.getType().equals(Type.TYPE_NULL))
            return null;

        if (value.getType().equals(Type.TYPE_STRING))
            return value.getStringValue();
        if (value.getType().equals(Type.TYPE_DOUBLE))
            return value.getDoubleValue();
        if (value.getType().equals(Type.TYPE_FLOAT))
            return value.getFloatValue();
        if (value.getType().equals(Type.TYPE_INT32))
            return value.getInt32Value();
        if (value.getType().equals(Type.TYPE_UINT32))
            return value.getUint32Value();
        if (value.getType().equals(Type.TYPE_INT64))
            return value.getInt64Value();
        if (value.getType().equals(Type.TYPE_UINT64))
            return value.getUint64Value();
        if (value.getType().equals(Type.TYPE_BOOL))
            return value.getBoolValue();
        if (value.getType().equals(Type.TYPE_BYTES))
            return value.getBytesValue().toByteArray();
        if (value.getType().equals(Type.TYPE_JSON))
            return value.getJsonValue();
        if (value.getType().equals(Type.TYPE_MESSAGE)) {
            // Without a caller-supplied class, the stored class name is loaded, uninitialized,
            // through this class's loader and must implement MessageLite; a given clazzValue skips
            // both checks.
            if (clazzValue == null) {
                try {
                    clazzValue = Class.forName(value.getMessageClassName(), false, XTypeLiteUtil.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    return null;
                }
                if (!MessageLite.class.isAssignableFrom(clazzValue))
                    return null;
            }
            try {
                // Parsing uses the static parseFrom(ByteString); the receiver passed to invoke is
                // ignored for static methods. Any reflection or parse failure returns null rather
                // than throwing.
                Method method = clazzValue.getMethod("parseFrom", ByteString.class);
                if (method != null) {
                    return method.invoke(clazzValue, value.getMessageValue());
                }
            } catch (Exception e) {
                return null;
            }
            return null;
        }

        return null;
    }

    /**
     * Null results, including TYPE_NULL, missing values and failed message parsing, become the
     * string "-1"; byte arrays give their default toString, not their contents.
     */
    public static String getStringValueFromXValue(XValue value) {
        Object object = getValueFromXValue(value, null);
        if (object != null)
            return object.toString();
        return "-1";
    }

    /**
     * The cast throws ClassCastException when the stored type maps to another Java type, e.g.
     * TYPE_INT64 returns a Long; TYPE_UINT32 also yields an Integer.
     */
    public static Integer getIntValueFromXValue(XValue value) {
        return (Integer)getValueFromXValue(value, null);
    }

    public static Long getLongValueFromXValue(XValue value) {
        return (Long)getValueFromXValue(value, null);
    }

    public static Boolean getBooleanValueFromXValue(XValue value) {
        return (Boolean) getValueFromXValue(value, null);
    }

    public static byte[] getBytesValueFromXValue(XValue value) {
        return (byte[])getValueFromXValue(value, null);
    }

    /**
     * Passing clazzValue parses the bytes as that class whatever the stored class name; passing
     * null falls back to that name.
     */
    public static MessageLite getMessageValueFromXValue(XValue value, Class<?> clazzValue) {
        return (MessageLite)getValueFromXValue(value, clazzValue);
    }

}
