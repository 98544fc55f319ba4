/*
 * Groups every file ID from the file DAO by extension and turns each extension into a language. If
 * the settings enable a token register for that language, each file's digest comes from that
 * register; otherwise only files whose byte size matches another file with the same extension are
 * digested, through MD5Digest on the file path. Each digest that is not null is inserted through
 * the hash DAO. Each file is handled inside its own catch of Throwable, so a failing file is
 * logged and the rest still run. The constructor takes the file, hash and token DAOs from the
 * manager once.
 */
package jp.ac.calneria.ist.sel.similarity.hash;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.ac.calneria.ist.sel.similarity.commons.MD5Digest;
import jp.ac.calneria.ist.sel.similarity.commons.Settings;
import jp.ac.calneria.ist.sel.similarity.commons.SupportedLanguage;
import jp.ac.calneria.ist.sel.similarity.database.ColumnName;
import jp.ac.calneria.ist.sel.similarity.hash.database.HashRegisterDAOManager;
import jp.ac.calneria.ist.sel.similarity.hash.database.InsertionHashInfoDAO;
import jp.ac.calneria.ist.sel.similarity.hash.database.InsertionTokenInfoDAO;
import jp.ac.calneria.ist.sel.similarity.hash.database.SelectionFileDAO;
import jp.ac.calneria.ist.sel.similarity.hash.tokenizer.CppTokenInfoRegister;
import jp.ac.calneria.ist.sel.similarity.hash.tokenizer.JavaTokenInfoRegister;
import jp.ac.calneria.ist.sel.similarity.hash.tokenizer.TokenInfoRegister;

import org.apache.log4j.Logger;

public class HashInfoRegister {

	private final Logger _log = Logger.getLogger("HashInfoRegister");
	private final SelectionFileDAO _fileDAO;
	private final InsertionHashInfoDAO _hashDAO;

	private final InsertionTokenInfoDAO _tokenDAO;

	public HashInfoRegister(final HashRegisterDAOManager daoManager) {
		_fileDAO = daoManager.getFileDAO();
		_hashDAO = daoManager.getHashDAO();
		_tokenDAO = daoManager.getTokenDAO();
	}

	/**
	 * ファイル群に対してクラスタリングを行うメソッド
	 */
	public void clusterFile() {

		// Same get-or-create-then-put pattern as in the size grouping: the put matters only when
		// the set was just created.
		final Map<String, Set<Integer>> extMap = new HashMap<String, Set<Integer>>();
		for (int fileId : _fileDAO.getFileIdSet()) {

			// 拡張子からMapへ登録
			final String ext = _fileDAO.getFileExt(fileId);
			Set<Integer> fileIdSet = extMap.get(ext);
			if (fileIdSet == null) {
				fileIdSet = new HashSet<Integer>();
			}
			fileIdSet.add(fileId);
			extMap.put(ext, fileIdSet);
		}

		// Each extension is handled on its own; the order follows HashMap iteration and is not
		// fixed.
		for (String ext : extMap.keySet()) {
			final String lang = SupportedLanguage.getTargetLanguage(ext);
			final TokenInfoRegister register = getTokenInfoRegister(lang);
			Set<Integer> fileIdSet = extMap.get(ext);
			// A null register, from an unknown or disabled language, sends the extension to the
			// size filter and the file digest path.
			if (register != null) {
				calculateHash(fileIdSet, register);
			} else {
				fileIdSet = collectSizeCluster(fileIdSet);
				calculateHash(fileIdSet);
			}
		}

	}

