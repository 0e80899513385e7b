// Stand-in for the channel SDK's role data (the channel SDK can't be had here): keeps what is set,
// and prints it as name=value pairs.
package com.bstsdk.usrcck.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameRoleData {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void setServerId(String value) { values.put("serverId", value); }
    public void setServerName(String value) { values.put("serverName", value); }
    public void setRoleId(String value) { values.put("roleId", value); }
    public void setRoleName(String value) { values.put("roleName", value); }
    public void setRoleLevel(String value) { values.put("roleLevel", value); }
    public void setRoleBalance(String value) { values.put("roleBalance", value); }
    public void setPartyRoleId(String value) { values.put("partyRoleId", value); }
    public void setRolePower(String value) { values.put("rolePower", value); }
    public void setVipLevel(String value) { values.put("vipLevel", value); }
    public void setRoleGender(String value) { values.put("roleGender", value); }
    public void setPartyName(String value) { values.put("partyName", value); }
    public void setProfessionId(String value) { values.put("professionId", value); }
    public void setProfession(String value) { values.put("profession", value); }
    public void setFriendList(String value) { values.put("friendList", value); }
    public void setEventName(String value) { values.put("eventName", value); }

    @Override
    public String toString() {
        return values.toString();
    }
}
