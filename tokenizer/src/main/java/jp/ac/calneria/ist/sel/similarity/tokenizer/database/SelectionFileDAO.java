/*
 * Loads every FILE_INFO row's path, extension and app id into a map keyed by file id, during
 * construction. After that, the getters answer from memory, so rows inserted later are invisible
 * to this instance. CScanPreserver iterates getFileIdSet() and looks up each id's fields, so every
 * id it passes comes from this map. The nested FileInfo holder is immutable once built. If the
 * query returned two rows with the same id, the later row replaces the earlier.
 */
package jp.ac.calneria.ist.sel.similarity.tokenizer.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jp.ac.calneria.ist.sel.similarity.database.AbstractDAO;
import jp.ac.calneria.ist.sel.similarity.database.ColumnName;
import jp.ac.calneria.ist.sel.similarity.database.SQLGenerator;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

public class SelectionFileDAO extends AbstractDAO {

    /**
     * get info from database
     */
    private Map<Integer, FileInfo> _fileIdToInfoMapping = new HashMap<Integer, FileInfo>();

    /**
     * An SQLException during loading aborts construction, so a built instance always holds a full
     * snapshot.
     */
    public SelectionFileDAO(final TransactionManager transactionManager) throws SQLException {
        super(transactionManager);
        this.initializeIdToNameMapping();
    }

    private void initializeIdToNameMapping() throws SQLException {
        final ColumnName[] columns = { ColumnName.ID, ColumnName.PATH, ColumnName.EXT,
                ColumnName.APP_ID };
        final String sql = SQLGenerator.getSelectStatement(TableType.FILE_INFO, columns);
        final PreparedStatement pstmt = this.prepareStatement(sql);
        this.commit();
        final ResultSet results = this.executeQuery(pstmt);
        // Column indexes follow the order of the columns array: 1 is ID, 2 is PATH, 3 is EXT, 4 is
        // APP_ID.
        while (results.next()) {
            final int fileId = results.getInt(1);
            final FileInfo fileInfo = new FileInfo(results.getString(2), results.getString(3),
                    results.getInt(4));
            this._fileIdToInfoMapping.put(fileId, fileInfo);
        }
    }

    /**
     * Returns the map's live key view, so removing an id through it also drops that file's info.
     */
    public Set<Integer> getFileIdSet() {
        return this._fileIdToInfoMapping.keySet();
    }

    public String getFileName(final int fileId) {
        // The assert runs only with assertions enabled. Without them, an unknown id throws
        // NullPointerException on the next line, which also applies to getFileExt and getAppId.
        assert this._fileIdToInfoMapping.get(fileId) != null;
        return this._fileIdToInfoMapping.get(fileId).getName();
    }

    public String getFileExt(final int fileId) {
        assert this._fileIdToInfoMapping.get(fileId) != null;
        return this._fileIdToInfoMapping.get(fileId).getExt();
    }

    public int getAppId(final int fileId) {
        assert this._fileIdToInfoMapping.get(fileId) != null;
        return this._fileIdToInfoMapping.get(fileId).getAppId();
    }

    /**
     * Inner class, so each instance holds a reference to the DAO that built it.
     */
    private class FileInfo {

        private final String _name;

        private final String _ext;

        private final int _appId;

        public FileInfo(final String name, final String ext, final int appId) {
            this._name = name;
            this._ext = ext;
            this._appId = appId;
        }

        public String getName() {
            return this._name;
        }

        public String getExt() {
            return this._ext;
        }

        public int getAppId() {
            return this._appId;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // The owning DAO's hash is mixed in, so rows with the same fields loaded by two
            // different DAO instances hash differently.
            result = prime * result + this.getOuterType().hashCode();
            result = prime * result + this._appId;
            result = prime * result + (this._ext == null ? 0 : this._ext.hashCode());
            result = prime * result + (this._name == null ? 0 : this._name.hashCode());
            return result;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (this.getClass() != obj.getClass()) {
                return false;
            }
            final FileInfo other = (FileInfo) obj;
            // Equal fields are not enough for equality: both FileInfo objects must belong to an
            // equal owning DAO, consistent with hashCode.
            if (!this.getOuterType().equals(other.getOuterType())) {
                return false;
            }
            if (this._appId != other._appId) {
                return false;
            }
            // Null extensions and names are handled, so two nulls compare equal and a null never
            // equals a non-null.
            if (this._ext == null) {
                if (other._ext != null) {
                    return false;
                }
            } else if (!this._ext.equals(other._ext)) {
                return false;
            }
            if (this._name == null) {
                if (other._name != null) {
                    return false;
                }
            } else if (!this._name.equals(other._name)) {
                return false;
            }
            return true;
        }

        private SelectionFileDAO getOuterType() {
            return SelectionFileDAO.this;
        }

    }

}
