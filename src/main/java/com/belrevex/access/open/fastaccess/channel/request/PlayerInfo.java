/*
 * Role data the game fills and passes with an EventType to FastSdk.report. Every field is a
 * String, including level, VIP, balance and the two ids. Values therefore reach
 * AbstractChannelInterfaceImpl.playerData as text with no conversion, and an unset field stays
 * null there. Each field maps to one DataFlag key; for example partyName goes under PARTYNAME and
 * classField under CLASSFIELD.
 */
package com.belrevex.access.open.fastaccess.channel.request;

/**
 * 角色信息, reported with an EventType.
 */
public class PlayerInfo {
    private String roleId;
    private String roleName;
    /**
     * Kept as text, e.g. "35", since the core receives role data as strings.
     */
    private String roleLevel;
    private String zoneId;
    private String zoneName;
    private String serverId;
    private String serverName;
    /**
     * Also text; no unit or number format is enforced here.
     */
    private String balance;
    private String vip;
    private String partyName;
    /**
     * Sent under DataFlag.EXTRA as given, with no parsing here.
     */
    private String extra;
    /**
     * Sent under DataFlag.CLASSFIELD; phylum and extendAction likewise go to PHYLUM and
     * EXTEND_ACTION.
     */
    private String classField;
    private String phylum;
    private String extendAction;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getClassField() {
        return classField;
    }

    public void setClassField(String classField) {
        this.classField = classField;
    }

    public String getPhylum() {
        return phylum;
    }

    public void setPhylum(String phylum) {
        this.phylum = phylum;
    }

    public String getExtendAction() {
        return extendAction;
    }

    public void setExtendAction(String extendAction) {
        this.extendAction = extendAction;
    }

    @Override
    public String toString() {
        // Prints every field in single quotes in declaration order. A null field appears as
        // 'null', so unset fields show up in the output.
        return "PlayerInfo{roleId='" + roleId + "', roleName='" + roleName + "', roleLevel='" + roleLevel
                + "', zoneId='" + zoneId + "', zoneName='" + zoneName + "', serverId='" + serverId
                + "', serverName='" + serverName + "', balance='" + balance + "', vip='" + vip
                + "', partyName='" + partyName + "', extra='" + extra + "', classField='" + classField
                + "', phylum='" + phylum + "', extendAction='" + extendAction + "'}";
    }
}
