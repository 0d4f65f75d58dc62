/*
 * Checks a field value by verify type and returns normally only when it passes; every failure,
 * including an unknown type, raises GoaValidateException. An identity number is first matched by
 * shape, and its embedded birth date is parsed strictly. An 18-character number also has its last
 * character checked against a weighted sum of the first 17 digits.
 */
package com.mirario.goa.system.service;

import com.mirario.goa.common.exceptions.GoaValidateException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Field checks by verify type; a value that fails raises GoaValidateException.
 * "accountLengthVerify": a non-empty account name that fits TB_B_ACCOUNT.ACCOUNT_NAME
 * (varchar(120)); "idCardVerify": a mainland resident identity card number (18 digits
 * with a valid check digit, or the old 15-digit form).
 */
@Service
public class FiledVerifyService {

	public static final String ACCOUNT_LENGTH_VERIFY = "accountLengthVerify";

	public static final String ID_CARD_VERIFY = "idCardVerify";

	private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	private static final char[] ID_CARD_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	private static final int ACCOUNT_NAME_MIN_LENGTH = 1;

	private static final int ACCOUNT_NAME_MAX_LENGTH = 120;

	/**
	 * Verify type names are compared exactly, including case.
	 */
	public void verify(String verifyType, String value) {
		if (ACCOUNT_LENGTH_VERIFY.equals(verifyType)) {
			verifyAccountLength(value);
		} else if (ID_CARD_VERIFY.equals(verifyType)) {
			verifyIdCard(value);
		} else {
			throw new GoaValidateException("校验类型不存在:" + verifyType);
		}
	}

	private void verifyAccountLength(String value) {
		// Null counts as length 0 and so fails; length is counted in UTF-16 chars.
		int length = value == null ? 0 : value.length();
		if (length < ACCOUNT_NAME_MIN_LENGTH || length > ACCOUNT_NAME_MAX_LENGTH) {
			throw new GoaValidateException("账号长度须在" + ACCOUNT_NAME_MIN_LENGTH + "到" + ACCOUNT_NAME_MAX_LENGTH + "之间");
		}
	}

	private void verifyIdCard(String value) {
		// Surrounding blanks are removed and a lowercase x becomes X before matching.
		String card = StringUtils.trimToEmpty(value).toUpperCase();
		if (card.matches("\\d{15}")) {
			// The 15-digit form holds its birth date as yyMMdd in zero-based characters 6 to 11,
			// read as 19yy, and has no check digit.
			checkBirthday("19" + card.substring(6, 12), card);
			return;
		}
		if (!card.matches("\\d{17}[\\dX]")) {
			throw new GoaValidateException("身份证号码格式错误:" + value);
		}
		checkBirthday(card.substring(6, 14), card);
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (card.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
		}
		// Each of the first 17 digits is multiplied by its weight, and the total mod 11 picks the
		// expected last character; a total of 167, for instance, gives 2 and so requires 'X'.
		if (ID_CARD_CHECK_CODES[sum % 11] != card.charAt(17)) {
			throw new GoaValidateException("身份证号码校验位错误:" + value);
		}
	}

	private void checkBirthday(String yyyyMMdd, String card) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects a month 13 or a 30th of February instead of rolling it over, and
		// a date after now is rejected too.
		format.setLenient(false);
		try {
			Date birthday = format.parse(yyyyMMdd);
			if (birthday.after(new Date())) {
				throw new GoaValidateException("身份证号码出生日期错误:" + card);
			}
		} catch (ParseException e) {
			throw new GoaValidateException("身份证号码出生日期错误:" + card);
		}
	}
}
