package com.dalverix.platform.library.model;

/**
 * @brief AccountType
 */
public enum AccountType {
    /**
     * These numbers are the codes sent across; keep them unique, since lookups return the first
     * match.
     */
    GUEST(1, "guest", "游客"),
    BELREVEX(2, "belrevex", "设备/手机号"),
    WECHAT(3, "wechat", "微信登陆"),
    APPLE(4, "apple", "苹果登陆"),
    QQ(5, "qq", "QQ登陆"),
    TAP(6, "tap", "Taptap登陆"),

    FACEBOOK(7, "facebook", "FB登陆"),
    GOOGLE(8, "google", "Google登陆");

    private int type;
    private String key;
    private String desc;

    AccountType(int _type, String _key, String _desc) {
        type = _type;
        key = _key;
        desc = _desc;
    } //AccountType

    public int getType() {
        return type;
    } //getType

    public String getDesc() {
        return desc;
    }

    /**
     * Matches the key string, e.g. "qq" gives QQ; unknown or null keys fall back to BELREVEX.
     */
    public static AccountType accountTypeByKey(final String key) {
        for (AccountType e : values()) {
            if (e.key.equals(key)) {
                return e;
            }
        }
        return BELREVEX;
    } //accountTypeByKey

    /**
     * Matches the explicit number, not the ordinal: 1 gives GUEST, while 0 or 9 give BELREVEX.
     */
    public static AccountType accountTypeByType(final int type) {
        for (AccountType e : values()) {
            if (e.type == type) {
                return e;
            }
        }
        return BELREVEX;
    } //accountTypeByType
} //AccountType
