/*
 * Registers source files for a named domain. It first makes sure the domain row exists, then
 * inserts one row per readable file with its path, extension, size and domain ID. Paths that
 * cannot be resolved, paths matching any configured NG word and paths longer than the path column
 * are skipped. setDomainName must succeed before registerFileSet is called, because
 * registerNewDomain asserts that a domain name is set.
 */
package jp.ac.calneria.ist.sel.similarity.register;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Set;
import java.util.regex.Pattern;

import jp.ac.calneria.ist.sel.similarity.commons.Settings;
import jp.ac.calneria.ist.sel.similarity.commons.SupportedLanguage;
import jp.ac.calneria.ist.sel.similarity.database.ColumnName;
import jp.ac.calneria.ist.sel.similarity.register.database.FileRegisterDAOManager;
import jp.ac.calneria.ist.sel.similarity.register.database.InsertionDomainDAO;
import jp.ac.calneria.ist.sel.similarity.register.database.InsertionFileDAO;

import org.apache.log4j.Logger;

public class FileInfoRegister {

    /**
     * ロガー
     */
    protected final Logger _log = Logger.getLogger("FileInfoRegister");

    /**
     * ドメイン名
     */
    protected String _domainName = null;

    protected InsertionDomainDAO _domainDAO;

    protected InsertionFileDAO _fileDAO;

    private Pattern _ignoreFileRegularExpression;

    /**
     * Leaves both DAOs null, so they must be assigned before any registration call.
     */
    protected FileInfoRegister() {
        this.defineIgnoreTarget();
    }

    /**
     * コンストラクタ
     * 
     * @param daoManager 各テーブルを扱うデータアクセスオブジェクトのマネージャ
     */
    public FileInfoRegister(final FileRegisterDAOManager daoManager) {
        this._domainDAO = daoManager.getDomainDAO();
        this._fileDAO = daoManager.getFileDAO();
        this.defineIgnoreTarget();
    }

    /**
     * 除外するファイルを定義するメソッド
     */
    private void defineIgnoreTarget() {
        // Builds an alternation of "(.*word.*)" groups, e.g. NG words "test" and "tmp" give
        // "(.*test.*)|(.*tmp.*)". Words are inserted unescaped, so regex characters in them act as
        // syntax. With no NG words the pattern is empty and matches only an empty path.
        String ignoreRegix = "";

        int i = 0;
        for (final String ngWord : Settings.getInstance().getNGWords()) {
            if (i != 0) {
                ignoreRegix += "|";
            }
            ignoreRegix += "(.*" + ngWord + ".*)";
            i++;
        }

        this._ignoreFileRegularExpression = Pattern.compile(ignoreRegix, Pattern.CASE_INSENSITIVE);
    }

    /**
     * ドメイン名を設定する
     * 
     * @param domainName ドメイン名
     * @return 設定が成功すればtrue，設定に失敗すればfalse
     * @throws IOException
     */
    public boolean setDomainName(final String domainName) throws IOException {
        assert domainName != null;

        // A name longer than the name column is rejected, and any previously set name is kept.
        if (domainName.length() > ColumnName.getColumnLength(ColumnName.NAME)) {
            return false;
        }

        this._domainName = domainName;

        return true;
    }

    /**
     * ファイル情報をデータベースに登録するメソッド
     * 
     * @param filePathSet 登録を行うファイル
     * @throws SQLException
     */
    public void registerFileSet(final Set<String> filePathSet) throws SQLException {
        this.registerNewDomain();

        for (final String filePath : filePathSet) {
            final File file = new File(filePath);

            // Unreadable or missing paths are reported on standard error and skipped without
            // stopping the loop.
            if (!file.canRead()) {
                System.err.println("Invalid path: " + filePath);
                continue;
            }

            final String ext = SupportedLanguage.getFileExtension(filePath);

            this.registerFile(file, ext);
        }
    }

    /**
     * ドメインが未登録であれば新たにデータベースに登録する
     * 
     * @throws SQLException
     */
    protected void registerNewDomain() throws SQLException {
        assert this._domainName != null;

        final int domainId = this._domainDAO.getId(this._domainName);
        // A non-positive ID is taken to mean the domain is not yet stored; a failed insert is only
        // logged.
        if (domainId <= 0) {
            if (!this._domainDAO.insert(this._domainName)) {
                this._log.error("Can not insert:\t" + this._domainName);
            }
        }
    }

    /**
     * ファイル情報をデータベースに登録
     * 
     * @param file 対象とするファイルクラスのオブジェクト
     * @param ext ファイルの拡張子
     * @throws SQLException
     */
    protected void registerFile(final File file, final String ext) throws SQLException {
        final String filePath = InsertionFileDAO.getPath(file);
        if (filePath == null) {
            this._log.error("Can not get the path.\t" + this._domainName + "\t:" + file);
            return;
        }

        // matches() needs the whole path to fit the pattern; the leading and trailing .* make that
        // true for any path containing a word, ignoring case.
        if (this._ignoreFileRegularExpression.matcher(filePath).matches()) {
            // 除外対象のファイル
            if (this._log.isDebugEnabled()) {
                this._log.debug("NG:\t" + filePath);
            }
            return;
        }

        if (filePath.length() > ColumnName.getColumnLength(ColumnName.PATH)) {
            if (this._log.isDebugEnabled()) {
                this._log.debug("too long path:\t" + filePath);
            }
            return;
        }

        long fileSize = file.length();

        // The domain ID is looked up again for every file; a refused insert is logged at info
        // level and the file is skipped.
        if (!this._fileDAO.insert(filePath, ext, fileSize, this._domainDAO.getId(this._domainName))) {
            this._log.info("Can not insert:\t" + filePath);
            return;
        }
    }
}
