package jp.ac.calneria.ist.sel.similarity.hash.parser;

import java.io.Reader;

/**
 * Token stream of Java source: the same scanner with Java's operators.
 */
public class JavaTokenStream extends CppTokenStream {

	private static final String[] _OPERATORS = { ">>>=", ">>>", "<<=", ">>=", "...", "->", "::", "++", "--", "<<",
			">>", "<=", ">=", "==", "!=", "&&", "||", "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=" };

	public JavaTokenStream(final Reader reader) {
		super(reader, _OPERATORS);
	}
}
