/*
 * Checks whether a string is a usable "host:port" endpoint, where the host is a dotted IPv4
 * address or a domain name and the port is 1 to 65535. isValidEndpoint is the only public entry
 * for this check; it splits on the colon, then hands the host to isValidAddress and the port to
 * isValidPort. isValidAddress sends all-numeric dotted hosts to the strict IPv4 check and
 * everything else to the domain pattern.
 */
package com.zalvoto.f_tvt_net.packet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validates IPv4/domain and "host:port" strings.
 */
public class AddressValidator {
    private static boolean isValidAddress(String address) {
        if (address.isEmpty()) {
            return false;
        } else {
            if (address.trim().matches("[0-9]+(\\.[0-9]+){3}")) {
                return isIpv4(address.trim());
            }
            return isDomainName(address) || isIpv4(address);
        }
    }

    private static boolean isDomainName(String address) {
        String regex = "[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+\\.?";
        Pattern patt = Pattern.compile(regex);
        Matcher matcher = patt.matcher(address.trim());
        return matcher.matches();
    }

    /**
     * Non-numeric text lands in the catch, prints its stack trace and yields false.
     */
    private static boolean isValidPort(String port) {
        try {
            int portNum = Integer.parseInt(port);
            if (portNum > 0 && portNum <= 65535) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isIpv4(String ipv4) {
        boolean isNum = true;
        if (ipv4.isEmpty()) {
            isNum = false;
        }

        if (ipv4.length() < 7 || ipv4.length() > 15) {
            isNum = false;
        }
        if (ipv4.charAt(0) == '.' || ipv4.charAt(ipv4.length() - 1) == '.') {
            isNum = false;
        }
        String[] pos = ipv4.split("\\.");
        if (pos.length != 4) {
            isNum = false;
        }
        for (int j = 0; j < pos.length; j++) {
            if (pos[j].length() > 1) {
                if (pos[j].charAt(0) == '0') {
                    isNum = false;
                }
            }
            for (int i = 0; i < pos[j].length(); i++) {
                if (pos[j].charAt(i) < '0' || pos[j].charAt(i) > '9') {
                    isNum = false;
                }
            }
        }
        try {
            for (int i = 0; i < pos.length; i++) {
                int tmp = Integer.parseInt(pos[i]);
                if (i == 0) {
                    if (tmp < 1 || tmp > 255)
                        isNum = false;
                } else {
                    if (tmp < 0 || tmp > 255)
                        isNum = false;
                }
            }
        } catch (Exception e) {
            isNum = false;
        }
        return isNum;
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isValidEndpoint(String address) {
        if (isNullOrEmpty(address)) {
            return false;
        }
        if(!address.contains(":")){
            return false;
        }
        // split drops trailing empty parts, so "host:" gives one part and "a:b:c" gives three;
        // both are rejected.
        if(address.split(":").length!=2){
            return false;
        }
        if(isValidAddress(address.split(":")[0]) && isValidPort(address.split(":")[1])){
            return true;
        }
        return false;
    }

}
