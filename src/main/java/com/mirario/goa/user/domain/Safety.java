/*
 * Persists one user's security settings as a JPA entity on TB_B_SAFETY, linked many-to-one to
 * User: secure phone and email, two security questions with answers, account and password scores,
 * and an OTP secret. Phone, email and both answers each have two paths. Plain getters and setters
 * read and write the stored column as is. Raw getters and Enc setters pass values through
 * SafetyDataCodecUtil. Each Enc setter also fills the matching *Hash column, so hash and value
 * stay in step only when written through it. The five-argument constructor uses the Enc setters
 * for phone and email.
 */
package com.mirario.goa.user.domain;

import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

/**
 * 安全设置
 */
@Entity
@Table(name = "TB_B_SAFETY")
@org.hibernate.annotations.Table(appliesTo = "TB_B_SAFETY", comment = "安全设置")
@ApiModel(value = "Safety" , description = "安全设置对象")
public class Safety extends ABaseDomain {

	private static final long serialVersionUID = -5066607753280171474L;

	/**
	 * 人员对象
	 */
	@JoinColumn(name = "USER_ID", columnDefinition = "varchar(64) not null comment '人员基本信息'")
	@ManyToOne(targetEntity = User.class)
	@OnDelete(action = OnDeleteAction.CASCADE)
	@ApiModelProperty("人员基本信息")
	private User user;
	/**
	 * 安全手机
	 */
	@Column(name = "SECURE_PHONE", columnDefinition = "varchar(20) comment '安全手机'")
	@ApiModelProperty("安全手机")
	private String securePhone;
	/**
	 * 安全邮箱
	 */
	@Column(name = "SECURE_EMAIL", columnDefinition = "varchar(60) comment '安全邮箱'")
	@ApiModelProperty("安全邮箱")
	private String secureEmail;

	/**
	 * 账号安全得分
	 */
	@Column(name = "SCORE", columnDefinition = "varchar(5) default 0 not null comment '账号安全得分 默认0'")
	@ApiModelProperty("账号安全得分 默认0")
	private String score;

	/**
	 * 安全密码得分
	 */
	@Column(name = "PASSWORD_SCORE", columnDefinition = "varchar(5) default 0 not null comment '安全密码得分  默认0 '")
	@ApiModelProperty("安全密码得分  默认0 ")
	private String passwordScore;

	/**
	 * 安全问题1
	 */
	@Column(name = "SECURE_QUESTION_1", columnDefinition = "varchar(60) comment '安全问题1'")
	@ApiModelProperty("安全问题1")
	private String secureQuestion1;
	/**
	 * 安全问题1答案
	 */
	@Column(name = "SECURE_QUESTION_1_ANSWER", columnDefinition = "varchar(20) comment '安全问题1答案'")
	@ApiModelProperty("安全问题1答案")
	private String secureQuestion1Answer;

	/**
	 * 安全问题2
	 */
	@Column(name = "SECURE_QUESTION_2", columnDefinition = "varchar(60) comment '安全问题2'")
	@ApiModelProperty("安全问题2")
	private String secureQuestion2;
	/**
	 * 安全问题2答案
	 */
	@Column(name = "SECURE_QUESTION_2_ANSWER", columnDefinition = "varchar(20) comment '安全问题2答案'")
	@ApiModelProperty("安全问题2答案")
	private String secureQuestion2Answer;

	/**
	 * OTP令牌密钥
	 */
	@Column(name = "OTP_SECRET", columnDefinition = "varchar(500) comment 'OTP令牌密钥'")
	@ApiModelProperty("OTP令牌密钥")
	private String otpSecret;

	/**
	 * 获取人员对象
	 *
	 * @return User user
	 */
	public User getUser() {
		return user;
	}

	/**
	 * 设置人员对象
	 *
	 * @param user
	 */
	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * 获取安全手机
	 *
	 * @return String securePhone
	 */
	public String getSecurePhone() {
		return securePhone;
	}

