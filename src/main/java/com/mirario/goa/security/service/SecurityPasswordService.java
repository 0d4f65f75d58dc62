/*
 * Verifies a raw password against its stored form, picking the encoder from the stored value's
 * brace prefix, and forwards password-state detection to UserService.
 */
package com.mirario.goa.security.service;

import com.mirario.goa.security.model.SecurityAccountModel;
import com.mirario.goa.security.passwordencoder.JW3DESPasswordEncoder;
import com.mirario.goa.security.passwordencoder.SHA256PasswordEncoder;
import com.mirario.goa.security.passwordencoder.SSHAPasswordEncoder;
import com.mirario.goa.user.service.UserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class SecurityPasswordService {

    @Autowired
    private UserService userService;

    @Autowired
    private PasswordEncoder passwordEncoder;

    /**
     * These three encoders are created here rather than injected; only values without one of their
     * prefixes go to the injected PasswordEncoder.
     */
    private SHA256PasswordEncoder sha256PasswordEncoder = new SHA256PasswordEncoder();
    private SSHAPasswordEncoder sshaPasswordEncoder = new SSHAPasswordEncoder();
    private JW3DESPasswordEncoder jw3desPasswordEncoder = new JW3DESPasswordEncoder();

    // The prefix of the stored password selects the encoder; returns null on match, otherwise an error message
    public String checkPassword(SecurityAccountModel account, String rawPassword, String encodedPassword) {
        // Each scheme matches a different input: {SHA256} appends the account uid to the raw
        // password, {SSHA} uses the raw password alone, and {JW3DES} builds
        // accountName---id+++raw, so account n1 with id 42 and password pw is checked as
        // n1---42+++pw. Prefix tests are case-sensitive and run in this order.
        if (encodedPassword.startsWith("{SHA256}")) {
            boolean matched = sha256PasswordEncoder.matches(rawPassword + account.getUid(), encodedPassword);
            if (!matched) {
                return "SHA256 Password does not match value on record.";
            }
        } else if (encodedPassword.startsWith("{SSHA}")) {
            boolean matched = sshaPasswordEncoder.matches(rawPassword, encodedPassword);
            if (!matched) {
                return "SSHA Password does not match value on record.";
            }
        } else if (encodedPassword.startsWith("{JW3DES}")) {
            boolean matched = jw3desPasswordEncoder.matches(account.getAccountName() + "---" + account.getId() + "+++" + rawPassword, encodedPassword);
            if (!matched) {
                return "JW 3EDS Password does not match value on record.";
            }
        } else if (!passwordEncoder.matches(rawPassword, encodedPassword)) {
            return "Password does not match value on record.";
        }
        return null;
    }

    public int detectPassword(SecurityAccountModel account, String rawPassword, StringBuilder warning) {
        // Only the user id and the account's password state are passed on; the warning builder is
        // handed through as is.
        String userId = account.getUserId();
        Integer passwordState = account.getPasswordState();
        return userService.detectPassword(userId, passwordState, rawPassword, warning);
    }
}
