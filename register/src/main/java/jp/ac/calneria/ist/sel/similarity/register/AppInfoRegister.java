/*
 * Registers one application root and its source files in the database, using DAOs taken from the
 * shared manager. The constructor resolves the root path and builds a case-insensitive filter from
 * the configured NG words. search() walks the root for every extension of every target language,
 * while registerFileSet() takes a given list of paths. Both call registerApplication() first,
 * because registerFile() looks up the application id by root path for each file it inserts.
 */
package jp.ac.calneria.ist.sel.similarity.register;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Set;
import java.util.regex.Pattern;

import jp.ac.calneria.ist.sel.similarity.commons.FileSearch;
import jp.ac.calneria.ist.sel.similarity.commons.Settings;
import jp.ac.calneria.ist.sel.similarity.commons.SupportedLanguage;
import jp.ac.calneria.ist.sel.similarity.register.database.InsertionAppDAO;
import jp.ac.calneria.ist.sel.similarity.register.database.InsertionDAOManager;
import jp.ac.calneria.ist.sel.similarity.register.database.InsertionFileDAO;

import org.apache.log4j.Logger;

public class AppInfoRegister {
	/**
	 * ロガー
	 */
	private final Logger _log = Logger.getLogger("AppInfoRegister");
	
	/**
	 * アプリケーションルートのパス
	 */
	private final String _appRootPath;
	
	/**
	 * アプリケーションDAO
	 */
	private InsertionAppDAO _appDAO;
	
	/**
	 * ファイルDAO
	 */
	private InsertionFileDAO _fileDAO;

	/**
	 * 収集器
	 */
	private FileSearch _searcher;

	/**
	 * 無視するファイルの正規表現パターン
	 */
	private Pattern _ignoreFileRegularExpression;
	
	/**
	 * The root path stored here is the DAO's form of the directory name, and registerFile() strips
	 * it as a prefix from each file path.
	 */
	public AppInfoRegister(final String appRoot, final InsertionDAOManager daoManager) throws SQLException, IOException {
		_appDAO  = daoManager.getAppDAO();
		_fileDAO = daoManager.getFileDAO();
		_appRootPath = InsertionAppDAO.getName(new File(appRoot));
		initializeSearch();
	}
	
	private void initializeSearch(){
		_searcher = new FileSearch();
		
		String ignoreRegix = "";
		int i = 0;
		// Each NG word becomes one alternative that matches any path containing it. For example,
		// "test" and "gen" give (.*test.*)|(.*gen.*), which filters "/src/Test/A.java" because
		// case is ignored. The words go into the regex unescaped.
		for(String ngWord : Settings.getInstance().getNGWords()){
			if(i != 0) ignoreRegix += "|";
			ignoreRegix += "(.*" + ngWord +".*)";
			i++;
		}
		_ignoreFileRegularExpression = Pattern.compile(ignoreRegix, Pattern.CASE_INSENSITIVE);
	}

	/**
	 * 対象ディレクトリ内のファイルを再帰的に取り出して，DBに挿入する
	 * @throws IOException
	 */
	public void search() throws IOException, SQLException {
		registerApplication();
		final Set<String> languages = Settings.getInstance().getTargetLanguages();
		for(String lang : languages){
			final Set<String> extensions = SupportedLanguage.getTargetExtensionSet(lang);
			for(String ext : extensions){
				final String targetRegix = "*." + ext + "$";
				File[] files = null;
				// An IllegalArgumentException from the collector is printed, and only this
				// extension is skipped.
				try{
					files = _searcher.listFiles(_appRootPath, targetRegix);
				}catch(IllegalArgumentException e){
					e.printStackTrace();
					continue;
				}
				
				if(files.length <= 0) continue;
				for(File file : files){
					registerFile(file, ext);
				}
				_searcher.clear();
			}
		}
	}
	
	public void registerFileSet(Set<String> filePathSet) throws SQLException, IOException{
		registerApplication();
		for(String filePath : filePathSet){
			if( ! new File(filePath).canRead()){
				System.err.println("Invalid path: " + filePath);
				continue;
			}
			final String ext = SupportedLanguage.getFileExtension(filePath);
			registerFile(new File(filePath), ext);
		}
		
	}
	
	/**
	 * Inserts the root only when the DAO reports no positive id for it, so repeated runs over the
	 * same root reuse the existing row.
	 */
	private void registerApplication() throws SQLException{
		int appId = _appDAO.getId(_appRootPath);
		if(appId <= 0){
			if( ! _appDAO.insert(_appRootPath))
				_log.info("Can not insert. " + _appRootPath);
		}
	}
	
	private void registerFile(final File file, final String ext) throws SQLException, IOException{
		final String filePathInDB = InsertionFileDAO.getName(_appRootPath, file);
		if(filePathInDB == null){
			_log.info("Can not get the relative path. " + _appRootPath + ":" + file);
			return;
		}
		// matches() must cover the whole relative path, which the leading and trailing .* of each
		// alternative allow.
		if(_ignoreFileRegularExpression.matcher(filePathInDB).matches()){
			if(_log.isDebugEnabled()) _log.debug("filtered: " + filePathInDB);
			return;
		}
		long fileSize = file.length();
		long fileModified = file.lastModified();
		if( ! _fileDAO.insert(filePathInDB, fileSize, fileModified, ext, _appDAO.getId(_appRootPath))){
			_log.info("Can not insert. " + filePathInDB);
		}
	}
}
