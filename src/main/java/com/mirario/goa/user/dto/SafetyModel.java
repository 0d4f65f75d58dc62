/*
 * Serializable bean for a user's security settings: secure phone and email, an account score and a
 * password score, two question-and-answer pairs and an OTP secret. It can be built with the
 * no-argument constructor and then filled through setters, or filled in one step with the
 * ten-argument constructor. The constructor's parameters follow the order in which the fields are
 * declared.
 */
package com.mirario.goa.user.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 安全设置Model对象
 *
 */
@ApiModel(value = "SafetyModel", description = "安全设置Model对象")
public class SafetyModel implements Serializable {
    /**
     * Fixing the serial version keeps the serialization id from falling back to the default that
     * Java computes from the class shape.
     */
    private static final long serialVersionUID = 884678170846772047L;

    @ApiModelProperty(value = "人员基本信息", dataType = "string")
    private String userId;

    @ApiModelProperty(value = "安全手机", dataType = "string")
    private String securePhone;

    @ApiModelProperty(value = "安全邮箱", dataType = "string")
    private String secureEmail;

    /**
     * Both scores are held as strings, not numbers. The API text says they default to 0, but no
     * default is set here, so a new instance holds null until one is assigned.
     */
    @ApiModelProperty(value = "账号安全得分 默认0", dataType = "string")
    private String score;

    @ApiModelProperty(value = "安全密码得分  默认0 ", dataType = "string")
    private String passwordScore;

    /**
     * Each question field is paired with its answer field. Questions and answers are separate
     * strings, and nothing here checks that a question has an answer.
     */
    @ApiModelProperty(value = "安全问题1", dataType = "string")
    private String secureQuestion1;

    @ApiModelProperty(value = "安全问题1答案", dataType = "string")
    private String secureQuestion1Answer;

    @ApiModelProperty(value = "安全问题2", dataType = "string")
    private String secureQuestion2;

    @ApiModelProperty(value = "安全问题2答案", dataType = "string")
    private String secureQuestion2Answer;

    /**
     * The OTP secret is an ordinary String property with a getter and setter, so it is read and
     * written like any other field of the bean.
     */
    @ApiModelProperty(value = "OTP令牌密钥", dataType = "string")
    private String otpSecret;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSecurePhone() {
        return securePhone;
    }

    public void setSecurePhone(String securePhone) {
        this.securePhone = securePhone;
    }

    public String getSecureEmail() {
        return secureEmail;
    }

    public void setSecureEmail(String secureEmail) {
        this.secureEmail = secureEmail;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPasswordScore() {
        return passwordScore;
    }

    public void setPasswordScore(String passwordScore) {
        this.passwordScore = passwordScore;
    }

    public String getSecureQuestion1() {
        return secureQuestion1;
    }

    public void setSecureQuestion1(String secureQuestion1) {
        this.secureQuestion1 = secureQuestion1;
    }

    public String getSecureQuestion1Answer() {
        return secureQuestion1Answer;
    }

    public void setSecureQuestion1Answer(String secureQuestion1Answer) {
        this.secureQuestion1Answer = secureQuestion1Answer;
    }

    public String getSecureQuestion2() {
        return secureQuestion2;
    }

    public void setSecureQuestion2(String secureQuestion2) {
        this.secureQuestion2 = secureQuestion2;
    }

    public String getSecureQuestion2Answer() {
        return secureQuestion2Answer;
    }

    public void setSecureQuestion2Answer(String secureQuestion2Answer) {
        this.secureQuestion2Answer = secureQuestion2Answer;
    }

    public String getOtpSecret() {
        return otpSecret;
    }

    public void setOtpSecret(String otpSecret) {
        this.otpSecret = otpSecret;
    }

    /**
     * The no-argument constructor leaves every field null. It exists alongside the full
     * constructor so that code which instantiates the bean and then calls setters can still create
     * it.
     */
    public SafetyModel() {
    }

    /**
     * Assigns all ten fields in declaration order. Every parameter is a String, so swapping two
     * arguments still compiles. For example, passing secureQuestion1Answer before secureQuestion1
     * silently stores the answer as the question.
     */
    public SafetyModel(String userId, String securePhone, String secureEmail, String score, String passwordScore, String secureQuestion1, String secureQuestion1Answer, String secureQuestion2, String secureQuestion2Answer, String otpSecret) {
        this.userId = userId;
        this.securePhone = securePhone;
        this.secureEmail = secureEmail;
        this.score = score;
        this.passwordScore = passwordScore;
        this.secureQuestion1 = secureQuestion1;
        this.secureQuestion1Answer = secureQuestion1Answer;
        this.secureQuestion2 = secureQuestion2;
        this.secureQuestion2Answer = secureQuestion2Answer;
        this.otpSecret = otpSecret;
    }
}
