/*
 * Checks identity numbers of 15 or 18 characters. isValidIdNumber picks the check by length. Both
 * forms must be digits, start with a two-digit code from areaCodes and carry a real birth date.
 * The 18-character form also ends in a check character: its first 17 digits go through toIntArray,
 * calculateWeightedSum and getCheckCode, and the result must equal the last character, ignoring
 * case.
 */
package com.zalvoto.f_tvt_base.utils;

import com.zalvoto.f_tvt_log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证校验工具
 */
public class IdCardUtils {
    /**
     * Allowed values for the first two characters, compared as exact strings.
     */
    private static String[] areaCodes = {"11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43",
            "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91"};

    private static boolean isValidAreaCode(String areaCode) {
        for (String aAreaCodeList : areaCodes) {
            if (aAreaCodeList.equals(areaCode)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDigitsOnly(String digits) {
        // The pattern also accepts an empty string; callers have checked the length first.
        return digits.matches("^[0-9]*$");
    }

    /**
     * 验证是不是有效的身份证号
     *
     * @param idNumber 输入验证字符串
     * @return true/false
     */
    public static boolean isValidIdNumber(String idNumber) {
        // Null, empty and any length other than 15 or 18 give false.
        if (idNumber != null && !"".equals(idNumber)) {
            if (idNumber.length() == 15) {
                return isValid15DigitId(idNumber);
            } else if (idNumber.length() == 18) {
                return isValid18DigitId(idNumber);
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * 验证15位身份证号
     *
     * @param id 输入验证字符串
     * @return true/false
     */
    public static boolean isValid15DigitId(String id) {
        if (id == null) {
            return false;
        }
        if (id.length() != 15) {
            return false;
        }
        if (!isDigitsOnly(id)) {
            return false;
        }
        String provinceCode = id.substring(0, 2);
        if (!isValidAreaCode(provinceCode)) {
            return false;
        }
        // Characters 6 to 11 are read as a yyMMdd birth date.
        String birthday = id.substring(6, 12);
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        Date birthdate;
        try {
            birthdate = sdf.parse(birthday);
        } catch (Exception e) {
            return false;
        }
        // SimpleDateFormat is lenient by default, so "990231" parses to 3 March 1999; formatting
        // it back gives "990303", which differs, so impossible dates are rejected.
        String tmpDate = sdf.format(birthdate);
        return tmpDate.equals(birthday);
    }


    /**
     * 验证18位身份证的合法性
     *
     * @param id 输入验证字符串
     * @return true/false
     */
    public static boolean isValid18DigitId(String id) {
        if (id == null) {
            return false;
        }

        if (id.length() != 18) {
            Logger.warn("身份证位数不正确!");
            return false;
        }
        // Only the first 17 characters must be digits; the last may be the letter x.
        String numberPart = id.substring(0, 17);
        if (!isDigitsOnly(numberPart)) {
            return false;
        }
        String provinceCode = id.substring(0, 2);
        if (!isValidAreaCode(provinceCode)) {
            return false;
        }
        // Characters 6 to 13 hold a yyyyMMdd date, checked by the same parse-and-format round trip
        // as the 15-digit form.
        String birthday = id.substring(6, 14);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date birthdate;
        try {
            birthdate = sdf.parse(birthday);
        } catch (Exception e) {
            return false;
        }
        String tmpDate = sdf.format(birthdate);
        if (!tmpDate.equals(birthday)) {
            return false;
        } else {
            String code = id.substring(17, 18);
            // Example: a weighted sum of 189 leaves 189 % 11 = 2, so the last character must be x
            // or X.
            String checkCode = getCheckCode(calculateWeightedSum(toIntArray(numberPart.toCharArray())));
            if (checkCode == null) {
                return false;
            } else if (!code.equalsIgnoreCase(checkCode)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 加权求和
     */
    private static int calculateWeightedSum(int[] ints) {
        // Digit i is multiplied by weight i and the products are summed; the inner loop only adds
        // when i equals j. First digits 1, 1, 0 add 1*7 + 1*9 + 0*10 = 16. An array whose length
        // is not 17 gives 0.
        int[] weights = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        if (weights.length != ints.length) {
            return 0;
        }
        int sum = 0;
        for (int i = 0; i < ints.length; ++i) {
            for (int j = 0; j < weights.length; ++j) {
                if (i == j) {
                    sum += ints[i] * weights[j];
                }
            }
        }
        return sum;
    }

    /**
     * 计算校验码
     */
    private static String getCheckCode(int sum) {
        String checkCode;
        // Maps the remainder 0 to 10 onto its check character. Digits and weights are never
        // negative, so the remainder is never negative and the default branch is not reached from
        // this class.
        switch (sum % 11) {
            case 0:
                checkCode = "1";
                break;

            case 1:
                checkCode = "0";
                break;

            case 2:
                checkCode = "x";
                break;

            case 3:
                checkCode = "9";
                break;

            case 4:
                checkCode = "8";
                break;

            case 5:
                checkCode = "7";
                break;

            case 6:
                checkCode = "6";
                break;

            case 7:
                checkCode = "5";
                break;

            case 8:
                checkCode = "4";
                break;

            case 9:
                checkCode = "3";
                break;

            case 10:
                checkCode = "2";
                break;

            default:
                checkCode = null;
        }
        return checkCode;
    }

    /**
     * 字符转数组
     */
    private static int[] toIntArray(char[] chars) throws NumberFormatException {
        // Each character becomes its digit value; a non-digit would throw NumberFormatException,
        // but callers pass only characters already checked as digits.
        int[] intArr = new int[chars.length];
        int i = 0;
        for (char c : chars) {
            intArr[i] = Integer.parseInt(String.valueOf(c));
            i++;
        }
        return intArr;
    }
}
