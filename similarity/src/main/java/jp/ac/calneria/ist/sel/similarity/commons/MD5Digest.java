/*
 * Computes the MD5 digest of a file's contents.
 */
package jp.ac.calneria.ist.sel.similarity.commons;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Digest {

	private MD5Digest() {

	}

	/**
	 * The MD5 digest of the file's bytes.
	 */
	public static byte[] getFileDigest(final String path) throws IOException, NoSuchAlgorithmException {
		// The whole file is read into memory first, and a missing file throws IOException.
		return MessageDigest.getInstance("MD5").digest(Files.readAllBytes(Paths.get(path)));
	}
}
