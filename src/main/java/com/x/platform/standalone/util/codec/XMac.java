/*
 * Looks up a javax.crypto Mac by algorithm name and rethrows NoSuchAlgorithmException as
 * XException, which is unchecked because getInstance declares no checked exceptions.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.returnvalue.exception.XException;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;

class XMac {

	public static Mac getInstance(String algorithm) {

		try {
			return Mac.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}

	}

}
