package jp.ac.calneria.ist.sel.similarity.hash.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import jp.ac.calneria.ist.sel.similarity.database.AbstractDAO;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

public class InsertionTokenInfoDAO extends AbstractDAO {
    public InsertionTokenInfoDAO(final TransactionManager transactionManager) throws SQLException {
        super(transactionManager);
    }

    /**
     * Inserts one row in the table's column order: file ID, token file path, number of tokens,
     * token file size. Returns true only when exactly one row was written.
     */
    public boolean insert(final int fileId, final String tokenPath, final int tokenCount, final long fileSize)
            throws SQLException {
        final PreparedStatement pstmt = this.prepareStatement("insert into " + TableType.TOKEN_INFO
                + " values (?,?,?,?)");
        pstmt.setInt(1, fileId);
        pstmt.setString(2, tokenPath);
        pstmt.setInt(3, tokenCount);
        pstmt.setLong(4, fileSize);
        return this.executeUpdate(pstmt) == 1;
    }
}
