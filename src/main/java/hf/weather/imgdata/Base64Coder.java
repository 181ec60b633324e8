package hf.weather.imgdata;

import android.util.Base64;

/**
 * Decodes the Base64 text of the ad images with Android's own decoder.
 */
public class Base64Coder {
	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
}
