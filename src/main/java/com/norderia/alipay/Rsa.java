/*
 * Produces the order signature: the Base64 text is decoded into PKCS#8 bytes, turned into an RSA
 * private key, and used to sign the UTF-8 bytes of the content.
 */
package com.norderia.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class Rsa {

	/**
	 * Signs content with SHA1withRSA.
	 * @param content	the order info
	 * @param privateKey	Base64 of the PKCS#8 private key
	 * @return the signature in Base64, or null when it can't be made
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			// UTF-8 matters for a non-ASCII subject; a verifier must hash these same bytes, as
			// signatureVerifiesWithThePublicKey does.
			signature.update(content.getBytes("utf-8"));
			// NO_WRAP keeps the Base64 signature on a single line with no line breaks inside it.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, such as bad Base64 or a key that is not RSA PKCS#8, is printed and
			// falls through to null, so callers see null rather than an exception.
			e.printStackTrace();
		}
		return null;
	}
}
