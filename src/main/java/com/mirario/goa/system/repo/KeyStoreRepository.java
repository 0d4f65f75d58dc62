package com.mirario.goa.system.repo;

import static org.springframework.data.domain.ExampleMatcher.GenericPropertyMatchers.exact;

import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.system.domain.KeyStore;

import java.util.List;

import org.springframework.data.domain.Example;
import org.springframework.data.domain.ExampleMatcher;
import org.springframework.data.domain.Sort;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Keys (TB_B_KEY_STORE). Status 1 is the key in use for a key type, 2 a stopped key still kept
 * for decrypting, anything else a retired key.
 */
@NoRepositoryBean
public interface KeyStoreRepository extends BaseJpaRepository<KeyStore> {

	int STATUS_IN_USE = 1;

	int STATUS_STOPPED = 2;

	/**
	 * Every key of the type, oldest first.
	 */
	default List<KeyStore> selectByKeyType(String keyType) {
		// Only keyType is matched. The matcher ignores null probe fields by default, and "deleted"
		// is excluded by path, so keys in every deletion state come back.
		KeyStore probe = new KeyStore();
		probe.setKeyType(keyType);
		ExampleMatcher matcher = ExampleMatcher.matching()
				.withIgnorePaths("deleted")
				.withMatcher("keyType", exact());
		return findAll(Example.of(probe, matcher), Sort.by(Sort.Direction.ASC, "addTime"));
	}

	/**
	 * Stores a new key of the type as the one in use.
	 */
	default KeyStore newKey(String keyType, String keyId, String key, String algorithm, String provider, String extInfo) {
		KeyStore keyStore = new KeyStore();
		keyStore.setKeyType(keyType);
		keyStore.setKeyId(keyId);
		keyStore.setKey(key);
		keyStore.setAlgorithm(algorithm);
		keyStore.setProvider(provider);
		keyStore.setExtInfo(extInfo);
		// Earlier keys of the type keep their status here. Callers stop the old key with stopKey,
		// or more than one key of the type is in use.
		keyStore.setStatus(STATUS_IN_USE);
		return insert(keyStore);
	}

	/**
	 * Takes the key out of use; it stays readable for decrypting. A null key is ignored.
	 */
	default KeyStore stopKey(KeyStore keyStore) {
		// Passing null is allowed and returns null without touching storage.
		if (keyStore == null) {
			return null;
		}
		keyStore.setStatus(STATUS_STOPPED);
		return update(keyStore);
	}
}
