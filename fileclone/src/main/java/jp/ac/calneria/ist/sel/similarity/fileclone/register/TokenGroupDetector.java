/*
 * Splits each MD5 bucket of file ids into groups of files with identical token sequences and gives
 * every group a new integer id, starting at 1. All the work runs in the constructor, and
 * getGroupMap then returns the finished map from group id to file ids. Files are read through
 * their token path from SelectionHashDAO; a file that fails to load or has too few tokens joins no
 * group. A bucket that splits into more than one token list is also written out as a CSV report.
 */
package jp.ac.calneria.ist.sel.similarity.fileclone.register;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.ac.calneria.ist.sel.similarity.commons.Settings;
import jp.ac.calneria.ist.sel.similarity.commons.TextReader;
import jp.ac.calneria.ist.sel.similarity.commons.TokenReader;
import jp.ac.calneria.ist.sel.similarity.fileclone.database.SelectionAppDAO;
import jp.ac.calneria.ist.sel.similarity.fileclone.database.SelectionDAOManager;
import jp.ac.calneria.ist.sel.similarity.fileclone.database.SelectionFileDAO;

import org.apache.log4j.Logger;

public class TokenGroupDetector {
	public TokenGroupDetector(SelectionDAOManager daoManager, Map<List<Byte>, List<Integer>> md5ToFileIdList) throws Exception {
		_minNOT = Settings.getInstance().getMinNOT();		
		_daoManager = daoManager;	
		this.registerFileList(md5ToFileIdList);
	}
	
	/**
	 * _tokenToFileIdList holds only the current bucket and is cleared after each one, so files in
	 * different MD5 buckets are never grouped together even when their tokens match.
	 */
	private void registerFileList(Map<List<Byte>, List<Integer>> md5ToFileIdList) throws Exception {
        for (List<Byte> key : md5ToFileIdList.keySet()) {
            for (Integer fileId : md5ToFileIdList.get(key)) {
                this.registerFileIntoCurrentMap(fileId);
            }
            this.addNewGroups();

            if (_tokenToFileIdList.size() > 1) {
            	this.printMd5Collision();
            }
            _tokenToFileIdList.clear();
        }
    }
    
    private void registerFileIntoCurrentMap(Integer fileId) {
        List<String> tokenList = null;
        try {
	        String filePath = _daoManager.getHashDAO().getTokenPath(fileId);
	        assert new File(filePath).canRead();
	        String text = TextReader.readText(filePath);
	        tokenList = TokenReader.getTokenList(text);
        } catch(Exception e) {
            _log.info(e.getMessage(), e);
            return;
        }
        // Short files are skipped: with _minNOT at 15, a file of 15 tokens is dropped and one of
        // 16 is kept.
        if (tokenList.size() <= _minNOT) {
        	return;
        }
        List<Integer> fileIdList = _tokenToFileIdList.get(tokenList);
        if (fileIdList == null) {
        	fileIdList = new ArrayList<Integer>();
        }        
        fileIdList.add(fileId);    
        _tokenToFileIdList.put(tokenList, fileIdList);
    }
	
	private void addNewGroups() {
		// Every distinct token list becomes a group, including one that holds a single file.
		for (List<String> tokens : _tokenToFileIdList.keySet()) {
			_maxGroupId++;
			List<Integer> fileIdList = _tokenToFileIdList.get(tokens);
			_groupIdToFileIdList.put(_maxGroupId, fileIdList);
		}
	}
	
	public Map<Integer, List<Integer>> getGroupMap() {
		return _groupIdToFileIdList;
	}
	
	private void printMd5Collision() throws IOException {
		FileWriter fWriter = null;
		BufferedWriter bWriter = null;
		Set<List<String>> tokenSets = _tokenToFileIdList.keySet();
        try {
            // The name uses _maxGroupId after addNewGroups, so it carries the last group id given
            // out for this bucket.
            fWriter = new FileWriter("GID_" + _maxGroupId + "_MD5_COLLISION.CSV");
            bWriter = new BufferedWriter(fWriter);
            for (List<String> tokens : tokenSets) {
            	List<Integer> fileIdList = _tokenToFileIdList.get(tokens);
            	for (String token : tokens) {
            		bWriter.write(token);
            		bWriter.write(";");
            	}
            	// Each entry is the tokens, each followed by ';', then ',', then every file path
            	// followed by a line break and ','. For example, tokens [a, b] in files 3 and 7
            	// give the lines "a;b;,<path3>", ",<path7>" and ",".
            	bWriter.write(",");
            	for (int fileId : fileIdList) {
            		String filePath = this.getFilePath(fileId);
            		bWriter.write(filePath);
            		bWriter.newLine();
            		bWriter.write(",");
            	}
            	bWriter.newLine();
            }
        } catch (SQLException e) {
        	e.printStackTrace();
        } finally {
        	if(bWriter != null) bWriter.close();
        	if(fWriter != null) fWriter.close();
        }
	}
	
    private String getFilePath(int fileId) throws SQLException {
        SelectionFileDAO fileDAO = _daoManager.getFileDAO();
        SelectionAppDAO appDAO = _daoManager.getAppDAO();
        String fileName = fileDAO.getFileName(fileId);
        int appId = fileDAO.getAppId(fileId);
        String appPath = appDAO.getAppName(appId);
        // The app path and file name are joined with no separator, so the app path must already
        // end with one; for example "/apps/x/" and "src/A.java" give "/apps/x/src/A.java".
        return new StringBuilder(String.valueOf(appPath))
        .append(fileName)
        .toString();
    }
	
	private Logger _log = Logger.getLogger("TokenGroupDetector");
    /**
     * The constructor replaces this default with the value from Settings.
     */
    private int _minNOT = 15; //最小トークン数
	private final SelectionDAOManager _daoManager;
    private Map<List<String>, List<Integer>> _tokenToFileIdList = new HashMap<List<String>, List<Integer>>();
    private int _maxGroupId = 0;
    private Map<Integer, List<Integer>> _groupIdToFileIdList = new HashMap<Integer, List<Integer>>(); 
    
}
