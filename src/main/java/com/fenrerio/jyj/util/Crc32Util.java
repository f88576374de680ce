/*
 * Computes the CRC-32 checksum of a string's bytes in the platform default charset and returns it
 * as an unsigned decimal string.
 */
package com.fenrerio.jyj.util;

import java.util.zip.CRC32;

public class Crc32Util {
	private static String HEX_DIGITS = "0123456789ABCDEF";

	public static String crc32(String str) {
		// Null or empty input is logged and yields null rather than a checksum.
		if (StringUtils.isEmpty(str)) {
			Logger.error("str can not be null or empty");
			return null;
		}
		CRC32 crc32 = new CRC32();
		crc32.update(str.getBytes());
		return Long.toString(crc32.getValue());
	}


}
