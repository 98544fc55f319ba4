/*
 * Command-line entry point that opens the database at the fixed path "easydb", runs
 * CloneInfoRegister over it and closes the DAO manager afterwards.
 */
package jp.ac.calneria.ist.sel.similarity.fileclone.register;

import java.sql.SQLException;

import jp.ac.calneria.ist.sel.similarity.fileclone.database.SelectionDAOManager;

public class CloneRegister {
	public static void main(String[] args) throws SQLException {
        // The command takes no arguments; passing any prints usage and returns without touching
        // the database.
        if (args.length > 0) {
        	System.err.println("Invalid arguments.");
            System.err.println("Usage: <command>");
            System.out.println("\tInsert group id to SharedDetailDAO)");
            return;
        }
        
        SelectionDAOManager daoManager = null;
        try {
            daoManager = new SelectionDAOManager("easydb");
            CloneInfoRegister portsAnalyzer = new CloneInfoRegister(daoManager);
            portsAnalyzer.execute();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (daoManager != null) {
                daoManager.close();
            }
        }
    }
}
