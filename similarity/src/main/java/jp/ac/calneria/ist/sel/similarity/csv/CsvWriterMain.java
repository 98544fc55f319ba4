/*
 * Parses the arguments, runs clone registration with the same arguments, and then reads each
 * file's group id. It sorts those pairs and writes one CSV line per file to the configured CSV
 * path, looking up each file's details.
 */
package jp.ac.calneria.ist.sel.similarity.csv;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.ac.calneria.ist.sel.similarity.commons.ArgumentParser;
import jp.ac.calneria.ist.sel.similarity.commons.Settings;
import jp.ac.calneria.ist.sel.similarity.csv.database.SelectionCloneDAO;
import jp.ac.calneria.ist.sel.similarity.csv.database.SelectionFileDAO;
import jp.ac.calneria.ist.sel.similarity.csv.database.object.FileCsvInfo;
import jp.ac.calneria.ist.sel.similarity.database.ColumnName;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;
import jp.ac.calneria.ist.sel.similarity.fileclone.register.CloneRegisterMain;

/**
 * Command-line entry point: groups the cloned files, then writes one CSV line per grouped file,
 * ordered by group id, then file id.
 */
public class CsvWriterMain {

	public static void main(String[] args) throws Exception {

		// When parsing fails, nothing is registered and no CSV is written.
		if (!ArgumentParser.parseArgument(args)) {
			return;
		}

		// This runs before the database is opened here, using the same arguments.
		CloneRegisterMain.main(args);

		Settings settings = Settings.getInstance();

		TransactionManager transactionManager = null;
		PrintWriter writer = null;

		try {
			transactionManager = new TransactionManager(settings.getDatabasePath());

			// file id to group id
			List<Map.Entry<Integer, Integer>> clones = new ArrayList<Map.Entry<Integer, Integer>>(
					new SelectionCloneDAO(transactionManager).getMappedData().entrySet());
			// Sorts by group id, then by file id. For example, (5→2), (3→2), (7→1) become (7→1),
			// (3→2), (5→2).
			Collections.sort(clones, (a, b) -> a.getValue().equals(b.getValue())
					? Integer.compare(a.getKey(), b.getKey()) : Integer.compare(a.getValue(), b.getValue()));

			SelectionFileDAO fileDAO = new SelectionFileDAO(transactionManager);

			writer = new PrintWriter(new FileWriter(settings.getCsvPath()));
			// The header is made from the constants' names: GROUP_ID,PATH,EXT,FILE_SIZE,DOMAIN_ID.
			writer.println(ColumnName.GROUP_ID + "," + ColumnName.PATH + "," + ColumnName.EXT + ","
					+ ColumnName.FILE_SIZE + "," + ColumnName.DOMAIN_ID);

			for (Map.Entry<Integer, Integer> clone : clones) {
				FileCsvInfo fileInfo = fileDAO.getData(clone.getKey());
				writer.println(clone.getValue() + "," + fileInfo.getPath() + "," + fileInfo.getExt() + ","
						+ fileInfo.getSize() + "," + fileInfo.getDomainId());
			}

		} catch (Throwable e) {
			e.printStackTrace();
			// Any failure is printed and rethrown, and the finally block still runs.
			throw e;
		} finally {

			if (writer != null) {
				// Closing the writer flushes the CSV text to the file.
				writer.close();
			}

			try {
				if (transactionManager != null) {
					// close commits and then closes the connection. A failure there is only
					// printed, so it does not replace an earlier exception.
					transactionManager.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}

}
