/*
 * Stand-in for the IAppPay SDK's signature helper: checks an RSA signature with java.security,
 * for a Base64 X.509 public key and a Base64 signature.
 */
package com.iapppay.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RSAHelper {
	public static boolean verify(String content, String publicKey, String sign) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initVerify(key);
		signature.update(content.getBytes(StandardCharsets.UTF_8));
		return signature.verify(Base64.decode(sign, Base64.DEFAULT));
	}
}
