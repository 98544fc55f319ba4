package jp.ac.calneria.ist.sel.similarity.commons;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TextReader {

	private TextReader() {

	}

	/**
	 * The whole text of the file, in the platform's encoding.
	 */
	public static String readText(final String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)));
	}
}
