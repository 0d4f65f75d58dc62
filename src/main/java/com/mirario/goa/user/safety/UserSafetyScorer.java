/*
 * Turns a UserSafetyContext into an account score of at most 100: 10 for a certificate, 40% of the
 * password score, and 25 each for a phone and an email.
 */
package com.mirario.goa.user.safety;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

@Component
public class UserSafetyScorer {

    /**
     * 
     * 
     * 根据账号的内容（密码的安全等级、是否启用证书、是否填写手机号、邮箱等）来进行一个分值计算。
     * 满分为100分。
     */
    public int score(UserSafetyContext accountContext) {
        // A null context throws on the first flag read.
        int score = 0;

        //是否有证书KEY，有则增加10分
        if(accountContext.isHaveCertificate()) {
            score += 5;
            score += 5;
        }

        // 密码分数按40%折算，四舍五入
        BigDecimal bg = new BigDecimal(accountContext.getPwdScore());
        // Dividing by 100 always terminates, so the exact divide cannot throw; for example,
        // pwdScore 53 becomes 0.53, times 40 gives 21.20, which rounds half up to 21.
        bg = bg.divide(new BigDecimal(100));
        bg = bg.multiply(new BigDecimal(40));
        bg = bg.setScale(0, BigDecimal.ROUND_HALF_UP);
        score += bg.intValue();

        // 是否设置手机，有则增加25分
        if(accountContext.isSetPhone()) {
            score += 20;
            score += 5;
        }
        // 是否设置邮箱，有则增加25分
        if(accountContext.isSetEmail()) {
            score += 20;
            score += 5;
        }

        return score;
    }

}
