/*
 * Masks personal data for display: mobile numbers, email addresses and certificate numbers keep
 * some leading and trailing characters, and the middle is replaced with asterisks.
 */
package com.mirario.goa.common.utils;

import org.apache.commons.lang3.StringUtils;

public class EncodeUtils {

    public static String encodeMobile(String mobile){
        if (StringUtils.isNotBlank(mobile)){
            // Every run of eleven digits is masked, so "13812345678" becomes "138****5678"; input
            // without such a run is unchanged.
            return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
        }else {
            return null;
        }
    }

    public static String encodeEmailAddress(String emailAddress){
        if (StringUtils.isNotBlank(emailAddress)){
            // Input without "@" is returned as given.
            if (emailAddress.indexOf("@") < 0 || emailAddress.substring(0, emailAddress.indexOf("@")).length() < 3){
                return emailAddress;
            } else if (emailAddress.substring(0, emailAddress.indexOf("@")).length() == 3) {
                return emailAddress.replaceAll("(.{1}).*(.{1}@.+)","$1***$2");
            } else {
                return emailAddress.replaceAll("(.{2}).*(.{1}@.+)","$1***$2");
            }
        }else {
            return null;
        }
    }

    /**
     * 证件号脱敏：按长度保留首尾若干位，中间以*替换
     * @param certificateNumber
     * @return
     */
    public static String encodeCertificateNumber(String certificateNumber){
        if (certificateNumber == null || certificateNumber.isEmpty()){
            return certificateNumber;
        } else {
            if (certificateNumber.length() < 5){
                // Lengths 1 to 4: "1234" gives "1***4", and "7" gives "7***7".
                certificateNumber = certificateNumber.substring(0, 1) + "***" + certificateNumber.substring(certificateNumber.length() - 1);
            } else if (certificateNumber.length() < 12){
                // Lengths 5 to 11 can overlap: "12345" gives "12******2345".
                certificateNumber = certificateNumber.substring(0, 2) + "******" + certificateNumber.substring(certificateNumber.length() - 4);
            } else {
                // "123456789012345678" gives "123*********345678".
                certificateNumber = certificateNumber.substring(0, 3) + "*********" + certificateNumber.substring(certificateNumber.length() - 6);
            }
            return certificateNumber;
        }
    }

    public static void main(String args[]){
        String certificateNumber = "123456789012345678";
        String tmp = encodeCertificateNumber(certificateNumber);

        System.out.println(tmp);
        System.out.println(certificateNumber.replaceAll("(\\d{3})(.*)(.{6})","$1*********$3"));
    }

}
