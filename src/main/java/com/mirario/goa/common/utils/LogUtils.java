/*
 * Writes info-level log lines under the logger of whichever class called info or infoTag,
 * prefixing the message with the current username, encoded by SimpleEncrypt.encode, when one is
 * returned. The public methods build the text and hand it to infos or infoTags, which read the
 * caller's class name from a fresh stack trace and fetch its Logger from a static cache. The cache
 * creates and stores a Logger on first use. The depth read in getClassName depends on this exact
 * public-to-private call chain.
 */
package com.mirario.goa.common.utils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志输出工具类
 *
 */
public class LogUtils {
	/**
	 * Filled lazily by getLogger and never cleared, so it holds one Logger per distinct caller
	 * class.
	 */
	private static Map<String, Logger> mapLogs = new HashMap<String, Logger>();
	public static String ADD = "ADD";
	public static String SAVE = "SAVE";
	public static String UPDATE = "UPDATE";
	public static String DELETE = "DELETE";
	public static String QUERY = "QUERY";

	private static void infos(String message) {
		String className = getClassName();
		Logger log = getLogger(className);
		if (log.isInfoEnabled()) {
			log.info(message);
		}
	}

	/**
	 * 输出info级别日志
	 *
	 * @param message
	 *            日志内容
	 */
	public static void info(String message) {
		String accountName = CurrentUserUtil.currentUsername();
		// A null username leaves the message without a prefix; otherwise the log shows the encoded
		// name in 【】 brackets, not the plain name.
		if (accountName != null) {
			accountName = SimpleEncrypt.encode(accountName);
			infos("【" + accountName + "】:" + message);
		} else
			infos(message);
	}

	/**
	 * 输出info级别日志
	 *
	 * @param tag
	 *            分离标记（扩展名）
	 *
	 * @param message
	 *            日志内容
	 */
	public static void infoTag(String tag, String message) {
		String accountName = CurrentUserUtil.currentUsername();
		if (accountName != null) {
			accountName = SimpleEncrypt.encode(accountName);
			infoTags(tag, "【" + accountName + "】:" + message);
		} else {
			infoTags(tag, message);
		}
	}

	private static void infoTags(String tag, String message) {
		String className = getClassName();
		Logger log = getLogger(className);
		if (log.isInfoEnabled()) {
			// The resulting line reads “tag”--message, with any 【name】: prefix placed after the
			// dashes.
			log.info(new StringBuffer().append("“").append(tag).append("”--")
					.append(message).toString());
		}
	}

	private static String getClassName() {
		Throwable th = new Throwable();
		StackTraceElement[] stes = th.getStackTrace();
		// Index 3 skips getClassName itself, infos/infoTags and info/infoTag, giving the class that
		// called info or infoTag. Calling getClassName from any other depth names the wrong class.
		StackTraceElement ste = stes[3];
		return ste.getClassName();
	}

	private static Logger getLogger(String className) {
		Logger log = null;
		if (mapLogs.containsKey(className)) {
			log = mapLogs.get(className);
		} else
			try {
				// If the name cannot be loaded, the stack trace is printed, nothing is cached and
				// null is returned.
				log = LoggerFactory.getLogger(Class.forName(className));
				mapLogs.put(className, log);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		return log;

	}
}
