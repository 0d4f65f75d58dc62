/*
 * Turns Chinese characters in a string into toneless pinyin with pinyin4j and keeps other
 * characters as they are. convertChineseCharPinyin tests each char against a regex and appends
 * either the full syllable or its first letter, separating them with underscores. The Up and Hump
 * variants post-process that underscore string. The shared hpFormat is configured once in the
 * static block, before any conversion.
 */
package com.mirario.goa.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**汉字工具类
 */
public class ChineseCharacterUtil {

    /**
     * 日志
     */
    private static final Logger log = LoggerFactory.getLogger(ChineseCharacterUtil.class);

    // 设置汉字拼音输出的格式
    public static HanyuPinyinOutputFormat hpFormat = new HanyuPinyinOutputFormat();

    /*
     * 正则匹配汉字的Unicode编码范围：
     */

    /**
     * 东南亚多语言
     */
    public static String CHINESE_CHAR_REG_SOUTHEAST_ASIA = "^[\u2e80-\u9fff]+$";
    /**
     * 繁、简体中文
     */
    public static String CHINESE_CHAR_REG_SIMPLIFIED_OR_TRADITIONAL = "^[\u4e00-\u9fff]+$";
    /**
     * 简体中文
     */
    public static String CHINESE_CHAR_REG_SIMPLIFIED = "[\u4e00-\u9fa5]+$";

    static {
        // 无声调
        hpFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * 汉字转拼音
     * @param singleChar 汉字字符串
     * @param full 是否完整输出汉字全拼
     * @param regExp 正则范围
     * @return 拼音结果
     */
    public static String convertChineseCharPinyin(String singleChar, boolean full, String regExp) {
        StringBuffer sb = new StringBuffer();
        // null 或者空白字符串返回 ""
        if(null == singleChar || "".equals(singleChar.trim())) return "";
        String pinyin = "";
        for (int i = 0; i < singleChar.length(); i ++) {
            char unit = singleChar.charAt(i);
            //判断是否在转化的范围
            if(match(String.valueOf(unit),regExp)) {
                pinyin = convertSingleChineseCharPinyin(unit);
                // The separator goes before a matched char whenever output exists, even after kept
                // chars: "a中" gives "a_zhong", but "中a" gives "zhonga".
                if (sb.length() > 0)
                    sb.append("_");
                // A failed lookup gives empty pinyin, which adds nothing, though its underscore is
                // already written.
                if (full)
                    sb.append(pinyin);
                else if (!pinyin.isEmpty())
                    sb.append(pinyin.charAt(0));
            } else {
                sb.append(unit);
            }
        }
        return sb.toString();
    }

    /**
     * 单个汉字转拼音
     * @param singleChar 单个汉字
     * @return 单个汉字拼音
     */
    private static String convertSingleChineseCharPinyin(char singleChar) {

        StringBuffer sb = new StringBuffer();
        try  {
            String[] res = PinyinHelper.toHanyuPinyinStringArray(singleChar, hpFormat);
            // Only the first reading of a polyphonic character is used; if no array comes back,
            // res[0] throws and the catch yields "".
            sb.append(res[0]);
        } catch (Exception e) {
            log.error("单个汉字转换成字符失败：{}",e.getMessage());
            return "";
        }
        return sb.toString();
    }

    /**
     * The pattern is compiled on every call; find() matches anywhere, so the unanchored simplified
     * regex still works on the single chars passed in.
     */
    public static boolean match(String str, String regex){
        // 生成一个Pattern,同时编译一个正则表达式
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * 将简体汉字转为大写拼音串，用下划线分割
     * @param singleChar 汉字字符串
     * @return 大写拼音串
     */
    public static String convertChineseCharPinyinUp(String singleChar){
        // For example "中文" gives "ZHONG_WEN".
        String pinyin = convertChineseCharPinyin(singleChar, true, CHINESE_CHAR_REG_SIMPLIFIED);
        return pinyin.toUpperCase();
    }

    /**
     *  将简体汉字转为拼音串，驼峰式
     * @param singleChar 汉字字符串
     * @return 驼峰式拼音串
     */
    public static String convertChineseCharPinyinHump(String singleChar){
        String pinyin = convertChineseCharPinyin(singleChar, true, CHINESE_CHAR_REG_SIMPLIFIED);
        // The first segment stays lowercase and later ones are capitalized, so "zhong_wen" becomes
        // "zhongWen".
        String[] split = pinyin.split("_");
        StringBuffer sb = new StringBuffer();
        for(String s:split){
            if(sb.length()==0){
                sb.append(s);
            }else if(!s.isEmpty()){
                // An empty segment, as from a leading underscore or an empty input, is
                // skipped here.
                sb.append(Character.toUpperCase(s.charAt(0))+s.substring(1));
            }
        }
        return sb.toString();
    }

    public static void main(String[] args) {
        String c1 = convertChineseCharPinyinUp("第一次登陆时间");
        String c2 = convertChineseCharPinyinHump("第一次登陆时间");
        System.out.println(c1);
        System.out.println(c2);
    }

}
