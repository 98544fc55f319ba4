package jp.ac.calneria.ist.sel.similarity.commons;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Collects the files under a directory whose names match a pattern. Found files add up across
 * calls until clear().
 */
public class FileSearch {

	private final List<File> _files = new ArrayList<File>();

	/**
	 * In the pattern, '*' is any run of characters, '.' a dot, and '|' and '$' keep their regular
	 * expression meaning, e.g. "*.java$|*.c$". A root that is no directory adds nothing.
	 */
	public File[] listFiles(final String root, final String pattern) throws IOException {
		final StringBuilder regex = new StringBuilder();
		for (final char ch : pattern.toCharArray()) {
			if (ch == '*') {
				regex.append(".*");
			} else if (ch == '|' || ch == '$') {
				regex.append(ch);
			} else {
				regex.append(Pattern.quote(String.valueOf(ch)));
			}
		}
		search(new File(root), Pattern.compile(regex.toString()));
		return _files.toArray(new File[_files.size()]);
	}

	private void search(final File dir, final Pattern pattern) {
		final File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		Arrays.sort(children);
		for (final File child : children) {
			if (child.isDirectory()) {
				search(child, pattern);
			} else if (pattern.matcher(child.getName()).matches()) {
				_files.add(child);
			}
		}
	}

	public void clear() {
		_files.clear();
	}
}
