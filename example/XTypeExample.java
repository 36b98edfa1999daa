/*
 * Builds three typed properties (a long uid, a command constant and an IP string), converts the
 * list into a map keyed by property name and prints it, then looks up the uid property by key and
 * reads it back as a Long.
 */
import com.talnerix.xaction.service.XActionConstants;
import com.talnerix.xnode.proto.XType.XProperty;
import com.talnerix.xnode.utils.XTypeLiteUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class XTypeExample {
    public static void main(String[] args) {
        List<XProperty> properties = Arrays.asList(
                XTypeLiteUtil.buildXProperty(XActionConstants.KEY_UID, 10001L),
                XTypeLiteUtil.buildXProperty(XActionConstants.KEY_ACTION_CMD, XActionConstants.CMD_VALIDATE_TOKEN),
                XTypeLiteUtil.buildXProperty(XActionConstants.KEY_VISIT_IP, "127.0.0.1"));
        Map<String, Object> map = XTypeLiteUtil.XPropertys2Map(properties);
        System.out.println("map: " + map);
        // The lookup returns the stored XValue for the key, or null if no property has it, and the
        // long getter unwraps it.
        System.out.println("uid: " + XTypeLiteUtil.getLongValueFromXValue(
                XTypeLiteUtil.getXPropertyValue(properties, XActionConstants.KEY_UID)));
    }
}
