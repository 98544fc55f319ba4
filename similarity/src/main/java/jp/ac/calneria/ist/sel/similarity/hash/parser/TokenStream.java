package jp.ac.calneria.ist.sel.similarity.hash.parser;

import java.io.IOException;

/**
 * トークンのストリームを表すインターフェース
 * 
 */
public interface TokenStream {
	/**
	 * 次のトークンを返す
	 * 
	 * @return トークンのStringオブジェクト
	 * @throws IOException
	 */
	public String next() throws IOException;

	/**
	 * Position in the source; callers log it when parsing fails.
	 */
	public int getLine();

	public int getColumn();
}
