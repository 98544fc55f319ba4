/*
 * Maps between the language keys C, CPP and JAVA and the file extensions each one covers, and
 * pulls the extension out of a path. getFileExtension yields the text after the last period,
 * getTargetLanguage turns that extension into a key, and getTargetExtensionSet goes the other way
 * for a requested language.
 */
package jp.ac.calneria.ist.sel.similarity.commons;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SupportedLanguage {

	public class FileExtensions {
		public static final String _EXT_C_C = "c";
		public static final String _EXT_C_H = "h";
		public static final String _EXT_CPP_CPP = "cpp";
		public static final String _EXT_JAVA = "java";

		private FileExtensions() {

		}
	}

	/**
	 * defined languages
	 */
	public static final String _KEY_LANG_C = "C";
	public static final String _KEY_LANG_CPP = "CPP";
	public static final String _KEY_LANG_JAVA = "JAVA";

	private SupportedLanguage() {

	}

	/**
	 * The key is matched case-insensitively, and CPP covers C's extensions too. A TreeSet keeps
	 * the result sorted, so CPP gives c, cpp, h. An unknown key gives an empty set.
	 */
	public static Set<String> getTargetExtensionSet(String lang) {
		Set<String> extensions = new TreeSet<String>();
		if (_KEY_LANG_CPP.equals(lang.toUpperCase())) {
			extensions.add(FileExtensions._EXT_C_C);
			extensions.add(FileExtensions._EXT_C_H);
			extensions.add(FileExtensions._EXT_CPP_CPP);
		} else if (_KEY_LANG_C.equals(lang.toUpperCase())) {
			extensions.add(FileExtensions._EXT_C_C);
			extensions.add(FileExtensions._EXT_C_H);
		} else if (_KEY_LANG_JAVA.equals(lang.toUpperCase())) {
			extensions.add(FileExtensions._EXT_JAVA);
		}

		return extensions;
	}

	/**
	 * The match is exact and case-sensitive. Both "c" and "h" map to C, so a header is never
	 * reported as CPP, while "C" or "txt" return null.
	 */
	public static String getTargetLanguage(String fileExtension) {

		if (fileExtension.equals(FileExtensions._EXT_C_C)) {
			return _KEY_LANG_C;

		} else if (fileExtension.equals(FileExtensions._EXT_C_H)) {
			return _KEY_LANG_C;

		} else if (fileExtension.equals(FileExtensions._EXT_CPP_CPP)) {
			return _KEY_LANG_CPP;

		} else if (fileExtension.equals(FileExtensions._EXT_JAVA)) {
			return _KEY_LANG_JAVA;

		}

		return null;
	}

	/**
	 * The greedy prefix makes the group start after the last period, and the group itself may hold
	 * no period.
	 */
	private static Pattern _periodPattern = Pattern.compile(".*\\.([^\\.]*)$");

	/**
	 * For example, "resource/abbrev.c" gives "c" and "a.tar.gz" gives "gz". A path with no period
	 * gives "". "dir.v1/file" gives "v1/file", because slashes may appear in the group.
	 */
	public static String getFileExtension(String filePath) {

		Matcher periodMatcher = _periodPattern.matcher(filePath);
		if (!periodMatcher.find()) {
			return "";
		}
		return periodMatcher.group(1);
	}

}
