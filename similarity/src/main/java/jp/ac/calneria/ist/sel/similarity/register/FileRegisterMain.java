/*
 * Registers source files into the database chosen by Settings, either by walking listed
 * directories or from an explicit map of domain names to file paths. main parses the arguments
 * into the shared Settings instance and opens one FileRegisterDAOManager. It hands that manager to
 * a FileSearchRegister or a FileInfoRegister depending on the list mode, and closes it at the end.
 */
package jp.ac.calneria.ist.sel.similarity.register;

import java.io.File;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.ac.calneria.ist.sel.similarity.commons.ArgumentParser;
import jp.ac.calneria.ist.sel.similarity.commons.Settings;
import jp.ac.calneria.ist.sel.similarity.register.database.FileRegisterDAOManager;

public class FileRegisterMain {

	public static void main(String[] args) {

		// When parsing fails, main returns at once, before any database is opened.
		if (!ArgumentParser.parseArgument(args)) {
			return;
		}

		Settings settings = Settings.getInstance();

		FileRegisterDAOManager daoManager = null;

		try {

			// Anything thrown from here on is printed instead of rethrown, and the finally block
			// closes the manager even then, so a caller sees main return normally.
			daoManager = new FileRegisterDAOManager(settings.getDatabasePath());

			switch (settings.getListMode()) {
			case DIR_LIST: {

				FileSearchRegister searchRegister = new FileSearchRegister(daoManager);

				// One register serves every directory; an entry that is unreadable, is not a
				// directory, or is rejected by setDomainName is reported and skipped without
				// stopping the loop.
				Iterator<String> pathIt = settings.getTargetDirectories().iterator();

				while (pathIt.hasNext()) {

					String directoryPath = pathIt.next();

					if (!new File(directoryPath).canRead()) {
						System.err.println("Invalid path: " + directoryPath);
						continue;
					}

					if (!new File(directoryPath).isDirectory()) {
						System.err.println("Invalid directory: " + directoryPath);
						continue;
					}

					if (!searchRegister.setDomainName(directoryPath)) {
						System.err.println("Invalid domain name\t:" + directoryPath);
						continue;
					}

					searchRegister.search();

				}

			}
				break;
			case FILE_LIST: {

				FileInfoRegister register = new FileInfoRegister(daoManager);

				// Each key is passed to setDomainName, and its file path set is registered only
				// when the name is accepted.
				Map<String, Set<String>> fileMap = settings.getFileMap();

				Iterator<String> it = fileMap.keySet().iterator();

				while (it.hasNext()) {

					String domainName = it.next();

					if (!register.setDomainName(domainName)) {
						System.err.println("Invalid domain name\t:" + domainName);
						continue;
					}

					Set<String> filePathSet = fileMap.get(domainName);

					register.registerFileSet(filePathSet);
				}

			}
				break;
			default:
				System.err.println("Nothing to DO " + settings.getListMode());
				break;
			}

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {

			try {
				if (daoManager != null) {
					daoManager.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}

}
