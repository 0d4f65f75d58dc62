/*
 * Scrambles a string into printable ASCII and recovers it. encode URL-encodes the input as GBK and
 * expands each resulting byte into a three-byte group padded with random characters. It then wraps
 * the text in one random capital letter in front and one random lowercase letter behind. decode
 * drops those two wrapper bytes and reads back the middle byte of each group. Because of the
 * random padding, one input gives different outputs on different calls, and blank input gives null
 * from both methods.
 */
package com.mirario.goa.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

/**
 * 非常简单的加密处理
 *
 */
public class SimpleEncrypt {

    /**
     * 编码
     */
    public static String encode(String data) {
        if (StringUtils.isNotBlank(data)) {
            try {
                data = URLEncoder.encode(data, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            byte[] b = data.getBytes();
            byte[] b2 = new byte[b.length * 3]; // 3组数据
            for (int i = 0; i < b.length; i++) {
                // Only bytes 65 to 122 are altered: odd values rise by one and even values drop by
                // one, so 'a' (97) becomes 98 and 'b' (98) becomes 97. The first group byte is the
                // digit 48 plus the original value mod 9.
                if (b[i] >= 65 && b[i] <= 122) {
                    int ii = b[i] % 9;
                    if (b[i] % 2 == 0) { // 偶数
                        b[i]--;
                    } else { // 奇数
                        b[i]++;
                    }
                    b2[i * 3] = (byte) (ii + 48); // 48-56
                    b2[i * 3 + 1] = b[i]; // 64-123
                    b2[i * 3 + 2] = (byte) (new Random().nextInt(25) + 97); // 97-121
                    // The string test matches only indexes 2, 3, 5 and 7. Those groups get the
                    // index digit first, the middle byte raised by the index, and 65 ('A') last as
                    // a marker for decode.
                    if ("2,3,5,7".contains(i + "")) { // 指定位置
                        b2[i * 3] = (byte) (i + 48);
                        b2[i * 3 + 1] = (byte) (b2[i * 3 + 1] + i);
                        b2[i * 3 + 2] = 65;
                    }
                } else {
                    // Digits, '%' and other bytes outside 65-122 are stored unchanged between two
                    // random letters.
                    b2[i * 3] = (byte) (new Random().nextInt(25) + 66); // 66-90
                    b2[i * 3 + 1] = b[i];
                    b2[i * 3 + 2] = (byte) (new Random().nextInt(25) + 97);
                }
            }
            String t1 = new String(new byte[]{(byte) (new Random().nextInt(25) + 65)});// 65-89
            String t2 = new String(new byte[]{(byte) (new Random().nextInt(25) + 97)}); //97-121

            return t1 + (new String(b2)).trim() + t2;
        }
        return null;
    }

    /**
     * 解码
     */
    public static String decode(String data) {
        if (StringUtils.isNotBlank(data)) {
            byte[] b = data.getBytes();
            // Counts the three-byte groups once the two wrapper bytes are gone, e.g. a 26-byte
            // string holds 8 groups.
            int j = (b.length - 2) / 3;
            byte[] bb = new byte[b.length - 2];
            byte[] b2 = new byte[j];
            for (int i = 0; i < b.length; i++) {
                if (i != 0 && i != b.length - 1) {
                    bb[i - 1] = b[i];
                }
            }
            for (int k = 0; k < j; k++) {
                if ((bb[k * 3 + 1] <= 122 && bb[k * 3 + 1] >= 65)) {
                    // Unmarked groups end in a random byte from 97 to 121, never 65, so only
                    // marked groups are shifted back by their index before the swap is undone.
                    if (bb[k * 3 + 2] == 65) {
                        bb[k * 3 + 1] = (byte) (bb[k * 3 + 1] - k);
                    }
                    if (bb[k * 3 + 1] % 2 == 0) { // 偶数
                        bb[k * 3 + 1]--;
                    } else { // 奇数
                        bb[k * 3 + 1]++;
                    }
                    b2[k] = bb[k * 3 + 1];
                } else {
                    b2[k] = bb[k * 3 + 1];
                }
            }
            try {
                return URLDecoder.decode(new String(b2), "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 单元测试
     */
    public static void main(String[] args) {
        System.out.println(SimpleEncrypt.encode("admin,"));
        System.out.println(SimpleEncrypt.decode("Q7bu1ca2pA3mA2mvG%oY2h7KAx"));
    }
}
