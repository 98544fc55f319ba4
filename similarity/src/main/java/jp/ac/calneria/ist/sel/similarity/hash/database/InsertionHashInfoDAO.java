/*
 * Writes one row pairing a file ID with its digest into the hash-info table, using the base DAO's
 * prepared-statement and update helpers, and reports whether exactly one row was written.
 */
package jp.ac.calneria.ist.sel.similarity.hash.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import jp.ac.calneria.ist.sel.similarity.database.AbstractDAO;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

public class InsertionHashInfoDAO extends AbstractDAO {
    public InsertionHashInfoDAO(final TransactionManager transactionManager)
            throws SQLException {
        super(transactionManager);
    }

    public boolean insert(final int fileID, final byte digest[])
            throws SQLException {
        // The values clause gives no column names, so the table's first two columns must take the
        // ID and then the digest.
        final String sql = new StringBuilder("insert into ").append(
                TableType.HASH_INFO).append(" values (?,?)").toString();
        final PreparedStatement pstmt = this.prepareStatement(sql);
        pstmt.setInt(1, fileID);
        pstmt.setBytes(2, digest);

        // Any count other than one, including zero, yields false.
        if (this.executeUpdate(pstmt) == 1) {
            return true;
        } else {
            return false;
        }
    }
}
