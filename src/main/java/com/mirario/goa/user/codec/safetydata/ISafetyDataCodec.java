/*
 * Contract for a reversible string codec identified by a short prefix tag.
 */
package com.mirario.goa.user.codec.safetydata;

public interface ISafetyDataCodec {
	public String prefix();

	public String encode(String rawString);
	
	public String decode(String encString);
}
