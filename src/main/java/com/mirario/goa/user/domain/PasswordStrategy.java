package com.mirario.goa.user.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Password policy row. Each int limit below uses 0 to mean the rule is not enforced. The boolean
 * flags pick which character kinds a password must contain, and the detect flags switch each kind
 * of check on or off.
 */
@Entity
@Table(name = "TB_B_PASSWORD_STRATEGY")
@org.hibernate.annotations.Table(appliesTo = "TB_B_PASSWORD_STRATEGY", comment = "密码策略")
@ApiModel(value = "PasswordStrategy", description = "密码策略")
public class PasswordStrategy extends ABaseDomain {

    /**
     * Serialized instances depend on this value, so change it only when a change to the fields
     * should break compatibility with already serialized data.
     */
    private static final long serialVersionUID = -2168350501828167849L;

    /**
     * 代码
     */
    @Column(name = "CODE")
    @ApiModelProperty("代码")
    private String code;
    /**
     * 名称
     */
    @Column(name = "NAME")
    @ApiModelProperty("名称")
    private String name;
    /**
     * 描述
     */
    @Column(name = "DESCRIPTION")
    @ApiModelProperty("描述")
    private String description;
    /**
     * 历史密码不可重复次数
     */
    @Column(name = "NON_REPEAT_TIMES")
    @ApiModelProperty("历史密码不可重复次数（0 表示不控制）")
    private int nonRepeatTimes;
    /**
     * 密码字符数 - 最小
     */
    @Column(name = "MIN_CHARACTERS")
    @ApiModelProperty("密码字符数 - 最小（0 表示不控制）")
    private int minCharacters;
    /**
     * 密码字符数 - 最大
     */
    @Column(name = "MAX_CHARACTERS")
    @ApiModelProperty("密码字符数 - 最大（0 表示不控制）")
    private int maxCharacters;
    /**
     * 密码失效天数
     */
    @Column(name = "EXPIRE_DAYS")
    @ApiModelProperty("密码失效天数（0 表示不控制）")
    private int expireDays;
    /**
     * 密码失效提醒天数
     */
    @Column(name = "EXPIRE_REMIND_DAYS")
    @ApiModelProperty("密码失效提醒天数（0 表示不控制）")
    private int expireRemindDays;
    /**
     * 密码组合 - 数字
     */
    @Column(name = "CHARACTER_NUMBER")
    @ApiModelProperty("密码组合 - 数字")
    private boolean charactorTypeNumber;
    /**
     * 密码组合 - 字母（不区分大小写）
     */
    @Column(name = "CHARACTER_LETTER")
    @ApiModelProperty("密码组合 - 字母（不区分大小写）")
    private boolean charactorTypeLetter;
    /**
     * 密码组合 - 大写字母
     */
    @Column(name = "CHARACTER_LETTER_UPPERCASE")
    @ApiModelProperty("密码组合 - 大写字母")
    private boolean charactorTypeLetterUppercase;
    /**
     * 密码组合 - 小写字母
     */
    @Column(name = "CHARACTER_LETTER_LOWERCASE")
    @ApiModelProperty("密码组合 - 小写字母")
    private boolean charactorTypeLetterLowercase;
    /**
     * 密码组合 - 特殊字符
     */
    @Column(name = "CHARACTER_SPECIAL")
    @ApiModelProperty("密码组合 - 特殊字符")
    private boolean charactorTypeSpecial;
    /**
     * 是否开启密码分数检测
     */
    @Column(name = "DETECT_SCORE_ENABLED")
    @ApiModelProperty("是否开启密码分数检测")
    private boolean detectScoreEnabled;
    /**
     * 是否开启密码策略检测
     */
    @Column(name = "DETECT_STRATEGY_ENABLED")
    @ApiModelProperty("是否开启密码策略检测")
    private boolean detectStrategyEnabled;
    /**
     * 是否开启密码期限检测
     */
    @Column(name = "DETECT_EXPIRE_DAYS_ENABLED")
    @ApiModelProperty("是否开启密码期限检测")
    private boolean detectExpireDaysEnabled;
    /**
     * 是否开启弱密码库检测
     */
    @Column(name = "DETECT_WEAK_PASSWORDS_ENABLED")
    @ApiModelProperty("是否开启弱密码库检测")
    private boolean detectWeakPasswordsEnabled;
	/**
	 * 最低密码分数
	 */
	@Column(name = "LOWEST_SCORE")
	@ApiModelProperty("最低密码分数")
	private Integer lowestScore;
	
