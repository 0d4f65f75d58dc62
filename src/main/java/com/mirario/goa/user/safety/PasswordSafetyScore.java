/*
 * Scores a password from 0 to 100 by adding points in five bands: length up to 25, letter case up
 * to 25, digit count up to 20, symbol count up to 25, and a mix bonus up to 5.
 */
package com.mirario.goa.user.safety;

import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

@Component
public class PasswordSafetyScore {
    
    /**
     * 
     * 获取密码分数
     */
    public int getPsdScore(String password) {
        // A null password throws on length(); letters here are only ASCII A-Z and a-z, and a
        // symbol is anything that is not such a letter, a digit or whitespace.
        int score = 0;
        
        // 密码长度
        int length = password.length();
        if(length > 10){
            score += 25;
        }else if( 10 >= length && length >= 8){
            score += 10;
        }else{
            score += 0;
        }
        
        // 密码中是否同时含有大小写字母
        if(Pattern.matches("(?=.*[A-Z].*)(?=.*[a-z].*).*", password)){
            score += 25;
        }else if(!Pattern.matches("(?=.*[A-Za-z].*).*", password)){
            score += 0;
        }else{
            score += 10;
        }

        // 密码中0-9的数量
        if(!Pattern.matches("(.*[0-9].*).*", password)){
            score += 0;
        }else if(!Pattern.matches("(.*[0-9].*){3}", password) && Pattern.matches("(.*[0-9].*){1}", password)){
            score += 10;
        }else{
            score += 20;
        }

        // 密码中的为字母、数字、空格之外的符号数量：
        if(!Pattern.matches("(?=.*[^a-zA-Z0-9\\s].*).*", password)){
            score += 0;
        }else if(!Pattern.matches("(.*[^a-zA-Z0-9\\s].*){2}", password) && Pattern.matches("(.*[^a-zA-Z0-9\\s].*){1}", password)){
            score += 10;
        }else{
            score += 25;
        }

        // 奖励：
        if(Pattern.matches("(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*)(?=.*[^a-zA-Z0-9\\s].*).*", password)){
            score += 5;
        }else if(Pattern.matches("(?=.*[0-9].*)(?=.*[A-Za-z].*)(?=.*[^a-zA-Z0-9\\s].*).*", password)){
            score += 3;
        }else if(Pattern.matches("(?=.*[0-9].*)(?=.*[A-Za-z].*).*", password)){
            score += 2;
        }else{
            score += 0;
        }

        // Example "abc12345!": length 9 gives 10, lowercase only 10, five digits 20, one symbol
        // 10, digit-letter-symbol bonus 3, total 53.
        return score;
    }
}
