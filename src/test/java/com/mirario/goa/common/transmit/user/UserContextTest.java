/*
 * Builds a user with a fixed username, an empty role list and an empty attribute map, then passes
 * it to UserContext.setUser.
 */
package com.mirario.goa.common.transmit.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class UserContextTest {

	/**
	 * Call this before any code that expects UserContext to hold this user.
	 */
	public void instance(){
		String username = "smartadmin";
		
		List<String> roles = new ArrayList<String>();
		Map<String, Object> attritutes = new HashMap<String, Object>();

		User user = new User(username, roles, attritutes);
		
		UserContext.setUser(user);
	}
	
}
