/*
 * Tokenizes a source file with a stream supplied by a subclass and feeds each token into an MD5
 * digest. When a working directory is configured, it also writes the tokens to a file named after
 * the file ID and records that file in the token table. calculateHash drives the whole path:
 * makeDirToPreserve prepares the directory before writing, and registerToken runs only after the
 * streams are closed, so the stored file size is final. A missing source, a parse failure or too
 * few tokens yields null instead of a digest.
 */
package jp.ac.calneria.ist.sel.similarity.hash.tokenizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;

import jp.ac.calneria.ist.sel.similarity.commons.Settings;
import jp.ac.calneria.ist.sel.similarity.database.ColumnName;
import jp.ac.calneria.ist.sel.similarity.hash.database.InsertionTokenInfoDAO;
import jp.ac.calneria.ist.sel.similarity.hash.database.SelectionFileDAO;
import jp.ac.calneria.ist.sel.similarity.hash.parser.TokenStream;

import org.apache.log4j.Logger;

/**
 * コード片情報をデータベースに登録するためのクラス
 * 
 */
public abstract class TokenInfoRegister {
	/**
	 * ロガー
	 */
	private final Logger _log = Logger.getLogger("TokenInfoRegister");

	/**
	 * コード片を一時保存するパス
	 * 
	 * null を設定した場合は一時ファイルを作成しない
	 */
	private final String _tokenDir;

	/**
	 * トークン情報を保存するデータアクセスオブジェクト
	 */
	private final InsertionTokenInfoDAO _tokenDAO;

	/**
	 * ハッシュ値計算クラスのコンストラクタ
	 * 
	 * @param tokenDAO トークン情報を保存するデータアクセスオブジェクト
	 */
	public TokenInfoRegister(final InsertionTokenInfoDAO tokenDAO) {
		// Read once at construction; a null working path turns off token files and their
		// registration for this object's lifetime.
		this._tokenDir = Settings.getInstance().getWorkingPath();
		this._tokenDAO = tokenDAO;
	}

	/**
	 * 引数で指定されたパスのディレクトリを作成する
	 * 
	 * @param path 作成するディレクトリの子孫ファイルを保存するパス
	 */
	private void makeDirToPreserve(final String path) throws IOException {
		// Creates the directory that will hold path, creating missing ancestors first by recursing
		// on the parent directory. For "/w/a/b/42" with only "/w" existing, the recursion creates
		// "/w/a" and then this call creates "/w/a/b".
		final File parent = new File(path).getParentFile();
		final File superparent = parent.getParentFile();

		if ((superparent != null) && !superparent.exists()) {
			this.makeDirToPreserve(SelectionFileDAO.getPath(parent));
		}

		// mkdir also returns false when the directory already exists, so only a still-missing
		// directory counts as failure; the failure is logged, not thrown.
		if (!parent.mkdir() && !parent.exists()) {
			this._log.error("Can not make a directory. " + parent);
			return;
		}

		if (this._log.isDebugEnabled()) {
			this._log.debug("mkdir: " + parent);
		}
	}

	/**
	 * 引数で指定されたReaderに基づいたトークンストリームを返す
	 * 
	 * @param reader トークンストリームを生成するためのReader
	 * @return 引数で指定されたReaderに基づいたトークンストリーム
	 */
	protected abstract TokenStream getTokenStream(final Reader reader);

	/**
	 * 引数で指定されたファイルに対するハッシュ値を計算する
	 * 
	 * @param fileId ファイルID
	 * @param sourcePath DBに保存されたソースコードのパス
	 * @return 引数で指定されたファイルに対するハッシュ値
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws SQLException
	 */
	public byte[] calculateHash(final int fileId, final String sourcePath) throws IOException,
			NoSuchAlgorithmException, SQLException {
		String tokenPath = null;

		if (this._tokenDir != null) {
			// E.g. working path "/w" and ID 42 give "/w/42".
			tokenPath = this._tokenDir + "/" + fileId;
		}

		final File sourceFile = new File(sourcePath);
		if (!sourceFile.exists()) {
			this._log.error("No such file:\t" + sourcePath);
			return null;
		}

		final FileReader fileReader = new FileReader(sourceFile);
		final TokenStream readStream = this.getTokenStream(fileReader);

		if (tokenPath != null) {
			this.makeDirToPreserve(tokenPath);
		}

		FileOutputStream fWriter = null;
		OutputStreamWriter bWriter = null;

		int count = 0;
		byte[] digest;

		try {
			if (tokenPath != null) {
				fWriter = new FileOutputStream(tokenPath);
				bWriter = new OutputStreamWriter(fWriter, "UTF-8");
			}

			final MessageDigest md = MessageDigest.getInstance("MD5");

			String token = null;
			try {
				while ((token = readStream.next()) != null) {
					// Each token is terminated with a newline before hashing, so token boundaries
					// change the digest: "ab","c" and "a","bc" hash differently.
					token += '\n';
					byte[] tokenByte = token.getBytes();
					md.update(tokenByte, 0, tokenByte.length);
					if (bWriter != null) {
						bWriter.write(token);
					}
					count++;
				}
			} catch (final Throwable e) {
				// Any throwable from the tokenizer or the digest loop ends here. The position and
				// the last token read are logged, null is returned, and the finally block still
				// closes the streams.
				this._log.error("Parse error:\t" + sourcePath);
				this._log.error(readStream.getLine() + "," + readStream.getColumn() + " before '" + token + "'");
				this._log.error(e.getMessage());
				return null;
			}

			digest = md.digest();
		} finally {
			if (bWriter != null) {
				bWriter.close();
			}
			if (fWriter != null) {
				fWriter.close();
			}
			if (fileReader != null) {
				fileReader.close();
			}
		}

		if (this._log.isDebugEnabled() && (tokenPath != null)) {
			this._log.debug("token:\t" + tokenPath);
		}

		// Files with fewer tokens than the configured minimum produce no digest and are not
		// registered, although their token file was already written.
		if (count < Settings.getInstance().getMinNOT()) {
			return null;
		}

		if (tokenPath != null) {
			this.registerToken(fileId, tokenPath, count);
		}

		return digest;
	}

	/**
	 * ファイルIDに対応付けてトークン数，ファイルパス，ファイルサイズを登録する
	 * 
	 * @param fileId ファイルID
	 * @param tokenPath 保存されたトークンのパス
	 * @param tokenCount １ファイルのトークン数
	 * @throws SQLException
	 */
	private void registerToken(final int fileId, final String tokenPath, final int tokenCount) throws SQLException {
		// The path must fit the path column, otherwise nothing is inserted; the size is read from
		// the closed token file.
		if (tokenPath.length() > ColumnName.getColumnLength(ColumnName.PATH)) {
			this._log.error("too long path:\t" + tokenPath);
			return;
		}

		File file = new File(tokenPath);

		long fileSize = file.length();

		if (!this._tokenDAO.insert(fileId, tokenPath, tokenCount, fileSize)) {
			this._log.error("Can not register:\t" + tokenPath);
			return;
		}

		if (this._log.isDebugEnabled()) {
			this._log.debug("register:\t" + tokenPath);
		}
	}
}
