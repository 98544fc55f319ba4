/*
 * Command-line entry point. It parses the arguments into the shared Settings, opens one DAO
 * manager on the configured database, and hands each target root to an AppInfoRegister, either for
 * a full directory search or for a given set of files. The manager is closed in finally whether
 * registration succeeds or fails.
 */
package jp.ac.calneria.ist.sel.similarity.register;

import java.io.File;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

import jp.ac.calneria.ist.sel.similarity.commons.ArgumentParser;
import jp.ac.calneria.ist.sel.similarity.commons.Settings;
import jp.ac.calneria.ist.sel.similarity.register.database.InsertionDAOManager;

public class FileRegister {
	public static void main(final String[] args) throws SQLException {
		/*
		 * コマンドライン引数を取得する．
		 */
		ArgumentParser.parseArgument(args);
		
		final Settings settings = Settings.getInstance();
		
		InsertionDAOManager insertionDAOManager = null;
		try {
			insertionDAOManager = new InsertionDAOManager(settings.getDatabasePath());
			
			// In FILE_LIST mode the map keys are application roots, and each value is the set of
			// file paths to register under that root.
			switch(settings.getListMode()){
			case DIR_LIST:
				for(final String targetPath : settings.getTargetDirectories()) {				
					// Unreadable paths and non-directories are reported and skipped, so one bad
					// root does not stop the rest.
					if( ! new File(targetPath).canRead()) {
						System.err.println("Invalid path: " + targetPath);
						continue;
					} 
					if( ! new File(targetPath).isDirectory()) {
						System.err.println("Invalid directory: " + targetPath);
						continue;
					}
					final AppInfoRegister analyzer = new AppInfoRegister(targetPath, insertionDAOManager);
					analyzer.search();
				}
				break;
			case FILE_LIST:
				final Map<String, Set<String>> fileMap = settings.getFileMap();
				for(final String targetPath : fileMap.keySet()){
					if( ! new File(targetPath).canRead()) {
						System.err.println("Invalid path: " + targetPath);
						continue;
					} 
					if( ! new File(targetPath).isDirectory()) {
						System.err.println("Invalid directory: " + targetPath);
						continue;
					}
					final AppInfoRegister analyzer = new AppInfoRegister(targetPath, insertionDAOManager);
					final Set<String> filePathSet = fileMap.get(targetPath);
					analyzer.registerFileSet(filePathSet);
				}
				break;
			}
		}catch(Throwable e){
			// Any failure, including SQLException and IOException from registration, is printed
			// and ends processing of the remaining roots.
			e.printStackTrace();
			return;
		}finally{
			if(insertionDAOManager != null) {
				insertionDAOManager.close();
			}
		}
	}
}
