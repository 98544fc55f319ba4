/*
 * Runs the whole pipeline. HashRegisterMain first registers and hashes the files, then this class
 * numbers clone groups in CLONE_INFO over one transaction manager. Bad arguments stop it before
 * any work is done. Any error is printed rather than thrown, and the manager is still closed.
 */
package jp.ac.calneria.ist.sel.similarity.fileclone.register;

import java.sql.SQLException;
import java.util.Set;

import jp.ac.calneria.ist.sel.similarity.commons.ArgumentParser;
import jp.ac.calneria.ist.sel.similarity.commons.Settings;
import jp.ac.calneria.ist.sel.similarity.database.DatabaseCreationDAO;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;
import jp.ac.calneria.ist.sel.similarity.fileclone.database.InsertionCloneInfoDAO;
import jp.ac.calneria.ist.sel.similarity.fileclone.database.SelectionHashDAO;
import jp.ac.calneria.ist.sel.similarity.hash.HashRegisterMain;

/**
 * Command-line entry point: hashes the files, then gives the files of each digest that two or more
 * files share one group id, counting from 1.
 */
public class CloneRegisterMain {

	public static void main(String[] args) {

		if (!ArgumentParser.parseArgument(args)) {
			return;
		}

		HashRegisterMain.main(args);

		TransactionManager transactionManager = null;

		try {
			transactionManager = new TransactionManager(Settings.getInstance().getDatabasePath());

			DatabaseCreationDAO creationDAO = new DatabaseCreationDAO(transactionManager);
			if (!creationDAO.hasTable(TableType.CLONE_INFO)) {
				creationDAO.createCloneInfo();
			}

			InsertionCloneInfoDAO cloneDAO = new InsertionCloneInfoDAO(transactionManager);
			// Ids follow the map's iteration order. Values {3,7}, {5}, {1,2,9} give group 1 to
			// files 3 and 7, skip file 5, and give group 2 to files 1, 2 and 9.
			int groupId = 0;
			for (Set<Integer> fileIdSet : new SelectionHashDAO(transactionManager).getHashToIdMapping().values()) {
				// A digest held by only one file is not a clone, so it takes no id.
				if (fileIdSet.size() < 2) {
					continue;
				}
				groupId++;
				for (int fileId : fileIdSet) {
					cloneDAO.insertData(fileId, groupId);
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {

			try {
				if (transactionManager != null) {
					transactionManager.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}

}
