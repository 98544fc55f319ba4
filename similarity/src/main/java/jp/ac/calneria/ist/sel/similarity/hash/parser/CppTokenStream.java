package jp.ac.calneria.ist.sel.similarity.hash.parser;

import java.io.IOException;
import java.io.Reader;

import jp.ac.calneria.ist.sel.similarity.tokenizer.parser.CommentDelete;

/**
 * Token stream of C and C++ source. Comments are dropped with CommentDelete and whitespace
 * separates tokens. A token is an identifier or keyword, a number, a string or character literal
 * with its escapes, the longest operator of the language, or any other single character.
 */
public class CppTokenStream implements TokenStream {

	private static final String[] _OPERATORS = { "->*", "<<=", ">>=", "...", "<=>", "->", "::", "++", "--", "<<",
			">>", "<=", ">=", "==", "!=", "&&", "||", "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=", ".*", "##" };

	private final Reader _reader;

	/**
	 * longest first
	 */
	private final String[] _operators;

	/**
	 * The source without comments, read at the first call of next().
	 */
	private String _source = null;

	private int _index = 0;

	private int _line = 1;

	private int _column = 1;

	public CppTokenStream(final Reader reader) {
		this(reader, _OPERATORS);
	}

	protected CppTokenStream(final Reader reader, final String[] operators) {
		_reader = reader;
		_operators = operators;
	}

	/**
	 * @return the next token, or null at the end
	 * @throws IOException when reading fails or a literal is still open at the end
	 */
	@Override
	public String next() throws IOException {
		if (_source == null) {
			final StringBuilder text = new StringBuilder();
			final char[] buffer = new char[4096];
			for (int count; (count = _reader.read(buffer)) != -1;) {
				text.append(buffer, 0, count);
			}
			_source = CommentDelete.deleteComments(text.toString());
		}

		while (_index < _source.length() && Character.isWhitespace(_source.charAt(_index))) {
			advance();
		}
		if (_index >= _source.length()) {
			return null;
		}

		final int start = _index;
		final char first = _source.charAt(_index);
		if (Character.isJavaIdentifierStart(first)) {
			while (_index < _source.length() && Character.isJavaIdentifierPart(_source.charAt(_index))) {
				advance();
			}
		} else if (Character.isDigit(first)
				|| (first == '.' && _index + 1 < _source.length() && Character.isDigit(_source.charAt(_index + 1)))) {
			// digits, suffixes, a decimal point and a signed exponent such as 1.5e-3f
			advance();
			while (_index < _source.length()) {
				final char ch = _source.charAt(_index);
				final boolean exponentSign = (ch == '+' || ch == '-') && "eEpP".indexOf(_source.charAt(_index - 1)) >= 0;
				if (!Character.isLetterOrDigit(ch) && ch != '_' && ch != '.' && !exponentSign) {
					break;
				}
				advance();
			}
		} else if (first == '"' || first == '\'') {
			char ch;
			advance();
			do {
				if (_index >= _source.length()) {
					throw new IOException("A literal is left open.");
				}
				ch = _source.charAt(_index);
				advance();
				if (ch == '\\' && _index < _source.length()) {
					advance();
				}
			} while (ch != first);
		} else {
			int length = 1;
			for (final String operator : _operators) {
				if (_source.startsWith(operator, _index)) {
					length = operator.length();
					break;
				}
			}
			for (int i = 0; i < length; i++) {
				advance();
			}
		}
		return _source.substring(start, _index);
	}

	private void advance() {
		if (_source.charAt(_index++) == '\n') {
			_line++;
			_column = 1;
		} else {
			_column++;
		}
	}

	@Override
	public int getLine() {
		return _line;
	}

	@Override
	public int getColumn() {
		return _column;
	}
}
