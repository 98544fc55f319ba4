/*
 * Immutable holder for one FILE_INFO row as SelectionFileDAO reads it: the requested file ID plus
 * path, extension, size and domain ID, all set once by the constructor.
 */
package jp.ac.calneria.ist.sel.similarity.csv.database.object;

public class FileCsvInfo {
	private final int fileId;

	private final String path;

	private final String ext;

	private final long size;

	private final int domainId;

	public FileCsvInfo (int fileId, String path, String ext, long size, int domainId) {
		this.fileId = fileId;
		this.path = path;
		this.ext = ext;
		this.size = size;
		this.domainId = domainId;
	}

	public String getPath() {
		return path;
	}

	public String getExt() {
		return ext;
	}

	public long getSize() {
		return size;
	}

	public int getDomainId() {
		return domainId;
	}
}
