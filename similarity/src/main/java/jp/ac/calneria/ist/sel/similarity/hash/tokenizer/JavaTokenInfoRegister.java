/*
 * Hands TokenInfoRegister a Java scanner, so Java files are split by Java's operators, with >>>=
 * read as one token.
 */
package jp.ac.calneria.ist.sel.similarity.hash.tokenizer;

import java.io.Reader;

import jp.ac.calneria.ist.sel.similarity.hash.database.InsertionTokenInfoDAO;
import jp.ac.calneria.ist.sel.similarity.hash.parser.JavaTokenStream;
import jp.ac.calneria.ist.sel.similarity.hash.parser.TokenStream;

/**
 * Registers the tokens of Java files.
 */
public class JavaTokenInfoRegister extends TokenInfoRegister {
	public JavaTokenInfoRegister(final InsertionTokenInfoDAO tokenDAO) {
		super(tokenDAO);
	}

	/**
	 * Each reader gets a new stream, which reads the whole reader at its first next() call.
	 */
	@Override
	protected TokenStream getTokenStream(final Reader reader) {
		return new JavaTokenStream(reader);
	}
}