    /**
	 * 获取代码
	 *
	 * @return String code
	 */
    public String getCode() {
		return code;
	}

    /**
	 * 设置代码
	 * @param code
	 */
	public void setCode(String code) {
		this.code = code;
	}
	

	/**
	 * 获取名称
	 *
	 * @return String name
	 */
    public String getName() {
		return name;
	}

    /**
	 * 设置名称
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	

	/**
	 * 获取描述
	 *
	 * @return String description
	 */
    public String getDescription() {
		return description;
	}

    /**
	 * 设置描述
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	

	/**
	 * 获取历史密码不可重复次数（0 表示不控制）
	 *
	 * @return int nonRepeatTimes
	 */
    public int getNonRepeatTimes() {
		// A value of 0 means recent passwords are not checked for reuse. Primitive ints default to
		// 0, so a new instance starts with every limit switched off.
		return nonRepeatTimes;
	}

    /**
	 * 设置历史密码不可重复次数（0 表示不控制）
	 * @param nonRepeatTimes
	 */
	public void setNonRepeatTimes(int nonRepeatTimes) {
		this.nonRepeatTimes = nonRepeatTimes;
	}
	

	/**
	 * 获取密码字符数 - 最小（0 表示不控制）
	 *
	 * @return int minCharacters
	 */
    public int getMinCharacters() {
		// A value of 0 means there is no lower bound. This class does not check it against
		// maxCharacters, so both limits are stored exactly as set.
		return minCharacters;
	}

    /**
	 * 设置密码字符数 - 最小（0 表示不控制）
	 * @param minCharacters
	 */
	public void setMinCharacters(int minCharacters) {
		this.minCharacters = minCharacters;
	}
	

	/**
	 * 获取密码字符数 - 最大（0 表示不控制）
	 *
	 * @return int maxCharacters
	 */
    public int getMaxCharacters() {
		// A value of 0 means there is no upper bound, even when minCharacters is set. For example,
		// min 8 and max 0 accepts any length of 8 or more.
		return maxCharacters;
	}

    /**
	 * 设置密码字符数 - 最大（0 表示不控制）
	 * @param maxCharacters
	 */
	public void setMaxCharacters(int maxCharacters) {
		this.maxCharacters = maxCharacters;
	}
	

	/**
	 * 获取密码失效天数（0 表示不控制）
	 *
	 * @return int expireDays
	 */
    public int getExpireDays() {
		// A value of 0 means passwords never expire under this policy.
		return expireDays;
	}

    /**
	 * 设置密码失效天数（0 表示不控制）
	 * @param expireDays
	 */
	public void setExpireDays(int expireDays) {
		this.expireDays = expireDays;
	}
	

	/**
	 * 获取密码失效提醒天数（0 表示不控制）
	 *
	 * @return int expireRemindDays
	 */
    public int getExpireRemindDays() {
		// A value of 0 means no advance reminder is given before expiry.
		return expireRemindDays;
	}

    /**
	 * 设置密码失效提醒天数（0 表示不控制）
	 * @param expireRemindDays
	 */
	public void setExpireRemindDays(int expireRemindDays) {
		this.expireRemindDays = expireRemindDays;
	}
	

	/**
	 * 获取密码组合 - 数字
	 *
	 * @return boolean charactorTypeNumber
	 */
    public boolean isCharactorTypeNumber() {
		return charactorTypeNumber;
	}

    /**
	 * 设置密码组合 - 数字
	 * @param charactorTypeNumber
	 */
	public void setCharactorTypeNumber(boolean charactorTypeNumber) {
		this.charactorTypeNumber = charactorTypeNumber;
	}
	

	/**
	 * 获取密码组合 - 字母（不区分大小写）
	 *
	 * @return boolean charactorTypeLetter
	 */
    public boolean isCharactorTypeLetter() {
		// This flag asks for a letter of either case, separate from the uppercase and lowercase
		// flags below. All of them can be set at once.
		return charactorTypeLetter;
	}