	/**
	 * 设置安全手机
	 *
	 * @param securePhone
	 */
	public void setSecurePhone(String securePhone) {
		// Stores the argument unchanged and leaves securePhoneHash as it was; setSecurePhoneEnc is
		// the path that writes both columns together.
		this.securePhone = securePhone;
	}

	/**
	 * 获取安全手机（解密）
	 *
	 * @return String securePhone
	 */
	public String getSecurePhoneRaw() {
		// Null and empty are returned as stored, so the codec is never called on them; any other
		// value is the stored column passed through decode.
		if (this.securePhone == null || this.securePhone.isEmpty()) return this.securePhone;
		
		return SafetyDataCodecUtil.instance().decode(this.securePhone);
	}
	
	/**
	 * 设置安全手机（加密）
	 * 
	 * @param securePhone
	 */
	public void setSecurePhoneEnc(String securePhone) {
		// A null or empty argument is copied unchanged into both securePhone and securePhoneHash,
		// so the two are cleared together without calling the codec.
		if (securePhone == null || securePhone.isEmpty()) {
			this.setSecurePhoneHash(securePhone);
			this.securePhone = securePhone;
			return;
		}

		// The hash is computed from decode(argument), while the column stores encode(argument,
		// "securePhone"). Hashing runs first: if decode throws, neither field changes, but if
		// encode throws, the hash is already updated while securePhone keeps its old value.
		this.setSecurePhoneHash(SafetyDataCodecUtil.instance().hash(SafetyDataCodecUtil.instance().decode(securePhone)));
		this.securePhone = SafetyDataCodecUtil.instance().encode(securePhone, "securePhone");
	}

	/**
	 * 获取安全邮箱
	 *
	 * @return String secureEmail
	 */
	public String getSecureEmail() {
		return secureEmail;
	}

	/**
	 * 设置安全邮箱
	 *
	 * @param secureEmail
	 */
	public void setSecureEmail(String secureEmail) {
		// Like setSecurePhone, this writes only secureEmail and leaves secureEmailHash untouched.
		this.secureEmail = secureEmail;
	}

	/**
	 * 获取安全邮箱（解密）
	 *
	 * @return String secureEmail
	 */
	public String getSecureEmailRaw() {
		// Same rule as getSecurePhoneRaw: null or empty is returned as is, anything else is
		// decoded.
		if (this.secureEmail == null || this.secureEmail.isEmpty()) return this.secureEmail;
		
		return SafetyDataCodecUtil.instance().decode(this.secureEmail);
	}
	
	/**
	 * 设置安全邮箱（加密）
	 * 
	 * @param secureEmail
	 */
	public void setSecureEmailEnc(String secureEmail) {
		// Null or empty goes unchanged into both secureEmail and secureEmailHash, bypassing the
		// codec.
		if (secureEmail == null || secureEmail.isEmpty()) {
			this.setSecureEmailHash(secureEmail);
			this.secureEmail = secureEmail;
			return;
		}

		// Hashes the decoded argument, then stores it encoded under the label "secureEmail"; the
		// steps run in the same order as in setSecurePhoneEnc.
		this.setSecureEmailHash(SafetyDataCodecUtil.instance().hash(SafetyDataCodecUtil.instance().decode(secureEmail)));
		this.secureEmail = SafetyDataCodecUtil.instance().encode(secureEmail, "secureEmail");
	}
	
	/**
	 * 获取账号安全得分
	 *
	 * @return String score
	 */
	public String getScore() {
		return score;
	}

	/**
	 * 设置账号安全得分
	 *
	 * @param score
	 */
	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * 获取安全密码得分
	 *
	 * @return String passwordScore
	 */
	public String getPasswordScore() {
		return passwordScore;
	}

	/**
	 * 设置安全密码得分
	 *
	 * @param passwordScore
	 */
	public void setPasswordScore(String passwordScore) {
		this.passwordScore = passwordScore;
	}

	/**
	 * 获取安全问题1
	 *
	 * @return String secureQuestion1
	 */
	public String getSecureQuestion1() {
		return secureQuestion1;
	}

