/*
 * Builds the application's PasswordEncoder as a Spring DelegatingPasswordEncoder, chosen by the
 * password.encoder.impl property: unset or default encodes with bcrypt, while SHA-256, SM3 and
 * NWPU_SM3 encode with those ids. Every variant registers the same shared set of encoders from
 * initSupportPasswordEncoders, so a stored hash with any supported {id} prefix still matches
 * whichever mode encodes new passwords. Each of these property values enables exactly one
 * PasswordEncoder bean here, and any other value enables none.
 */
package com.mirario.goa.user.config;

import com.mirario.goa.user.passwordencoder.NWPUPasswordEncoder;
import com.mirario.goa.user.passwordencoder.nwpu.SM3HashUtil;
import com.mirario.infras.crypto.sm.password.SM3PasswordEncoder;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.DelegatingPasswordEncoder;
import org.springframework.security.crypto.password.LdapShaPasswordEncoder;
import org.springframework.security.crypto.password.Md4PasswordEncoder;
import org.springframework.security.crypto.password.MessageDigestPasswordEncoder;
import org.springframework.security.crypto.password.NoOpPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.crypto.password.Pbkdf2PasswordEncoder;
import org.springframework.security.crypto.password.StandardPasswordEncoder;
import org.springframework.security.crypto.scrypt.SCryptPasswordEncoder;

/**
 * 密码编码器配置
 *
 */
@Configuration
public class PasswordEncoderConfig {

    private static final Logger logger = LoggerFactory.getLogger(PasswordEncoderConfig.class);

    /**
     * Cost factor for bcrypt, defaulting to 10; BCryptPasswordEncoder rejects values outside 4 to
     * 31 when the bean is built.
     */
    @Value("${password.encoder.bcrypt.strength:10}")
    private int strength;

    /**
     * Fills the map with id-to-encoder entries; the keys become the {id} prefixes
     * DelegatingPasswordEncoder reads, so renaming a key sends existing hashes stored under it to
     * the default matcher instead.
     */
    private void initSupportPasswordEncoders(Map<String, PasswordEncoder> encoders) {
        encoders.put("bcrypt", new BCryptPasswordEncoder(strength));
        encoders.put("ldap", new LdapShaPasswordEncoder());
        encoders.put("MD4", new Md4PasswordEncoder());
        encoders.put("MD5", new MessageDigestPasswordEncoder("MD5"));
        encoders.put("noop", NoOpPasswordEncoder.getInstance());
        encoders.put("pbkdf2", new Pbkdf2PasswordEncoder());
        encoders.put("scrypt", new SCryptPasswordEncoder());
        encoders.put("SHA-1", new MessageDigestPasswordEncoder("SHA-1"));
        // Two distinct SHA-256 ids: {SHA-256} uses a plain MessageDigestPasswordEncoder, while
        // {sha256} uses StandardPasswordEncoder, whose hash format differs, so the keys are not
        // interchangeable.
        encoders.put("SHA-256", new MessageDigestPasswordEncoder("SHA-256"));
        encoders.put("sha256", new StandardPasswordEncoder());

        encoders.put("SM3", new SM3PasswordEncoder());
    }

    /**
     * 默认
     */
    @ConditionalOnProperty(name = "password.encoder.impl", havingValue = "default", matchIfMissing = true)
    @Bean
    public PasswordEncoder passwordEncoder() {

        // New passwords are encoded with this id, e.g. encode("secret") gives a value shaped like
        // {bcrypt}$2a$10$... with the default strength of 10.
        String encodingId = "bcrypt";
        Map<String, PasswordEncoder> encoders = new HashMap<>();

        initSupportPasswordEncoders(encoders);

        DelegatingPasswordEncoder encoder = new DelegatingPasswordEncoder(encodingId, encoders);
        // Stored values with no {id} prefix, or with an id not in the map, are matched by
        // NoOpPasswordEncoder, which compares them to the raw input as plain strings.
        encoder.setDefaultPasswordEncoderForMatches(NoOpPasswordEncoder.getInstance());
        
        logger.debug("PasswordEncoderConfig passwordEncoder is {}", encoder);
        
        return encoder;
    }
    
    /**
     * password.encoder.impl=SHA-256
     */
    @ConditionalOnProperty(name = "password.encoder.impl", havingValue = "SHA-256", matchIfMissing = false)
    @Bean
    public PasswordEncoder sha256PasswordEncoder() {

        // Same setup as the default bean; only the encoding id differs, so new hashes start with
        // {SHA-256}.
        String encodingId = "SHA-256";
        Map<String, PasswordEncoder> encoders = new HashMap<>();

        initSupportPasswordEncoders(encoders);

        DelegatingPasswordEncoder encoder = new DelegatingPasswordEncoder(encodingId, encoders);
        encoder.setDefaultPasswordEncoderForMatches(NoOpPasswordEncoder.getInstance());
        
        logger.debug("PasswordEncoderConfig sha256PasswordEncoder is {}", encoder);
        
        return encoder;
    }

    /**
     * password.encoder.impl=SM3
     */
    @ConditionalOnProperty(name = "password.encoder.impl", havingValue = "SM3", matchIfMissing = false)
    @Bean
    public PasswordEncoder sm3PasswordEncoder() {

        String encodingId = "SM3";
        Map<String, PasswordEncoder> encoders = new HashMap<>();

        initSupportPasswordEncoders(encoders);

        DelegatingPasswordEncoder encoder = new DelegatingPasswordEncoder(encodingId, encoders);
        encoder.setDefaultPasswordEncoderForMatches(NoOpPasswordEncoder.getInstance());
        
        logger.debug("PasswordEncoderConfig sm3PasswordEncoder is {}", encoder);
        
        return encoder;
    }

    /**
     * password.encoder.impl=NWPU_SM3
     */
    @ConditionalOnProperty(name = "password.encoder.impl", havingValue = "NWPU_SM3", matchIfMissing = false)
    @Bean
    public SM3HashUtil sm3HashUtil() {
        // Registered only in NWPU_SM3 mode, under the same condition as nwpuPasswordEncoder.
        return new SM3HashUtil();
    }

    @ConditionalOnProperty(name = "password.encoder.impl", havingValue = "NWPU_SM3", matchIfMissing = false)
    @Bean
    public PasswordEncoder nwpuPasswordEncoder() {

        String encodingId = "NWPU_SM3";
        Map<String, PasswordEncoder> encoders = new HashMap<>();

        // The NWPU_SM3 entry sits alongside the shared set; initSupportPasswordEncoders uses no
        // such key, so neither overwrites the other and older bcrypt, SHA or SM3 hashes still
        // match.
        encoders.put("NWPU_SM3", new NWPUPasswordEncoder());

        initSupportPasswordEncoders(encoders);

        DelegatingPasswordEncoder encoder = new DelegatingPasswordEncoder(encodingId, encoders);
        encoder.setDefaultPasswordEncoderForMatches(NoOpPasswordEncoder.getInstance());
        
        logger.debug("PasswordEncoderConfig nwpuPasswordEncoder is {}", encoder);
        
        return encoder;
    }
     
}
