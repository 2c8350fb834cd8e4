// Stand-in for the face-verification SDK's (com.webank.facelight) ID-card checker, which Maven
// Central does not serve. validate_effective answers the number itself when it is a well-formed
// 18-character resident ID (digits, a real birth date, the ISO 7064 check character), else a
// message saying what is wrong.
package com.webank.facelight.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IdentifyCardValidate {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static String validate_effective(String idNo) {
        if (idNo == null || idNo.length() != 18) {
            return "ID number must have 18 characters";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = idNo.charAt(i);
            if (c < '0' || c > '9') {
                return "ID number must start with 17 digits";
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date birth = format.parse(idNo.substring(6, 14));
            if (birth.after(new Date())) {
                return "ID number holds a birth date in the future";
            }
        } catch (ParseException e) {
            return "ID number holds no valid birth date";
        }
        if (CHECK[sum % 11] != idNo.charAt(17)) {
            return "ID number check character does not match";
        }
        return idNo;
    }
}
