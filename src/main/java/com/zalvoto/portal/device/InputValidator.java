/*
 * Validates the login form fields and scores password strength. validateAll runs the private
 * checks in a fixed order: username, password, domain name, server address, then port. It stops at
 * the first check that fails, and each failing check stores a localized message in errorMessage
 * for getErrorMessage to return. The server address check chooses between a dotted-decimal IPv4
 * test and a hostname regex. getPasswordStrength is static and uses none of the instance state.
 */
package com.zalvoto.portal.device;

import android.app.Application;

import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;

import java.util.regex.Pattern;

public class InputValidator {

    /**
     * Holds the message of the most recent failing check. It starts empty and no check clears it
     * on success, so it is meaningful only after validateAll returns false.
     */
    private String errorMessage = "";
    private final Application application;

    /**
     * The Application comes from the DelegateApplication singleton, which must be initialized
     * before an instance is built; it is used only to look up string resources.
     */
    public InputValidator() {
        this.application = DelegateApplication.getInstance().mApplication;
    }

    /**
     * Returns -1 when the password is null, empty or shorter than minLength. Returns -99 when it
     * holds any character outside printable ASCII 0x21–0x7E, and a space counts as such a
     * character. Otherwise it returns 0–4: one point each for an uppercase letter, a lowercase
     * letter, a digit and any punctuation. With minLength 8, "Abc123!x" scores 4, "abc12345"
     * scores 2 and "abc 1234" gives -99.
     */
    public static int getPasswordStrength(String password, int minLength) {

        // 空文本啊，密码长度低于 要求的最小长度
        if (password == null || password.isEmpty() || password.length() < minLength) {
            return -1;
        }

        Pattern pattern1 = Pattern.compile("[A-Z]"),
                pattern2 = Pattern.compile("[a-z]"),
                pattern3 = Pattern.compile("[0-9]");

        int passwordStrength = 0;

        // 大写字母、小写字母、数字各算一种，并加分；
        if (pattern1.matcher(password).find()) {
            passwordStrength++;
        }

        if (pattern2.matcher(password).find()) {
            passwordStrength++;
        }

        if (pattern3.matcher(password).find()) {
            passwordStrength++;
        }

        boolean other_band = false;
        // 含有特殊字符时整体加一分；
        for (int i = 0; i < password.length(); i++) {
            char tempc = password.charAt(i);
            // Together the four ranges cover every ASCII punctuation character from '!' to '~',
            // that is, all printable non-alphanumeric characters except space.
            if ((tempc >= '!' && tempc <= '/')
                    || (tempc >= ':' && tempc <= '@')
                    || (tempc >= '[' && tempc <= '`')
                    || (tempc >= '{' && tempc <= '~')) {
                other_band = true;
                continue;
            }

            // 非法字符，密码含有非数字，字符，特殊字符（不包括空格），强度置为 -99；
            if (tempc < (char) 0x21 || tempc > (char) 0x7e) {
                return -99;
            }
        }

        // Punctuation adds a single point however many such characters appear.
        if (other_band) {
            passwordStrength += 1;
        }

        return passwordStrength;

    }

    private boolean checkUsername(String username) {

        boolean flag = true;
        // Only an empty username is rejected; a whitespace-only name passes.
        if (username.isEmpty()) {
            errorMessage = application.getString(R.string.Login_Username_Invalid);
            flag = false;
        }

        return flag;
    }

    private boolean checkDomain(String ip) {

        boolean flag = true;

        Logger.log("TextUtil", "ip is:" + ip);

        // Requires at least two dot-separated labels, each starting with a letter or digit and at
        // most 63 characters long, with an optional trailing dot. "example.com" passes, while
        // "localhost" and "-a.com" fail.
        String regex = "[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+\\.?";

        // 匹配域名
        if (!Pattern.compile(regex).matcher(ip.trim()).matches()) {
            errorMessage = application.getString(R.string.portal_login_warr_str_ip_illegal);
            flag = false;
        }

        Logger.log("TextUtil", "checkDomin: " + flag + ",reason:" + errorMessage);

        return flag;

    }

