/*
 * Integer command codes and string property keys for actions; some names share a value, e.g.
 * CMD_LOGIN and XACTION_COMMAND_LOGIN are both -1.
 */
package com.talnerix.xaction.service;

public interface XActionConstants {
    String KEY_ACTION_CMD = "xaction.cmd";
    String KEY_ACTION_PATH = "xaction.path";

    String KEY_UID = "uid";
    String KEY_IDENTITYID = "identityId";
    String KEY_UUID = "uuid";

    String KEY_VISIT_IP = "visitIp";
    int XACTION_SIGNOUT_NOTIFICATION = 1;
    int XACTION_COMMAND_LOGIN = -1;
    int XACTION_COMMAND_LOGOUT = -2;

    int CMD_LOGIN = -1;
    int CMD_LOGOUT = -2;
    // 校验token
    int CMD_VALIDATE_TOKEN = 1;

    /**
     * Equals 134217728, a single set bit at position 27.
     */
    int XACTION_NEEDAUTH_COMMAND = 1 << 27;
}
