/*
 * Splits text into whitespace-separated tokens.
 */
package jp.ac.calneria.ist.sel.similarity.commons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TokenReader {

	private TokenReader() {

	}

	/**
	 * The whitespace-separated tokens of the text, in order.
	 */
	public static List<String> getTokenList(final String text) {
		final String trimmed = text.trim();
		// Blank text returns an empty list, because splitting it would give one empty token.
		if (trimmed.isEmpty()) {
			return new ArrayList<String>();
		}
		return Arrays.asList(trimmed.split("\\s+"));
	}
}
