/*
 * Registers file clone groups in two passes. Files are first bucketed by equal MD5 hash, then
 * TokenGroupDetector splits each bucket by identical token lists and numbers the groups. Every
 * file of every group is then inserted as a (file id, group id) row through InsertionCloneInfoDAO.
 * All database access goes through the SelectionDAOManager passed in, which the caller opens and
 * closes.
 */
package jp.ac.calneria.ist.sel.similarity.fileclone.register;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.ac.calneria.ist.sel.similarity.fileclone.database.InsertionCloneInfoDAO;
import jp.ac.calneria.ist.sel.similarity.fileclone.database.SelectionDAOManager;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class CloneInfoRegister {
	public CloneInfoRegister(SelectionDAOManager daoManager) throws SQLException {
		_daoManager = daoManager;
	}
	
    /**
     * Logs the elapsed milliseconds of the hash mapping and of the token grouping separately; the
     * insertion step is not timed.
     */
    public void execute() throws Exception {
        long time = new Date().getTime();
        //まずファイルをMD5でマッピングする．
        Map<List<Byte>, List<Integer>> hashToFileIdList = this.mapHashToFileIdList();
        time = new Date().getTime() - time;
        _log.info("MD5 to FILE mapping: " + time + " msec.");
        
        //MD5でマッピングされたファイルに対して，字句のマッピングを行う．
        time = new Date().getTime();
        TokenGroupDetector sameFileSetDetector = new TokenGroupDetector(_daoManager, hashToFileIdList);
        time = new Date().getTime() - time;
        _log.info("Token List to FILE mapping: " + time + " msec.");

        //同一グループに属するファイルをクローン関係IDとセットにして
        //データベースに登録
        this.registerSharedDetailInfo(sameFileSetDetector.getGroupMap());
    }
    
    //HashValueから，ファイルIDへの写像をつくる．
    private Map<List<Byte>, List<Integer>> mapHashToFileIdList() throws SQLException {
        //ファイルID -> ハッシュ値
        Map<Integer, Byte[]> fileIdToHashValue = _daoManager.getHashDAO().getIdToHashMapping();
        // Keys are List<Byte> rather than Byte[] because arrays use identity equals and hashCode,
        // so two equal hashes held in separate arrays would never meet in the map; lists compare
        // element by element.
        Map<List<Byte>, List<Integer>> hashToFileIdList = new HashMap<List<Byte>, List<Integer>>();
        for (int fileId : fileIdToHashValue.keySet()) {
            Byte[] hashArray = fileIdToHashValue.get(fileId);
            List<Byte> hashValue = new ArrayList<Byte>();
            CollectionUtils.addAll(hashValue, hashArray);     
            List<Integer> fileIdList = hashToFileIdList.get(hashValue);
            if (fileIdList == null) fileIdList = new ArrayList<Integer>();
            fileIdList.add(fileId);
            hashToFileIdList.put(hashValue, fileIdList);
        }
        return hashToFileIdList;
    }

    private void registerSharedDetailInfo(Map<Integer, List<Integer>> map) throws SQLException {
        InsertionCloneInfoDAO filecloneDAO = _daoManager.getFileCloneDAO();
        for (int groupId : map.keySet()) {
            for (int fileId : map.get(groupId)) {
                // A failed insert does not stop the loop; it is only logged, and only when debug
                // logging is on.
                if (!filecloneDAO.insertData(fileId, groupId)) {
                    if (_log.isDebugEnabled()) {
                        _log.debug("Failed to register: " + fileId);
                    }
                }
            }
        }
    }
    
	private Logger _log = Logger.getLogger("CloneInfoRegister");
	private final SelectionDAOManager _daoManager;    
}
