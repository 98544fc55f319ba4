/*
 * Sets up sample source trees on disk and reads query results back as comma-joined strings, so
 * tests can compare database contents with plain lists.
 */
package jp.ac.calneria.ist.sel.similarity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

/**
 * Files and database reads for the job tests.
 */
public class JobTestSupport {

	public static File write(final File file, final String text) throws IOException {
		// Creates any missing parent directories first. Files.write then creates or truncates the
		// file.
		file.getParentFile().mkdirs();
		// Text is encoded as UTF-8 regardless of the platform default.
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/**
	 * a/Hello.java and b/Hello.java differ only in comments and layout, c/Other.java differs, and
	 * c/Tiny.java has fewer tokens than the default minimum.
	 */
	public static String[] writeJavaSources(final File root) throws IOException {
		write(new File(root, "a/Hello.java"), "/** Greets. */\npublic class Hello {\n"
				+ "    public static void main(String[] args) {\n"
				+ "        System.out.println(\"Hi \" + args.length); // say it\n    }\n}\n");
		write(new File(root, "b/Hello.java"), "public class Hello\n{\n\tpublic static void main(String[] args)\n"
				+ "\t{ /* note */ System.out.println(\"Hi \"+args.length); }\n}\n");
		write(new File(root, "c/Other.java"), "public class Other {\n    int twice(int value) {\n"
				+ "        return value * 2 + hashCode();\n    }\n}\n");
		write(new File(root, "c/Tiny.java"), "class Tiny {}\n");
		// Returns the directories a, b and c, in that order.
		return new String[] { new File(root, "a").getPath(), new File(root, "b").getPath(),
				new File(root, "c").getPath() };
	}

	/**
	 * Each row of the query, its columns joined with commas.
	 */
	public static List<String> rows(final String dbPath, final String sql) throws SQLException {
		// Uses a manager of its own, closed in the finally block even when the query throws.
		final TransactionManager transactionManager = new TransactionManager(dbPath);
		try {
			final ResultSet results = transactionManager.executeQuery(transactionManager.prepareStatement(sql));
			final List<String> rows = new ArrayList<String>();
			// An empty result gives an empty list.
			while (results.next()) {
				final StringBuilder row = new StringBuilder();
				for (int i = 1; i <= results.getMetaData().getColumnCount(); i++) {
					// SQL NULL reads as null and is appended as the text null, so a row of 1, 'x',
					// NULL gives 1,x,null.
					row.append(i > 1 ? "," : "").append(results.getString(i));
				}
				rows.add(row.toString());
			}
			return rows;
		} finally {
			transactionManager.close();
		}
	}
}
