/*
 * Registers the files, then hashes them, printing any error and closing the DAO manager whenever
 * it was built.
 */
package jp.ac.calneria.ist.sel.similarity.hash;

import java.sql.SQLException;

import jp.ac.calneria.ist.sel.similarity.commons.ArgumentParser;
import jp.ac.calneria.ist.sel.similarity.commons.Settings;
import jp.ac.calneria.ist.sel.similarity.hash.database.HashRegisterDAOManager;
import jp.ac.calneria.ist.sel.similarity.register.FileRegisterMain;

/**
 * Command-line entry point: registers the files, then gives each of them its digest.
 */
public class HashRegisterMain {

	public static void main(String[] args) {

		if (!ArgumentParser.parseArgument(args)) {
			return;
		}

		// This must run before the manager is built, because its file DAO reads FILE_INFO once at
		// construction and would miss files added later.
		FileRegisterMain.main(args);

		HashRegisterDAOManager daoManager = null;

		try {
			daoManager = new HashRegisterDAOManager(Settings.getInstance().getDatabasePath());
			new HashInfoRegister(daoManager).clusterFile();

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {

			try {
				// This is still null when construction threw, so there is nothing open to close.
				if (daoManager != null) {
					daoManager.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}

}
