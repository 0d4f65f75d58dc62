/*
 * Encrypts strings with an AES key loaded from the key-store repository and tags each ciphertext
 * with the id of the key that made it, so decode can find the right key after keys change.
 * initKeyStore runs at startup and then on a fixed schedule, building the key set in locals and
 * swapping it into the static fields only once a current key exists; it creates and saves a new
 * key when the repository has none. The static key fields are shared by all instances, while
 * decoded results are cached per instance.
 */
package com.mirario.goa.user.codec.safetydata;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.system.domain.KeyStore;
import com.mirario.goa.system.event.RotateKeyStoreEvent;
import com.mirario.goa.system.repo.KeyStoreRepository;
import com.mirario.goa.user.codec.crypto.AES;

import java.security.AlgorithmParameters;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Scheduled;

public class SafetyDataCodecAES implements ISafetyDataCodec, InitializingBean {
	private static final Logger log = LoggerFactory.getLogger(SafetyDataCodecAES.class);

	private static final String KEY_TYPE_SAFETY_DATA_CODEC_AES = "SAFETY_DATA_CODEC_AES";

	/**
	 * Key used by encode; replaced only when initKeyStore ends with a current key, so once set it
	 * is never reset to null.
	 */
	private static KeyStore curKeyStore = null;
	/**
	 * Key id to key for every key decode accepts (status 1 or 2); it is replaced as a whole rather
	 * than edited in place.
	 */
	private static Map<String, KeyStore> mapKeyStore = new ConcurrentHashMap<>();

	@Autowired
	private KeyStoreRepository keyStoreRepository;

	@Override
	public void afterPropertiesSet() throws Exception {
		initKeyStore();
	}

	@EventListener
	public void handleRotateKeyEvent(RotateKeyStoreEvent rotateKeyStoreEvent) {
		// Events for other key types are ignored.
		if (!"ALL".equals(rotateKeyStoreEvent.getKeyType())
				&& !KEY_TYPE_SAFETY_DATA_CODEC_AES.equals(rotateKeyStoreEvent.getKeyType())) {
			return;
		}

		// The row is re-read by id before being passed to stopKey; the in-memory key stays in use
		// until the next initKeyStore reloads from the repository.
		if (curKeyStore != null) {
			KeyStore keyStore = keyStoreRepository.selectById(curKeyStore.getId());
			keyStoreRepository.stopKey(keyStore);
		}
	}

	@Scheduled (
            initialDelayString = "${safetyDataCodecAESRefresh.schedule.startDelay:30000}",
            fixedDelayString = "${safetyDataCodecAESRefresh.schedule.fixDelay:300000}"
    )
	public void refresh() {
		log.info("SafetyDataCodecAES refreshKeyStore");
		initKeyStore();
	}

	private void initKeyStore() {
		log.info("SafetyDataCodecAES initKeyStore");

		// Locals shadow the static fields, so readers never see a half-built key set.
		KeyStore curKeyStore = null;
		Map<String, KeyStore> mapKeyStore = new ConcurrentHashMap<>();
		List<KeyStore> listKeyStore = keyStoreRepository.selectByKeyType(KEY_TYPE_SAFETY_DATA_CODEC_AES);
		if (listKeyStore != null && listKeyStore.size() > 0) {
			log.info("SafetyDataCodecAES initKeyStore load");
			for (KeyStore keyStore : listKeyStore) {
				// With several status-1 rows, the last one in list order becomes current.
				if (keyStore.getStatus() == 1) {
					curKeyStore = keyStore;
				}
				
				if (keyStore.getStatus() != 1 && keyStore.getStatus() != 2) {
					continue;
				}
				mapKeyStore.put(keyStore.getKeyId(), keyStore);

			}
		}

		// No current key was found: generate one, store it in Base64 and save it under a fresh
		// UUID key id.
		if (curKeyStore == null) {
			log.info("SafetyDataCodecAES initKeyStore init");
			try {
				String key = Base64.encodeBase64String(AES.generateKey());
				JSONObject extInfoJson = new JSONObject();

				String keyId = UUID.randomUUID().toString();
				KeyStore ks = keyStoreRepository.newKey(KEY_TYPE_SAFETY_DATA_CODEC_AES, keyId, key, "AES", "本地算法", extInfoJson.toJSONString());
				curKeyStore = ks;
				mapKeyStore.put(ks.getKeyId(), ks);
			} catch (Exception e) {
				// On failure the static fields keep their previous values, which are still null at
				// startup.
				log.error("SafetyDataCodecAES initKeyStore init, error, {}", e.getMessage());
			}
		}

		if (curKeyStore != null) {
			SafetyDataCodecAES.curKeyStore = curKeyStore;
			SafetyDataCodecAES.mapKeyStore = mapKeyStore;
		}

		log.info("SafetyDataCodecAES initKeyStore finish");
	}

	@Override
	public String encode(String rawData) {
		return encodeByKeyStore(rawData, curKeyStore);
	}

	@Override
	public String decode(String encData) {
		String keyId = extractKeyId(encData);
		KeyStore ks = mapKeyStore.get(keyId);
		// Ciphertext whose key id is not among the loaded keys is returned unchanged.
		if (ks == null) {
			return encData;
		}
		return decodeByKeyStore(encData, ks);
	}

	private String extractKeyId(String encData) {
		String keyId = null;
		// The key id is the text after "$$", which must follow at least one character; e.g.
		// "Zm9v$$k1" splits to ["Zm9v","k1"], giving "k1".
		if (encData.indexOf("$$") > 0) {
			keyId = encData.split("\\$\\$")[1];
		}
		return keyId;
	}

	private String encodeByKeyStore(String rawData, KeyStore keyStore) {
		try {
			byte[] keyBytes = Base64.decodeBase64(keyStore.getKey());
			AlgorithmParameters iv = AES.generateIV();
			byte[] data = rawData.toString().getBytes();
			byte[] encryptedData = AES.encrypt(data,keyBytes, iv);

			String encodeData = Base64.encodeBase64URLSafeString(encryptedData);
			// Output is URL-safe Base64 ciphertext, then "$$", then the key id, the form that
			// extractKeyId reads back.
			return encodeData + "$$" + keyStore.getKeyId();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Cache from ciphertext (without the key id) to plain text, held per instance and never
	 * cleared.
	 */
	private volatile Map<String, String> mapDecodeData = new ConcurrentHashMap<>();

	private String decodeByKeyStore(String encData, KeyStore keyStore) {
		try {
			// Drop the "$$keyId" suffix; both the cache and the Base64 decode work on the
			// ciphertext alone.
			encData = encData.substring(0, encData.indexOf("$$"));
			
			if(mapDecodeData.containsKey(encData))
				return mapDecodeData.get(encData);
			
			byte[] keyBytes = Base64.decodeBase64(keyStore.getKey());
			AlgorithmParameters iv = AES.generateIV();
			// decodeBase64 also accepts the URL-safe alphabet written by encodeByKeyStore.
			byte[] encryptedData = Base64.decodeBase64(encData);
			byte[] data = AES.decrypt(encryptedData, keyBytes, iv);
			String oriData = new String(data);
			mapDecodeData.put(encData, oriData);
			
			return oriData;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Tag under which SafetyDataCodecImpl routes values to this codec.
	 */
	public static final String PREFIX_AES = "AES";

	@Override
	public String prefix() {
		return PREFIX_AES;
	}
}
