/*
 * Command-line entry point that takes the output root as its first argument and ignores any
 * others. It opens the "easydb" database, runs CScanPreserver.analyze, and always closes the
 * database.
 */
package jp.ac.calneria.ist.sel.similarity.tokenizer;

import java.sql.SQLException;

import jp.ac.calneria.ist.sel.similarity.tokenizer.database.TokenizerDAOManager;

public class FileTokenizer {

    public static void main(final String[] args) {
        if (args.length < 1) {
            System.err.println("Invalid arguments.");
            System.err.println("Usage: command targetTempPath");
            return;
        }
        System.out.print("Arguments : ");
        for (int i = 0; i < args.length; i++) {
            System.out.print(args[i] + " ");
        }
        System.out.println();

        TokenizerDAOManager daoManager = null;
        try {
            // Opening the database here reads the app and file tables in full before any file is
            // processed.
            daoManager = new TokenizerDAOManager("easydb");
            final CScanPreserver preserver = new CScanPreserver(args[0], daoManager);
            preserver.analyze();
        } catch (final Throwable e) {
            e.printStackTrace();
        } finally {
            // The close has its own catch so that a close failure is printed without hiding an
            // earlier error.
            try {
                if (daoManager != null) {
                    daoManager.close();
                }
            } catch (final SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
