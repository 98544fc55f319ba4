/*
 * Supplies the C/C++ tokenizer to the shared token registration logic, so every file hashed
 * through this register is split by a CppTokenStream over the given reader.
 */
package jp.ac.calneria.ist.sel.similarity.hash.tokenizer;

import java.io.Reader;

import jp.ac.calneria.ist.sel.similarity.hash.database.InsertionTokenInfoDAO;
import jp.ac.calneria.ist.sel.similarity.hash.parser.CppTokenStream;
import jp.ac.calneria.ist.sel.similarity.hash.parser.TokenStream;

/**
 * コード片情報をデータベースに登録するためのクラス
 * 
 */
public class CppTokenInfoRegister extends TokenInfoRegister {
	public CppTokenInfoRegister(final InsertionTokenInfoDAO tokenDAO) {
		super(tokenDAO);
	}

	@Override
	protected TokenStream getTokenStream(final Reader reader) {
		return new CppTokenStream(reader);
	}
}
