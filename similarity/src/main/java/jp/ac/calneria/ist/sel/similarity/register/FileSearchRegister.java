/*
 * Registers a directory tree as one domain by finding files whose names match the target
 * extensions and recording each with its own extension. The constructor gathers the extensions
 * once from the configured languages. search must follow a setDomainName call, because it
 * registers the domain and lists files under the inherited domain name.
 */
package jp.ac.calneria.ist.sel.similarity.register;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import jp.ac.calneria.ist.sel.similarity.commons.FileSearch;
import jp.ac.calneria.ist.sel.similarity.commons.Settings;
import jp.ac.calneria.ist.sel.similarity.commons.SupportedLanguage;
import jp.ac.calneria.ist.sel.similarity.register.database.FileRegisterDAOManager;

public class FileSearchRegister extends FileInfoRegister {

	private FileSearch _searcher = new FileSearch();

	/**
	 * Union of the extensions over all target languages, so an extension shared by two languages
	 * appears once.
	 */
	private Set<String> _extensions = new HashSet<String>();

	public FileSearchRegister(FileRegisterDAOManager daoManager) throws SQLException, IOException {
		super(daoManager);

		final Set<String> languages = Settings.getInstance().getTargetLanguages();

		for (String lang : languages) {
			Set<String> extensions = SupportedLanguage.getTargetExtensionSet(lang);

			this._extensions.addAll(extensions);

		}

	}

	/**
	 * Registers the current domain and every matching file found under it.
	 *
	 * @throws SQLException
	 * @throws IOException
	 */
	public void search() throws IOException, SQLException {

		this.registerNewDomain();

		File[] files = null;

		String targetRegix = "";
		int extensionCount = 0;

		if (!Settings.getInstance().isDetectAll()) {

			// build the file name pattern from the target extensions
			for (String ext : this._extensions) {

				if (extensionCount++ > 0) {
					targetRegix += "|";
				}
				targetRegix += "*." + ext + "$";

			}

		} else {
			targetRegix = "*";
		}

		try {

			// The same searcher is reused for every directory, so it is cleared before each
			// listing.
			this._searcher.clear();
			files = this._searcher.listFiles(this._domainName, targetRegix);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		}

		if (files.length <= 0) {
			return;
		}

		for (File file : files) {

			String ext = SupportedLanguage.getFileExtension(file.getName());

			this.registerFile(file, ext);

		}

	}

}
