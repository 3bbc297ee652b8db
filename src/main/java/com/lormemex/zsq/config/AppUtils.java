/*
 * Static helpers used by the update and font-download code: splitting a package's version name,
 * hex-encoding bytes, running the RC4 stream cipher, formatting byte counts, launching the package
 * installer for an APK, and small view tweaks. UpdateChecker2 uses the version, hex and cipher
 * helpers. It hex-encodes a response only to test that it is non-empty, then decrypts the raw
 * bytes with rc4Decrypt, whose key schedule comes from rc4KeySchedule.
 */
package com.lormemex.zsq.config;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.widget.TextView;

import com.d.a.AppContext;
import com.lormemex.zsq.net.request.FileUriUtils;
import com.lormemex.zsqdlb.util.StringUtil;

import java.io.File;
import java.math.BigDecimal;

public final class AppUtils {

	/**
	 * Returns {full version name, major.minor, patch}. A slot keeps its default "1.0", "1.0" or
	 * "0" when the package is missing or the name splits into neither two nor three parts. If
	 * splitBetween yields parts a, b, c, the result is {name, "a.b", "c"}. With two parts, slot 1
	 * is the whole name.
	 */
	public static String[] getVersionInfo(Context context, String packageName) {
      String[] info = new String[]{"1.0", "1.0", "0"};

      try {

         info[0] = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
         String[] parts = StringUtil.splitBetween(info[0], ".");
         if (parts.length == 2) {
            info[1] = info[0];
         } else if (parts.length == 3) {
            info[1] = parts[0] + "." + parts[1];
            info[2] = parts[2];
         }
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
         return info;
      }

      return info;
   }

	/**
	 * Same splitting as getVersionInfo, but on a given name rather than an installed package; slot
	 * 0 is the input even when it splits into neither two nor three parts.
	 */
	public static String[] parseVersionInfo(String versionName) {
      String[] info = new String[]{"1.0", "1.0", "0"};

      info[0] = versionName;
      String[] parts = StringUtil.splitBetween(info[0], ".");
      if (parts.length == 2) {
         info[1] = info[0];
      } else if (parts.length == 3) {
         info[1] = parts[0] + "." + parts[1];
         info[2] = parts[2];
      }

      return info;
   }

	/**
	 * Each byte becomes two uppercase hex digits, high nibble first. The >> 4 on a negative byte
	 * keeps its sign bits, but & 15 masks them off, so 0xA7 gives "A7". The output is twice the
	 * input length, and an empty array gives an empty string.
	 */
	public static String bytesToHex(byte[] data) {
		byte[] digits = "0123456789ABCDEF".getBytes();
		byte[] hex = new byte[data.length * 2];

		for(int i = 0; i < data.length; ++i) {
			hex[i * 2] = digits[data[i] >> 4 & 15];
			hex[i * 2 + 1] = digits[data[i] & 15];
		}

		return new String(hex);
	}