	/**
	 * 设置安全问题1
	 *
	 * @param secureQuestion1
	 */
	public void setSecureQuestion1(String secureQuestion1) {
		this.secureQuestion1 = secureQuestion1;
	}

	/**
	 * 获取安全问题1答案
	 *
	 * @return String secureQuestion1Answer
	 */
	public String getSecureQuestion1Answer() {
		return secureQuestion1Answer;
	}

	/**
	 * 设置安全问题1答案
	 *
	 * @param secureQuestion1Answer
	 */
	public void setSecureQuestion1Answer(String secureQuestion1Answer) {
		// Writes the answer column only; secureQuestion1AnswerHash is set only by
		// setSecureQuestion1AnswerEnc or its own setter.
		this.secureQuestion1Answer = secureQuestion1Answer;
	}
	
	/**
	 * 获取安全问题1答案（解密）
	 *
	 * @return String secureQuestion1Answer
	 */
	public String getSecureQuestion1AnswerRaw() {
		// Returns null or empty unchanged; otherwise decodes the stored answer.
		if (this.secureQuestion1Answer == null || this.secureQuestion1Answer.isEmpty()) return this.secureQuestion1Answer;
		
		return SafetyDataCodecUtil.instance().decode(this.secureQuestion1Answer);
	}
	
	/**
	 * 设置安全问题1答案（加密）
	 * 
	 * @param secureQuestion1Answer
	 */
	public void setSecureQuestion1AnswerEnc(String secureQuestion1Answer) {
		// Null or empty clears the answer and its hash together without calling the codec.
		if (secureQuestion1Answer == null || secureQuestion1Answer.isEmpty()) {
			this.setSecureQuestion1AnswerHash(secureQuestion1Answer);
			this.secureQuestion1Answer = secureQuestion1Answer;
			return;
		}

		this.setSecureQuestion1AnswerHash(SafetyDataCodecUtil.instance().hash(SafetyDataCodecUtil.instance().decode(secureQuestion1Answer)));
		// Both answers pass the shared label "secureQuestion" to encode, whereas phone and email
		// each pass their own field name.
		this.secureQuestion1Answer = SafetyDataCodecUtil.instance().encode(secureQuestion1Answer, "secureQuestion");
	}

	/**
	 * 获取安全问题2
	 *
	 * @return String secureQuestion2
	 */
	public String getSecureQuestion2() {
		return secureQuestion2;
	}

	/**
	 * 设置安全问题2
	 *
	 * @param secureQuestion2
	 */
	public void setSecureQuestion2(String secureQuestion2) {
		this.secureQuestion2 = secureQuestion2;
	}

	/**
	 * 获取安全问题2答案
	 *
	 * @return String secureQuestion2Answer
	 */
	public String getSecureQuestion2Answer() {
		return secureQuestion2Answer;
	}

	/**
	 * 设置安全问题2答案
	 *
	 * @param secureQuestion2Answer
	 */
	public void setSecureQuestion2Answer(String secureQuestion2Answer) {
		// Writes the answer column only, leaving secureQuestion2AnswerHash as it was.
		this.secureQuestion2Answer = secureQuestion2Answer;
	}
	
	/**
	 * 获取安全问题2答案（解密）
	 *
	 * @return String secureQuestion2Answer
	 */
	public String getSecureQuestion2AnswerRaw() {
		// Same null and empty rule as the first answer's Raw getter.
		if (this.secureQuestion2Answer == null || this.secureQuestion2Answer.isEmpty()) return this.secureQuestion2Answer;
		
		return SafetyDataCodecUtil.instance().decode(this.secureQuestion2Answer);
	}
	
	/**
	 * 设置安全问题2答案（加密）
	 * 
	 * @param secureQuestion2Answer
	 */
	public void setSecureQuestion2AnswerEnc(String secureQuestion2Answer) {
		// Null or empty goes into both the answer and its hash unchanged.
		if (secureQuestion2Answer == null || secureQuestion2Answer.isEmpty()) {
			this.setSecureQuestion2AnswerHash(secureQuestion2Answer);
			this.secureQuestion2Answer = secureQuestion2Answer;
			return;
		}

		// Hashes the decoded argument first, then stores the encoded value, as for the first
		// answer.
		this.setSecureQuestion2AnswerHash(SafetyDataCodecUtil.instance().hash(SafetyDataCodecUtil.instance().decode(secureQuestion2Answer)));
		this.secureQuestion2Answer = SafetyDataCodecUtil.instance().encode(secureQuestion2Answer, "secureQuestion");
	}

