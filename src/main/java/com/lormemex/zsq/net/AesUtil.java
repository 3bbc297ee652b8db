/*
 * Decrypts byte arrays with AES through javax.crypto and turns encoded strings into bytes with
 * BytesEncoder; ImageUrlUtil feeds decode's output into decrypt.
 */
package com.lormemex.zsq.net;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.lormemex.zsqdlb.util.BytesEncoder;

public final class AesUtil {
	
	/**
	 * This field is static and writable, so a caller that sets it, as decryptUrl does, changes the
	 * cipher mode for every later decrypt call.
	 */
	public static String transformation = "AES/CBC/NoPadding";

	public static byte[] decrypt(byte[] data, String key) {
		try {
			SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, keyspec);
			byte[] original = cipher.doFinal(data);
			return original;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static byte[] decode(String str){
		try {
			byte[] b=BytesEncoder.decode(str);
			return b;
		} catch (UnsupportedEncodingException e) {
			return new byte[0];
		}
	}
	
	
}