	/**
	 * RC4 key scheduling. It fills a 256-entry permutation with 0..255, then swaps entries chosen
	 * by the key bytes, cycling through the key. It returns null when the key encodes to no bytes
	 * or the charset is unsupported.
	 */
	private static byte[] rc4KeySchedule(String key, String charset) {
		try {
			byte[] keyBytes = key.getBytes(charset);
			byte[] state = new byte[256];

			int index;
			for(index = 0; index < 256; ++index) {
				state[index] = (byte)index;
			}

			if (keyBytes != null && keyBytes.length != 0) {
				index = 0;
				int keyIndex = 0;

				for(int i = 0; i < 256; ++i) {
					// index = (index + key byte + state[i]) mod 256; each & 255 reads a signed
					// byte as 0..255.
					index = index + (keyBytes[keyIndex] & 255) + (state[i] & 255) & 255;
					byte tmp = state[i];
					state[i] = state[index];
					state[index] = tmp;
					++keyIndex;
					keyIndex %= keyBytes.length;
				}

				return state;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * RC4 keystream and XOR. Each step advances i, adds S[i] to j, swaps S[i] and S[j], and XORs
	 * the input byte with S[(S[i] + S[j]) mod 256], so the same routine encrypts and decrypts.
	 * Null data gives null. Any exception, including a null key schedule, is logged and also gives
	 * null.
	 */
	public static String rc4Decrypt(byte[] data, String charset, String key) {
		if (data == null) {
			return null;
		} else {
			try {
				byte[] state = rc4KeySchedule(key, charset);
				byte[] output = new byte[data.length];
				int i = 0;
				int j = 0;

				int n;
				byte tmp;
				for(n = 0; n < data.length; ++n) {
					++i;
					i &= 255;
					j = j + (state[i] & 255) & 255;
					tmp = state[i];
					state[i] = state[j];
					state[j] = tmp;
					int index = (state[i] & 255) + (state[j] & 255) & 255;
					output[n] = (byte)(state[index] ^ data[n]);
				}

				return new String(output, charset);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Returns a uniform integer in 0..max inclusive. Math.random() is below 1, so scaling by max +
	 * 1 and truncating never exceeds max; a negative max gives -1.
	 */
	public static int randomInt(int max) {
		return max >= 0 && max >= 0 ? (int)(Math.random() * (double)(max - 0 + 1) + 0.0D) : -1;
	}

	/**
	 * Divides by 1024 step by step and stops at the first unit whose value is below 1, rounding
	 * half-up to two decimals (setScale mode 4). Fewer than 1024 bytes gives "0K". 1536 bytes is
	 * 1.5 KB, giving "1.50KB"; 3145728 bytes gives "3.00MB".
	 */
	public static String formatSize(double size) {
		double kb = size / 1024.0D;
		if (kb < 1.0D) {
			return "0K";
		} else {
			double mb = kb / 1024.0D;
			if (mb < 1.0D) {
				return (new BigDecimal(Double.toString(kb))).setScale(2, 4).toPlainString() + "KB";
			} else {
				double gb = mb / 1024.0D;
				if (gb < 1.0D) {
					return (new BigDecimal(Double.toString(mb))).setScale(2, 4).toPlainString() + "MB";
				} else {
					double tb = gb / 1024.0D;
					// From 1024 GB upward the value stays in TB with no larger unit.
					return tb < 1.0D ? (new BigDecimal(Double.toString(gb))).setScale(2, 4).toPlainString() + "GB" : (new BigDecimal(tb)).setScale(2, 4).toPlainString() + "TB";
				}
			}
		}
	}
	
	/**
	 * Opens the system installer for an APK. From Android N a content URI from FileUriUtils is
	 * passed with read-permission grants; older versions use the plain file URI.
	 */
	public static void installApk(String apkPath) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
			Uri contentUri = FileUriUtils.getFileUri(AppContext.context, new File(apkPath));
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		}

		// The setFlags call for Android N and above replaced FLAG_ACTIVITY_NEW_TASK, so it is
		// added back here before starting from the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.context.startActivity(intent);
	}

	/**
	 * Zeroes all four item-animation durations and turns off change animations. A null animator,
	 * or one that is not a SimpleItemAnimator, throws; the exception is only logged.
	 */
	public static void disableItemAnimations(RecyclerView recyclerView) {
		try {
			recyclerView.getItemAnimator().setAddDuration(0L);
			recyclerView.getItemAnimator().setChangeDuration(0L);
			recyclerView.getItemAnimator().setMoveDuration(0L);
			recyclerView.getItemAnimator().setRemoveDuration(0L);
			((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		}
	}

	/**
	 * Returns 0 when the package is not installed.
	 */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * setFlags replaces every existing paint flag, leaving only strike-through and anti-alias.
	 */
	public static void strikeText(TextView textView) {
		textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
}
