/*
 * Plain holder of a user's name, roles and free-form attributes, built by the header filter from
 * JSON and read through its getters.
 */
package com.mirario.goa.common.transmit.user;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The user a request runs for, passed between services in the X-FORWARD-USER header.
 */
public class User implements Serializable {

    private static final long serialVersionUID = -6130539458613720517L;

    /**
     * One shared instance whose role list and attribute map are the immutable empty collections,
     * so adding to them throws UnsupportedOperationException.
     */
    public static final User ANONYMOUS = new User("anonymous", Collections.<String>emptyList(),
            Collections.<String, Object>emptyMap());

    private String username;

    private List<String> roles;

    private Map<String, Object> attributes;

    /**
     * Lets JSON.parseObject create the object before filling it through the setters.
     */
    public User() {
    }

    /**
     * The list and map are stored as given, not copied.
     */
    public User(String username, List<String> roles, Map<String, Object> attributes) {
        this.username = username;
        this.roles = roles;
        this.attributes = attributes;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return "User(username=" + username + ", roles=" + roles + ", attributes=" + attributes + ")";
    }
}
