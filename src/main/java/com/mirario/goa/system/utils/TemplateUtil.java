package com.mirario.goa.system.utils;

import com.mirario.goa.common.utils.SpringContextHolder;
import com.mirario.goa.system.domain.Config;
import com.mirario.goa.system.repo.ConfigRepository;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Message templates: a template configured as a Config (category code, template code as key)
 * overrides the given default text, then every {param} is replaced by its value.
 */
public class TemplateUtil {

	private TemplateUtil() {
	}

	/**
	 * For example "{name}：{messageContent}" with name "zs" and messageContent "hi" gives
	 * "zs：hi". Placeholders without a value stay as written; a null value is replaced by "".
	 */
	public static String replaceParams(String categoryCode, String templateCode, String defaultTemplate, Map<String, String> params) {
		// A blank configured value, including one of only whitespace, does not override, so the
		// default text stays in use.
		String template = defaultTemplate;
		Config config = SpringContextHolder.getBean(ConfigRepository.class).selectByCategoryKey(categoryCode, templateCode);
		if (config != null && StringUtils.isNotBlank(config.getConfigValue())) {
			template = config.getConfigValue();
		}
		// Null only when no usable override exists and the default is null; params are then
		// ignored.
		if (template == null) {
			return null;
		}
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Entries are applied one after another in map order, so a value that itself
				// contains a later key's placeholder gets replaced as well.
				template = template.replace("{" + param.getKey() + "}", StringUtils.defaultString(param.getValue()));
			}
		}
		return template;
	}
}
