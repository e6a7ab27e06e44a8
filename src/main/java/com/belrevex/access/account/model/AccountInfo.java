/*
 * Holds one account's login data (ids, credentials, login type, server token, and real-name and
 * age status) and passes it between Android components as a Parcelable. The getters and setters
 * give plain field access. writeToParcel and CREATOR form a pair that must write and read the
 * eight fields in the same order: uid, account, password, loginType, isRealName, age, isAdult,
 * token. A new field must go at the same position in both, or every field after it is read into
 * the wrong slot.
 */
package com.belrevex.access.account.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Describe 账号实体类的封装，用于与服务端账号的交互
 */
public class AccountInfo implements Parcelable {

    /**
     * 登录方式
     */
    public static int GUEST = 0; // 游客登陆
    public static int PHONE = 1; // 手机登录
    public static int USER = 2; // 用户名登录
    public static int QQ = 3; // QQ登录
    public static int WX = 4; // 微信登录

    /**
     * Hoolai账号 id
     */
    private String uid;

    /**
     * 当使用游客登录时，表示游客的Id
     * 当使用手机登录时，表示的是手机号码
     * 当使用用户名时，表示的是用户名
     * 当使用 QQ登录时，表示的是 openId,通过 openId 换取的 Belrevex 的uid
     */
    private String account;

    /**
     * 密码，用在 手机 或者 用户名登录中
     */
    private String password;

    /**
     * 登录方式，这里面有些自定义的东西
     * 比如：游客登陆，我自定义为 0
     */
    private int loginType;

    /**
     * 登录成功之后，服务端下发的 token
     */
    private String token;

    /**
     * 是否实名认证
     */
    private boolean isRealName;

    /**
     * 当实名认证之后，服务端传过来的玩家年龄
     */
    private int age;

    /**
     * 是否是成年人
     */
    private boolean isAdult;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * Accepts any int, because nothing here checks the value against the GUEST to WX codes above.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isRealName() {
        return isRealName;
    }

    /**
     * The getter isRealName and this setter follow JavaBean boolean naming, so the property is
     * realName while the field keeps its is prefix.
     */
    public void setRealName(boolean realName) {
        isRealName = realName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    @Override
    public String toString() {
        // Fields print in parcel order with token last, not in declaration order.
        return "AccountInfo{" +
                "uid='" + uid + '\'' +
                ", account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", loginType=" + loginType +
                ", isRealName=" + isRealName +
                ", age=" + age +
                ", isAdult=" + isAdult +
                ", token='" + token + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.account);
        dest.writeString(this.password);
        dest.writeInt(this.loginType);
        // Booleans go out as one byte, 1 for true and 0 for false, and createFromParcel turns any
        // nonzero byte back into true.
        dest.writeByte(this.isRealName ? (byte) 1 : (byte) 0);
        dest.writeInt(this.age);
        dest.writeByte(this.isAdult ? (byte) 1 : (byte) 0);
        dest.writeString(this.token);
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            // Builds the object with the no-arg constructor and assigns fields directly, reading
            // them in exactly the order writeToParcel wrote them. For example, isRealName true is
            // written as byte 1 in the fifth slot, and 1 != 0 restores true.
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.uid = source.readString();
            accountInfo.account = source.readString();
            accountInfo.password = source.readString();
            accountInfo.loginType = source.readInt();
            accountInfo.isRealName = source.readByte() != 0;
            accountInfo.age = source.readInt();
            accountInfo.isAdult = source.readByte() != 0;
            accountInfo.token = source.readString();
            return accountInfo;
        }

        @Override
        public AccountInfo[] newArray(int size) {
            // Only allocates the array, and every element stays null until it is filled.
            return new AccountInfo[size];
        }
    };
}
