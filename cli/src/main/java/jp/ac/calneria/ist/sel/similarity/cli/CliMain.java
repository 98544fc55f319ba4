/*
 * Runs a four-stage command-line pipeline over source code: prepare a working directory and
 * database, register target directories or listed files, tokenize from the working directory, then
 * run a final analysis. The stages share state only through the Settings singleton (working path,
 * database path, list mode, targets) and the database at the database path. Each stage opens its
 * own DAO manager on that path and closes it in a finally block. The stages must run in this
 * order, and execute stops at the first one that throws.
 */
package jp.ac.calneria.ist.sel.similarity.cli;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import jp.ac.calneria.ist.sel.similarity.commons.ArgumentParser;
import jp.ac.calneria.ist.sel.similarity.commons.CopyUtils;
import jp.ac.calneria.ist.sel.similarity.commons.Settings;
import jp.ac.calneria.ist.sel.similarity.database.DatabaseCreationDAO;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;
import jp.ac.calneria.ist.sel.similarity.fileclone.database.SelectionDAOManager;
import jp.ac.calneria.ist.sel.similarity.fileclone.register.CloneInfoRegister;
import jp.ac.calneria.ist.sel.similarity.register.AppInfoRegister;
import jp.ac.calneria.ist.sel.similarity.register.database.InsertionDAOManager;
import jp.ac.calneria.ist.sel.similarity.tokenizer.CScanPreserver;
import jp.ac.calneria.ist.sel.similarity.tokenizer.database.TokenizerDAOManager;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CliMain {

	private Settings _settings;
	private static Logger _log = Logger.getLogger("CliMain");

	public static void main(String[] args) {

		//init log4j
		BasicConfigurator.configure();
		// Only this logger's level is raised to INFO, so the per-stage timing lines reach the
		// console appender that BasicConfigurator attaches to the root logger.
		CliMain._log.setLevel(Level.INFO);

		//create command executor
		CliMain register = new CliMain();

		//parse command line arguments
		if (ArgumentParser.parseArgument(args)) {
			register.execute();
		}
	}

	public CliMain() {
		this._settings = Settings.getInstance();
	}

	/**
	 * Prepares a fresh run: the working directory is wiped and recreated so leftovers from an
	 * earlier run never mix in. If the default database path is readable, it is copied to the
	 * database path instead of creating tables. Otherwise the app, file, hash and clone tables are
	 * created in that order, and any failure throws a RuntimeException that stops execute before
	 * register.
	 */
	protected void init() throws IOException, SQLException {

		TransactionManager transactionManager = null;

		try {
			//check for the working path
			File tmpDir = new File(this._settings.getWorkingPath());
			if (tmpDir.exists()) {
				CopyUtils.removeDirectory(this._settings.getWorkingPath());
			}

			//make the folder for storing source files
			if (!tmpDir.mkdir()) {
				throw new RuntimeException(
						"Can not make dir: " + this._settings.getWorkingPath());
			}

			//check for the database directory
			if (new File(Settings._defaultDatabaseName).canRead()) {
				CopyUtils.copyDirectory(Settings._defaultDatabaseName,
						this._settings.getDatabasePath());
				// Returning here skips table creation; transactionManager is still null, so the
				// finally block closes nothing.
				return;
			}

			transactionManager = new TransactionManager(this._settings
					.getDatabasePath());

			//create tables
			DatabaseCreationDAO creationDAO = new DatabaseCreationDAO(
					transactionManager);
			if (!creationDAO.createAppInfo()) {
				throw new RuntimeException("Can not " + TableType.APP_INFO
						+ " table: " + this._settings.getDatabasePath());
			}
			if (!creationDAO.createFileInfo()) {
				throw new RuntimeException("Can not " + TableType.FILE_INFO
						+ " table: " + this._settings.getDatabasePath());
			}
			if (!creationDAO.createHashInfo()) {
				throw new RuntimeException("Can not " + TableType.HASH_INFO
						+ " table: " + this._settings.getDatabasePath());
			}
			if (!creationDAO.createCloneInfo()) {
				throw new RuntimeException("Can not " + TableType.CLONE_INFO
						+ " table: " + this._settings.getDatabasePath());
			}
		} finally {
			if (null != transactionManager) {
				try {
					// A failed close is only printed, so it never replaces an exception already
					// thrown from the try block.
					transactionManager.close();
				} catch (SQLException se) {
					se.printStackTrace();
				}
			}
		}
	}

	/**
	 * Registers sources through one shared InsertionDAOManager. The switch has no default case, so
	 * any other list mode registers nothing.
	 */
	protected void register() throws SQLException, IOException {
		InsertionDAOManager insertionDAOManager = null;

		try {
			insertionDAOManager = new InsertionDAOManager(this._settings
					.getDatabasePath());

			// register either whole directories or listed files
			switch (this._settings.getListMode()) {
			case DIR_LIST: {
				Set<String> targetPathSet = this._settings.getTargetDirectories();
				// A path that is unreadable or not a directory is reported on stderr and skipped
				// rather than aborting the whole stage.
				for (String targetPath : targetPathSet) {
					// check existence
					if (!new File(targetPath).canRead()) {
						System.err.println("Invalid path: " + targetPath);
						continue;
					}

					// check that it is a directory
					if (!new File(targetPath).isDirectory()) {
						System.err.println("Invalid directory: " + targetPath);
						continue;
					}

					// search source files
					final AppInfoRegister analyzer = new AppInfoRegister(targetPath,
							insertionDAOManager);
					analyzer.search();
				}
			}
			// Without this break, DIR_LIST would fall through and also register the file map.
			break;
			case FILE_LIST: {
				Map<String, Set<String>> fileMap = this._settings.getFileMap();
				// Each key is a base directory checked like DIR_LIST, and its value is the set of
				// files registered under it; a bad key skips all of its files.
				for (String targetPath : fileMap.keySet()) {
					// check existence
					if (!new File(targetPath).canRead()) {
						System.err.println("Invalid path: " + targetPath);
						continue;
					}

					// check that it is a directory
					if (!new File(targetPath).isDirectory()) {
						System.err.println("Invalid directory: " + targetPath);
						continue;
					}

					// register the listed files
					final AppInfoRegister analyzer = new AppInfoRegister(targetPath,
							insertionDAOManager);
					Set<String> filePathSet = fileMap.get(targetPath);

					analyzer.registerFileSet(filePathSet);
				}
			}
			}
		} finally {
			if (null != insertionDAOManager) {
				try {
					insertionDAOManager.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Tokenizes from the working directory that init recreated, storing results through the
	 * tokenizer DAO manager on the same database.
	 */
	protected void tokenize() throws SQLException {

		TokenizerDAOManager tokenizerDAOManager = null;

		try {
			tokenizerDAOManager = new TokenizerDAOManager(this._settings
					.getDatabasePath());

			final CScanPreserver preserver = new CScanPreserver(this._settings
					.getWorkingPath(), tokenizerDAOManager);
			preserver.analyze();
		} finally {
			if (null != tokenizerDAOManager) {
				try {
					tokenizerDAOManager.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs the last stage over the database filled by the earlier stages, using a selection DAO
	 * manager that is closed even on failure.
	 */
	protected void analyze() throws Exception {

		SelectionDAOManager selectionDAOManager = null;

		try {
			selectionDAOManager = new SelectionDAOManager(this._settings
					.getDatabasePath());

			final CloneInfoRegister portsAnalyzer = new CloneInfoRegister(selectionDAOManager);
			portsAnalyzer.execute();
		} finally {
			if (null != selectionDAOManager) {
				try {
					selectionDAOManager.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Times each stage by wall clock: a start of 1000 ms and an end of 1250 ms logs 250 msec.
	 * Catching Throwable in each block prints the error and returns, so later stages never run on
	 * incomplete data.
	 */
	public void execute() {
		long time = 0L;

		//do init
		try {
			time = new Date().getTime();
			this.init();
			time = new Date().getTime() - time;
			CliMain._log.info("init: " + time + " msec.");
		} catch (Throwable e) {
			e.printStackTrace(System.err);
			for (StackTraceElement stacktrace : e.getStackTrace()) {
				System.err.println(stacktrace);
			}
			return;
		}

		//do register
		try {
			time = new Date().getTime();
			this.register();
			time = new Date().getTime() - time;
			CliMain._log.info("register: " + time + " msec.");
		} catch (Throwable e) {
			e.printStackTrace(System.err);
			for (StackTraceElement stacktrace : e.getStackTrace()) {
				System.err.println(stacktrace);
			}
			return;
		}

		//do tokenize
		try {
			time = new Date().getTime();
			this.tokenize();
			time = new Date().getTime() - time;
			CliMain._log.info("tokenize: " + time + " msec.");
		} catch (Throwable e) {
			e.printStackTrace(System.err);
			for (StackTraceElement stacktrace : e.getStackTrace()) {
				System.err.println(stacktrace);
			}
			return;
		}

		//do analyze
		try {
			time = new Date().getTime();
			this.analyze();
			time = new Date().getTime() - time;
			CliMain._log.info("analyze: " + time + " msec.");
		} catch (Throwable e) {
			e.printStackTrace(System.err);
			for (StackTraceElement stacktrace : e.getStackTrace()) {
				System.err.println(stacktrace);
			}
			return;
		}
	}
}