    private boolean checkServerIp(String ip) {
        boolean flag = true;

        // 服务器地址不允许为空
        if (ip.isEmpty()) {
            errorMessage = application.getString(R.string.portal_login_warr_str_ip_illegal);
            flag = false;
        }

        // 服务器地址的字符串长度 7 - IP最短长度， 15-IP地址最长长度
        int ipMinLength = 7;
        int ipMaxLength = 15;

        // 服务器地址的长度范围不正确
        if (ip.length() < ipMinLength || ip.length() > ipMaxLength) {
            errorMessage = application.getString(R.string.portal_login_warr_str_ip_illegal);
            flag = false;
        }

        // IP的开头、结束字符不允许为 .
        if (ip.charAt(0) == '.' || ip.charAt(ip.length() - 1) == '.') {
            errorMessage = application.getString(R.string.portal_login_warr_str_ip_illegal);
            flag = false;
        }

        // 使用 .作为分隔符，IP不正确
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            errorMessage = application.getString(R.string.portal_login_warr_str_ip_illegal);
            flag = false;
        }

        for (int i = 0; i < parts.length; i++) {

            // 字符串的长度大于 1 =》 字符串的第一个字符不允许是0
            if (parts[i].length() > 1) {
                if (parts[i].charAt(0) == '0') {
                    errorMessage = application.getString(R.string.portal_login_warr_str_ip_illegal);
                    flag = false;
                }
            }

            // IP地址只允许出现数字
            for (int j = 0; j < parts[i].length(); j++) {
                if (parts[i].charAt(j) < '0' || parts[i].charAt(j) > '9') {
                    errorMessage = application.getString(R.string.portal_login_warr_str_ip_illegal);
                    flag = false;
                }
            }
        }

        // A part with too many digits for an int makes parseInt throw, and the catch turns that
        // into the same rejection.
        try {
            for (int i = 0; i < parts.length; i++) {
                int iTemp = Integer.parseInt(parts[i]);
                if (i == 0) {   // IP的第一段不允许是0
                    if (!(iTemp >= 1 && iTemp <= 255)) {
                        errorMessage = application.getString(R.string.portal_login_warr_str_ip_illegal);
                        flag = false;
                    }
                } else {
                    if (!(iTemp >= 0 && iTemp <= 255)) {
                        errorMessage = application.getString(R.string.portal_login_warr_str_ip_illegal);
                        flag = false;
                    }
                }
            }
        } catch (Exception e) {
            errorMessage = application.getString(R.string.portal_login_warr_str_ip_illegal);
            flag = false;
        }

        Logger.log("TextUtil", "checkserverip: " + flag);

        return flag;
    }

    private boolean checkPassword(String password) {

        // 密码为空
        if (password.isEmpty()) {
            errorMessage = application.getString(R.string.portal_login_warr_str_psw_empty);
            return false;
        }

        return true;
    }

    private boolean checkNotEmpty(String domainName) {

        if (domainName == null || domainName.isEmpty()) {
            errorMessage = application.getString(R.string.Login_tips_3);
            return false;
        }

        return true;
    }

    /**
     * Accepts 1–65535. parseInt allows a leading sign or zeros, so "+80" and "080" both pass as
     * 80, while "0", "65536" and "http" are rejected.
     */
    private boolean checkPort(String portStr) {

        // 判断端口是否为空
        if (portStr == null || portStr.isEmpty()) {
            errorMessage = application.getString(R.string.No_Use_Tip13);
            return false;
        }

        int port;
        try {
            port = Integer.parseInt(portStr);
        } catch (NumberFormatException e) {
            errorMessage = application.getString(R.string.No_Use_Tip13);
            return false;
        }

        // 端口大于0且小于等于 65535
        if (port < 1 || port > 65535) {
            errorMessage = application.getString(R.string.No_Use_Tip13);
            return false;
        }

        return true;
    }

    private boolean checkIpOrDomain(String ipOrDomain) {

        // 服务器地址为空
        if (ipOrDomain.isEmpty()) {
            errorMessage = application.getString(R.string.portal_login_warr_str_ip_illegal);
            return false;
        }

        // 判断地址是IP地址还是 域名
        return ipOrDomain.trim().matches("\\d+(\\.\\d+){3}") ? checkServerIp(ipOrDomain.trim()) : checkDomain(ipOrDomain);
    }

    /**
     * 登录框校验
     *
     * @param userName   用户名
     * @param password   密码
     * @param domainName 域名
     * @param ipOrDomain IP地址或者域名
     * @param port       端口
     */
    public boolean validateAll(String userName, String password, String domainName, String ipOrDomain, String port) {

        // The && chain short-circuits, so the first failing check sets errorMessage and the later
        // fields are not examined.
        boolean result = (checkUsername(userName) && checkPassword(password) && checkNotEmpty(domainName) && checkIpOrDomain(ipOrDomain) && checkPort(port));

        return result;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
