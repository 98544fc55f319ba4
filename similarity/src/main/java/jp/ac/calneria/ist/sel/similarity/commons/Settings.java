/*
 * Holds the run's options in one shared mutable object reached through getInstance. Its defaults
 * are a minimum of 15 tokens, the database "similaritydb", the CSV file "info.csv" and no working
 * path. Getters return the live collections, not copies, so a change made through one caller shows
 * in every later reader.
 */
package jp.ac.calneria.ist.sel.similarity.commons;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The options every command shares, one instance per JVM. ArgumentParser fills it; the sets keep
 * each value once, so parsing the same arguments again adds nothing.
 */
public class Settings {

	public enum ListMode {
		DIR_LIST, FILE_LIST
	}

	public static final String _defaultDatabasePath = "similaritydb";

	/**
	 * Created eagerly when the class loads, and the private constructor allows no other instance.
	 */
	private static final Settings _instance = new Settings();

	/**
	 * LinkedHashSet keeps values in the order they were added and drops duplicates.
	 */
	private final Set<String> _targetLanguages = new LinkedHashSet<String>();

	private boolean _detectAll = false;

	/**
	 * Stays null until setListMode is called, so readers must allow for no mode.
	 */
	private ListMode _listMode = null;

	private final Set<String> _targetDirectories = new LinkedHashSet<String>();

	/**
	 * setFileMap replaces this map outright, while the add methods merge into their sets.
	 */
	private Map<String, Set<String>> _fileMap = new HashMap<String, Set<String>>();

	/**
	 * 最小トークン数
	 */
	private int _minNOT = 15;

	/**
	 * null: no token file is written
	 */
	private String _workingPath = null;

	private String _databasePath = _defaultDatabasePath;

	private final Set<String> _ngWords = new LinkedHashSet<String>();

	/**
	 * A relative path, which CsvWriterMain opens with FileWriter against the current directory.
	 */
	private String _csvPath = "info.csv";

	private Settings() {

	}

	public static Settings getInstance() {
		return _instance;
	}

	public void addTargetLanguages(final Collection<String> languages) {
		_targetLanguages.addAll(languages);
	}

	public Set<String> getTargetLanguages() {
		return _targetLanguages;
	}

	public void setDetectAll(final boolean detectAll) {
		_detectAll = detectAll;
	}

	public boolean isDetectAll() {
		return _detectAll;
	}

	public void setListMode(final ListMode listMode) {
		_listMode = listMode;
	}

	public ListMode getListMode() {
		return _listMode;
	}

	public void addDirectories(final Collection<String> directories) {
		_targetDirectories.addAll(directories);
	}

	public Set<String> getTargetDirectories() {
		return _targetDirectories;
	}

	public void setFileMap(final Map<String, Set<String>> fileMap) {
		_fileMap = fileMap;
	}

	public Map<String, Set<String>> getFileMap() {
		return _fileMap;
	}

	public void setMinNOT(final int minNOT) {
		_minNOT = minNOT;
	}

	public int getMinNOT() {
		return _minNOT;
	}

	public void setWorkingPath(final String workingPath) {
		_workingPath = workingPath;
	}

	public String getWorkingPath() {
		return _workingPath;
	}

	public void setDatabasePath(final String databasePath) {
		_databasePath = databasePath;
	}

	public String getDatabasePath() {
		return _databasePath;
	}

	public void addNGWords(final Collection<String> ngWords) {
		_ngWords.addAll(ngWords);
	}

	public Set<String> getNGWords() {
		return _ngWords;
	}

	public void setCsvPath(final String csvPath) {
		_csvPath = csvPath;
	}

	public String getCsvPath() {
		return _csvPath;
	}
}
