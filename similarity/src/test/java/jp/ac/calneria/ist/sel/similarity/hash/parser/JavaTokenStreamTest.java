/*
 * Tokenizes the first Java file found under src and prints each token. The test fails only when no
 * file is found or reading throws IOException, and it checks no token values.
 */
package jp.ac.calneria.ist.sel.similarity.hash.parser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import jp.ac.calneria.ist.sel.similarity.commons.FileSearch;

import org.junit.Assert;
import org.junit.Test;

public class JavaTokenStreamTest {
    @Test
    public void testNext() {
        final FileSearch search = new FileSearch();
        try {
            // The directory is resolved relative to the working directory the test runs in.
            final File[] files = search.listFiles("src", "*.java");
            if (files.length == 0) {
                Assert.fail("Not yet implemented");
            }

            System.out.println(files[0]);
            System.out.println();
            Reader reader = new FileReader(files[0]);

            JavaTokenStream stream = new JavaTokenStream(reader);
            String token;
            while ((token = stream.next()) != null) {
                System.out.println(token);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            Assert.fail("Not yet implemented");
        }
    }
}
