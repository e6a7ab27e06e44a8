package com.belrevex.access.account.utils;

import android.text.TextUtils;

import com.dalverix.platform.library.AccessFetchMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Texts of the account screens and the input rules.
 */
public class StringUtils {

    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern CODE = Pattern.compile("\\d{4,6}");
    private static final Pattern PASSPORT = Pattern.compile("\\S{1,20}");
    private static final Pattern PASSWORD = Pattern.compile("\\S{6,20}");

    // 未配置多语言时的默认文案
    private static final Map<String, String> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("realNameError", "请输入真实姓名");
        DEFAULTS.put("idCardError", "请输入身份证号码");
        DEFAULTS.put("checkedPrivace", "请先阅读并同意隐私条款及用户协议");
        DEFAULTS.put("phoneError", "手机号码格式不正确");
        DEFAULTS.put("vcodeError", "验证码格式不正确");
        DEFAULTS.put("pwdError", "密码格式不正确");
        DEFAULTS.put("getVerifyCode", "获取验证码");
    }

    /**
     * The localized text of key, else the built-in text, else the key itself; never null.
     */
    public static String getString(String key) {
        String text = AccessFetchMgr.fetchInstance().LocalizationDes(key);
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        return DEFAULTS.containsKey(key) ? DEFAULTS.get(key) : key;
    }

    /**
     * 11-digit mainland mobile number, e.g. 13812345678.
     */
    public static boolean isPhoneNum(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    /**
     * 4 to 6 digits.
     */
    public static boolean isValidateCode(String text) {
        return text != null && CODE.matcher(text).matches();
    }

    /**
     * Account name: 1 to 20 characters without blanks.
     */
    public static boolean isPassport(String text) {
        return text != null && PASSPORT.matcher(text).matches();
    }

    /**
     * Password: 6 to 20 characters without blanks.
     */
    public static boolean isPassword(String text) {
        return text != null && PASSWORD.matcher(text).matches();
    }
}
