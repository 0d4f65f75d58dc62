/*
 * Strips emoji from text by walking it one Unicode code point at a time and copying only the code
 * points that isEmoji rejects; null and empty input come back unchanged.
 */
package com.mirario.goa.user.utils;

/**
 * 去除字符串中的emoji字符
 */
public class EmojiUtil {

    private EmojiUtil() {
    }

    public static String filterEmoji(String source) {
        if (source == null || source.isEmpty()) {
            return source;
        }
        StringBuilder sb = new StringBuilder(source.length());
        int i = 0;
        while (i < source.length()) {
            int codePoint = source.codePointAt(i);
            if (!isEmoji(codePoint)) {
                sb.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }

    private static boolean isEmoji(int codePoint) {
        // Any code point above U+FFFF counts, as do the 2600–27BF and 2B00–2BFF symbol blocks, the
        // variation selectors, the zero-width joiner and the combining keycap mark.
        return Character.isSupplementaryCodePoint(codePoint)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D
                || codePoint == 0x20E3;
    }
}
