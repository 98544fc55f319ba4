/*
 * Feeds short C++ and Java sources to the two token streams and compares the tokens they return,
 * along with the error on an unclosed literal.
 */
package jp.ac.calneria.ist.sel.similarity.hash.parser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class TokenStreamTest {

	private static List<String> tokens(final TokenStream stream) throws IOException {
		final List<String> tokens = new ArrayList<String>();
		// next() returns null once the input ends, which stops the loop.
		for (String token; (token = stream.next()) != null;) {
			tokens.add(token);
		}
		return tokens;
	}

	@Test
	public void testCppTokens() throws IOException {
		final String source = "p->x <<= 1; /* gone */ s = \"a // \\\"b\\\"\";\nc = '\\''; f = .5e-3f; a >>>= b;";
		// A // inside a string and escaped quotes stay in one token, while >>>= splits into >> and
		// >=.
		Assert.assertEquals(Arrays.asList("p", "->", "x", "<<=", "1", ";", "s", "=", "\"a // \\\"b\\\"\"", ";", "c", "=",
				"'\\''", ";", "f", "=", ".5e-3f", ";", "a", ">>", ">=", "b", ";"),
				tokens(new CppTokenStream(new StringReader(source))));
	}

	@Test
	public void testJavaTokens() throws IOException {
		final String source = "x >>>= 2; // gone\ny = a::b -> 0x1F;";
		// In Java, >>>=, :: and 0x1F each stay one token.
		Assert.assertEquals(Arrays.asList("x", ">>>=", "2", ";", "y", "=", "a", "::", "b", "->", "0x1F", ";"),
				tokens(new JavaTokenStream(new StringReader(source))));
	}

	@Test(expected = IOException.class)
	public void testLiteralLeftOpen() throws IOException {
		tokens(new JavaTokenStream(new StringReader("s = \"open;")));
	}
}
