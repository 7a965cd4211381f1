/*
 * Gets a MessageDigest by name and turns an unknown algorithm's checked exception into an
 * unchecked XException; the class is visible only inside this package.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.returnvalue.exception.XException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class XMessageDigest {

	public static MessageDigest getInstance(String algorithm) {

		try {
			return MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}

	}

}
