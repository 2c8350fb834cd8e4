package com.quavatro.cyvozo.business.login.util;

/**
 * Phone number rules per area code (given without "+", e.g. "86"): a mainland China number is 11
 * digits starting with 1, other regions allow up to 15 digits (the longest international number).
 */
public final class PhoneRules {

    private static final String CHINA = "86";

    private PhoneRules() {
    }

    /** The most digits a number of the area may have. */
    public static int getPhoneMaxLength(String areaCode) {
        return CHINA.equals(strip(areaCode)) ? 11 : 15;
    }

    /** The fewest digits a number of the area may have: a mainland number in full, elsewhere one. */
    public static int getPhoneMinLength(String areaCode) {
        return CHINA.equals(strip(areaCode)) ? 11 : 1;
    }

    /** Whether the number is of the mainland area, whose requests name no region. */
    public static boolean isLocalPhone(String areaCode, String phone) {
        return CHINA.equals(strip(areaCode));
    }

    /** The most characters the phone input of the area takes. */
    public static int getPhoneInputMaxLength(String areaCode) {
        return getPhoneMaxLength(areaCode);
    }

    /** The pattern a mobile number of the area matches. */
    public static String getMobilePattern(String areaCode) {
        return CHINA.equals(strip(areaCode)) ? "^1[0-9]{10}$" : "^[0-9]{1,15}$";
    }

    private static String strip(String areaCode) {
        if (areaCode == null) {
            return "";
        }
        String code = areaCode.trim();
        return code.startsWith("+") ? code.substring(1) : code;
    }
}
