package com.mirario.goa.system.event;

import org.springframework.context.ApplicationEvent;

/**
 * Asks the holders of keys of the given type ("ALL" for every type) to take their key in use out
 * of service so a new one is made.
 */
public class RotateKeyStoreEvent extends ApplicationEvent {

	private static final long serialVersionUID = -2318865402934618830L;

	private final String keyType;

	/**
	 * keyType is the event source and must be non-null.
	 */
	public RotateKeyStoreEvent(String keyType) {
		// A null keyType fails here, because EventObject rejects a null source with
		// IllegalArgumentException.
		super(keyType);
		this.keyType = keyType;
	}

	public String getKeyType() {
		return keyType;
	}
}
