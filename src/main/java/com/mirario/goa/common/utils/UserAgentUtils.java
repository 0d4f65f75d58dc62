/*
 * Turns a raw User-Agent string into short labels using the bitwalker UserAgentUtils parser: the
 * operating system, the browser name with its version, and a device category. Each method parses
 * the string afresh and has no shared state. It substitutes a fixed "Unknown" text wherever the
 * parser returns null.
 */
package com.mirario.goa.common.utils;

import nl.bitwalker.useragentutils.Browser;
import nl.bitwalker.useragentutils.DeviceType;
import nl.bitwalker.useragentutils.OperatingSystem;
import nl.bitwalker.useragentutils.UserAgent;
import nl.bitwalker.useragentutils.Version;

public class UserAgentUtils {

    public static String getOs(String ua) {
        UserAgent userAgent = UserAgent.parseUserAgentString(ua);
        if(userAgent == null)
            return "Unknown OS";
        else {
            OperatingSystem os = userAgent.getOperatingSystem();
            if(os == null)
                return "Unknown OS";
            else
                return os.toString();
        }
    }

    public static String getBrowser(String ua) {
        // A parsed agent always yields name/version with the two parts filled independently, e.g.
        // "Unknown Browser/Unknown Browser Version". A null parse yields only "Unknown Browser",
        // with no slash.
        StringBuffer info = new StringBuffer();
        UserAgent userAgent = UserAgent.parseUserAgentString(ua);
        if(userAgent == null)
            info.append("Unknown Browser");
        else {
            Browser browser = userAgent.getBrowser();
            if(browser == null)
                info.append("Unknown Browser");
            else
                info.append(browser.getName());
            info.append("/");
            Version version = userAgent.getBrowserVersion();
            if(version == null)
                info.append("Unknown Browser Version");
            else
                info.append(version.getVersion());
        }
        return info.toString();
    }

    public static String getMachineType(String ua) {
        UserAgent userAgent = UserAgent.parseUserAgentString(ua);
        if(userAgent == null)
            return "UNKNOWN";
        else {
            OperatingSystem os = userAgent.getOperatingSystem();
            if(os == null)
                return "UNKNOWN";
            else {
                // The device category comes from the detected operating system, not from the
                // browser.
                DeviceType deviceType = os.getDeviceType();
                if (deviceType == null)
                    return "UNKNOWN";
                else {
                    // COMPUTER maps to PC, TABLET to PAD and MOBILE to PHONE; every other device
                    // type becomes UNKNOWN.
                    switch (deviceType) {
                        case COMPUTER:
                            return "PC";
                        case TABLET:
                            return "PAD";
                        case MOBILE:
                            return "PHONE";
                        default:
                            return "UNKNOWN";
                    }

                }
            }
        }
    }

}