    /**
	 * 设置密码组合 - 字母（不区分大小写）
	 * @param charactorTypeLetter
	 */
	public void setCharactorTypeLetter(boolean charactorTypeLetter) {
		this.charactorTypeLetter = charactorTypeLetter;
	}
	

	/**
	 * 获取密码组合 - 大写字母
	 *
	 * @return boolean charactorTypeLetterUppercase
	 */
    public boolean isCharactorTypeLetterUppercase() {
		return charactorTypeLetterUppercase;
	}

    /**
	 * 设置密码组合 - 大写字母
	 * @param charactorTypeLetterUppercase
	 */
	public void setCharactorTypeLetterUppercase(boolean charactorTypeLetterUppercase) {
		this.charactorTypeLetterUppercase = charactorTypeLetterUppercase;
	}
	

	/**
	 * 获取密码组合 - 小写字母
	 *
	 * @return boolean charactorTypeLetterLowercase
	 */
    public boolean isCharactorTypeLetterLowercase() {
		return charactorTypeLetterLowercase;
	}

    /**
	 * 设置密码组合 - 小写字母
	 * @param charactorTypeLetterLowercase
	 */
	public void setCharactorTypeLetterLowercase(boolean charactorTypeLetterLowercase) {
		this.charactorTypeLetterLowercase = charactorTypeLetterLowercase;
	}
	

	/**
	 * 获取密码组合 - 特殊字符
	 *
	 * @return boolean charactorTypeSpecial
	 */
    public boolean isCharactorTypeSpecial() {
		return charactorTypeSpecial;
	}

    /**
	 * 设置密码组合 - 特殊字符
	 * @param charactorTypeSpecial
	 */
	public void setCharactorTypeSpecial(boolean charactorTypeSpecial) {
		this.charactorTypeSpecial = charactorTypeSpecial;
	}
	

	/**
	 * 获取是否开启密码分数检测
	 *
	 * @return boolean detectScoreEnabled
	 */
    public boolean isDetectScoreEnabled() {
		return detectScoreEnabled;
	}

    /**
	 * 设置是否开启密码分数检测
	 * @param detectScoreEnabled
	 */
	public void setDetectScoreEnabled(boolean detectScoreEnabled) {
		this.detectScoreEnabled = detectScoreEnabled;
	}
	

	/**
	 * 获取是否开启密码策略检测
	 *
	 * @return boolean detectStrategyEnabled
	 */
    public boolean isDetectStrategyEnabled() {
		return detectStrategyEnabled;
	}

    /**
	 * 设置是否开启密码策略检测
	 * @param detectStrategyEnabled
	 */
	public void setDetectStrategyEnabled(boolean detectStrategyEnabled) {
		this.detectStrategyEnabled = detectStrategyEnabled;
	}
	

	/**
	 * 获取是否开启密码期限检测
	 *
	 * @return boolean detectExpireDaysEnabled
	 */
    public boolean isDetectExpireDaysEnabled() {
		return detectExpireDaysEnabled;
	}

    /**
	 * 设置是否开启密码期限检测
	 * @param detectExpireDaysEnabled
	 */
	public void setDetectExpireDaysEnabled(boolean detectExpireDaysEnabled) {
		this.detectExpireDaysEnabled = detectExpireDaysEnabled;
	}
	

	/**
	 * 获取是否开启弱密码库检测
	 *
	 * @return boolean detectWeakPasswordsEnabled
	 */
    public boolean isDetectWeakPasswordsEnabled() {
		return detectWeakPasswordsEnabled;
	}

    /**
	 * 设置是否开启弱密码库检测
	 * @param detectWeakPasswordsEnabled
	 */
	public void setDetectWeakPasswordsEnabled(boolean detectWeakPasswordsEnabled) {
		this.detectWeakPasswordsEnabled = detectWeakPasswordsEnabled;
	}
	

	/**
	 * Unlike the other limits this is an Integer, so it can be null as well as 0. Callers reading
	 * it must handle null before unboxing.
	 */
	public Integer getLowestScore() {
		return lowestScore;
	}

	/**
	 * A null is stored as given, because no default is applied here.
	 */
	public void setLowestScore(Integer lowestScore) {
		this.lowestScore = lowestScore;
	}


}