	/**
	 * The OTP secret has no Raw or Enc pair: it is read and written exactly as held, with no codec
	 * step.
	 */
	public String getOtpSecret() {
		return otpSecret;
	}

	public void setOtpSecret(String otpSecret) {
		this.otpSecret = otpSecret;
	}

	/**
	 * JPA needs a no-argument constructor to build instances when it loads rows.
	 */
	public Safety() {
		super();
	}
	
	/**
	 * Passes id to the ABaseDomain constructor; all fields of this class stay null.
	 */
	public Safety(String id) {
		super(id);
	}
	
	/**
	 * User and both scores are assigned directly. Phone and email go through the Enc setters so
	 * their hash columns are filled in the same step. Questions, answers and the OTP secret stay
	 * null.
	 */
	public Safety(User user, String securePhone, String secureEmail, String score, String passwordScore) {
		this.user = user;
		this.score = score;
		this.passwordScore = passwordScore;
		this.setSecurePhoneEnc(securePhone);
		this.setSecureEmailEnc(secureEmail);
	}


	/**
	 * Per their column comments, the 64-character hash columns serve for querying, so rows can be
	 * matched on phone, email or an answer by hash; each is written by the matching Enc setter.
	 */
	@Column(name = "SECURE_PHONE_HASH", columnDefinition = "varchar(64) comment '安全手机（用于查询）'")
	@ApiModelProperty("安全手机（用于查询）")
	private String securePhoneHash;
	public String getSecurePhoneHash() {
		return securePhoneHash;
	}
	/**
	 * Public so setSecurePhoneEnc can call it; a direct call sets only the hash and leaves
	 * securePhone as it was.
	 */
	public void setSecurePhoneHash(String securePhoneHash) {
		this.securePhoneHash = securePhoneHash;
	}
	
	@Column(name = "SECURE_EMAIL_HASH", columnDefinition = "varchar(64) comment '安全邮箱（用于查询）'")
	@ApiModelProperty("安全邮箱（用于查询）")
	private String secureEmailHash;
	public String getSecureEmailHash() {
		return secureEmailHash;
	}
	/**
	 * Called by setSecureEmailEnc with either the hash or the null or empty input itself.
	 */
	public void setSecureEmailHash(String secureEmailHash) {
		this.secureEmailHash = secureEmailHash;
	}
	
	@Column(name = "SECURE_QUESTION_1_ANSWER_HASH", columnDefinition = "varchar(64) comment '安全问题1答案（用于查询）'")
	@ApiModelProperty("安全问题1答案（用于查询）")
	private String secureQuestion1AnswerHash;
	public String getSecureQuestion1AnswerHash() {
		return secureQuestion1AnswerHash;
	}
	/**
	 * Called by setSecureQuestion1AnswerEnc; for null or empty input the hash equals that input.
	 */
	public void setSecureQuestion1AnswerHash(String secureQuestion1AnswerHash) {
		this.secureQuestion1AnswerHash = secureQuestion1AnswerHash;
	}
	
	@Column(name = "SECURE_QUESTION_2_ANSWER_HASH", columnDefinition = "varchar(64) comment '安全问题2答案（用于查询）'")
	@ApiModelProperty("安全问题2答案（用于查询）")
	private String secureQuestion2AnswerHash;
	public String getSecureQuestion2AnswerHash() {
		return secureQuestion2AnswerHash;
	}
	/**
	 * Called by setSecureQuestion2AnswerEnc in both of its branches.
	 */
	public void setSecureQuestion2AnswerHash(String secureQuestion2AnswerHash) {
		this.secureQuestion2AnswerHash = secureQuestion2AnswerHash;
	}
}
