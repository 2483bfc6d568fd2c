package com.dalmetia.ring.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Keeps a text sticker's text safe inside the sticker data, where ',' '(' and ')' separate the
 * values: the text is URL encoded (UTF-8), so it holds none of them.
 */
public final class TextEncoder {

	private static final String CHARSET = "UTF-8";

	private TextEncoder() {
	}

	/**
	 * Encode a text for the sticker data.
	 *
	 * @param text text to encode; null is kept as an empty text
	 * @return encoded text
	 */
	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, CHARSET);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Decode a text read from the sticker data.
	 *
	 * @param text encoded text
	 * @return the text as it was before encode
	 * @throws IllegalArgumentException when the text is not an encoded text
	 */
	public static String decode(String text) {
		try {
			return URLDecoder.decode(text, CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
