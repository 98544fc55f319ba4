/*
 * Inserts one HASH_INFO row per token file, holding its file id, path, byte size and MD5 digest.
 */
package jp.ac.calneria.ist.sel.similarity.tokenizer.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import jp.ac.calneria.ist.sel.similarity.database.AbstractDAO;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

public class InsertionHashInfoDAO extends AbstractDAO {

    public InsertionHashInfoDAO(final TransactionManager transactionManager) throws SQLException {
        super(transactionManager);
    }

    public boolean insertData(final int fileId, final String path,
            final long fileSize, final byte[] md5Hash) throws SQLException {
        // IDとMD5Digestを登録する．
        
        final String sql = "insert into " + TableType.HASH_INFO + " values (?,?,?,?)";
        final PreparedStatement pstmt = this.prepareStatement(sql);
        pstmt.setInt(1, fileId);
        pstmt.setString(2, path);
        pstmt.setLong(3, fileSize);
        pstmt.setBytes(4, md5Hash);
        // The method returns true only when exactly one row is reported, so any other count is
        // treated as failure.
        if (this.executeUpdate(pstmt) == 1) {
            return true;
        }
        return false;
    }
}