	/**
	 * Keeps only IDs whose file size occurs more than once. With sizes {1: 100, 2: 100, 3: 250}
	 * the result is {1, 2}; file 3 is never digested. If every size is unique, the result is empty
	 * and nothing is registered.
	 */
	private Set<Integer> collectSizeCluster(final Set<Integer> fileIdSet) {

		final Map<Long, Set<Integer>> sizeMap = new HashMap<Long, Set<Integer>>();
		for (int fileId : fileIdSet) {

			// サイズからMapへ登録
			final long size = _fileDAO.getFileSize(fileId);
			Set<Integer> fileIdSubSet = sizeMap.get(size);
			if (fileIdSubSet == null) {
				fileIdSubSet = new HashSet<Integer>();
			}
			fileIdSubSet.add(fileId);
			sizeMap.put(size, fileIdSubSet);
		}

		final Set<Integer> fileIdSubSet = new HashSet<Integer>();
		for (final long size : sizeMap.keySet()) {
			final Set<Integer> fileIdCluster = sizeMap.get(size);
			if (fileIdCluster.size() > 1) {
				fileIdSubSet.addAll(fileIdCluster);
			}
		}
		return fileIdSubSet;
	}

	/**
	 * C files get the C++ register when either C or CPP is a target language; CPP and JAVA each
	 * need their own entry. Any other value, including null, returns null.
	 */
	private TokenInfoRegister getTokenInfoRegister(final String langoffile) {
		final Settings settings = Settings.getInstance();
		TokenInfoRegister register = null;
		final Set<String> languages = settings.getTargetLanguages();
		if ("C".equals(langoffile) &&
				(languages.contains("C") || languages.contains("CPP"))) {
			register = new CppTokenInfoRegister(_tokenDAO);
		} else if ("CPP".equals(langoffile) && languages.contains("CPP")) {
			register = new CppTokenInfoRegister(_tokenDAO);
		} else if ("JAVA".equals(langoffile) && languages.contains("JAVA")) {
			register = new JavaTokenInfoRegister(_tokenDAO);
		}
		return register;
	}

	/**
	 * ハッシュ値を計算し，DBに登録するメソッド
	 */
	private void calculateHash(final Set<Integer> fileIdSet) {

		for (int fileId : fileIdSet) {

			try {
				final String filePath = _fileDAO.getFilePath(fileId);

				// ハッシュ値を計算する
				final byte[] digest = MD5Digest.getFileDigest(filePath);

				if (digest != null) {
					// ハッシュ値を登録する
					registerHash(fileId, digest);
				} else {
					_log.error("Can not get hash:\t" + filePath);
				}
			} catch (Throwable e) {
				_log.error("hash detection error :\t" + fileId);
				_log.error(e.getMessage(), e);

			}
		}
	}

	/**
	 * Same loop, but the register computes each digest and receives the file ID with the path.
	 */
	private void calculateHash(final Set<Integer> fileIdSet, final TokenInfoRegister register) {

		for (int fileId : fileIdSet) {

			try {
				final String filePath = _fileDAO.getFilePath(fileId);

				// ハッシュ値を計算する
				// The digest comes from the register's tokens, not the raw bytes, and may be null.
				final byte[] digest = register.calculateHash(fileId, filePath);

				if (digest != null) {
					// ハッシュ値を登録する
					registerHash(fileId, digest);
				} else {
					_log.error("Can not get hash:\t" + filePath);
				}
			} catch (Throwable e) {
				_log.error("hash detection error :\t" + fileId);
				_log.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * ファイルのMD5ハッシュをDBに登録するメソッド
	 * 
	 * @param fileId
	 *            ファイルID
	 * @param md5digest
	 *            md5ハッシュ
	 * @throws SQLException
	 *             登録に失敗した場合
	 */
	private void registerHash(final int fileId, final byte[] md5digest) throws SQLException {

		// The assert is checked only with assertions enabled; without them a digest longer than
		// the column reaches the insert unchecked.
		assert md5digest.length <= ColumnName.getColumnLength(ColumnName.MD5_HASH);

		// A false return is logged and ends the method without throwing, so the caller treats the
		// file as done.
		if (!_hashDAO.insert(fileId, md5digest)) {
			_log.error("Can not register digest:\t" + fileId);
			return;
		}

		if (_log.isDebugEnabled()) {
			_log.debug("register digest:\t" + fileId);
		}

	}
}
