/*
 * Table names; each constant's default name is used directly as the SQL table name.
 */
package jp.ac.calneria.ist.sel.similarity.database;

/**
 * このenumは各テーブル名を表す．
 * 
 */
public enum TableType {

	DOMAIN_INFO, FILE_INFO, TOKEN_INFO, HASH_INFO, CLONE_INFO, FILE_MANAGE_INFO

}
