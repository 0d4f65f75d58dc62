package com.mirario.goa.system.dto;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The config keys (category "complete-required-setting", as UserService reads them) that decide
 * whether a user's information counts as complete; a change to one of them makes every user's
 * completeness be checked again.
 */
public class CompleteRequiredConfigModel {

	/**
	 * LinkedHashSet keeps the listed order when iterated. The unmodifiable wrapper makes add and
	 * remove throw UnsupportedOperationException, so every caller shares the same fixed set.
	 */
	private static final Set<String> COMPLETE_REQUIRED_CONFIG = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(
			"complete.required.phoneNumber",
			"complete.required.email",
			"complete.required.securePhone",
			"complete.required.secureEmail")));

	private CompleteRequiredConfigModel() {
	}

	public static Set<String> getCompleteRequiredConfig() {
		return COMPLETE_REQUIRED_CONFIG;
	}
}
