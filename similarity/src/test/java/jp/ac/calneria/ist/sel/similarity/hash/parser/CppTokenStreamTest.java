/*
 * Tokenizes the first C file found under the C/C++ test data directory and prints each token. The
 * test fails only when no file is found or reading throws IOException; the token values are not
 * asserted.
 */
package jp.ac.calneria.ist.sel.similarity.hash.parser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import jp.ac.calneria.ist.sel.similarity.commons.FileSearch;

import org.junit.Assert;
import org.junit.Test;

public class CppTokenStreamTest {
    @Test
    public void testNext1() {
        final FileSearch search = new FileSearch();
        try {
            // The "*.c" pattern selects C sources only; which file is files[0] depends on the
            // order FileSearch returns.
            final File[] files = search.listFiles("resource/testdata/cpp", "*.c");
            if (files.length == 0) {
                // Assert.fail throws, so files[0] is never reached with an empty array.
                Assert.fail("Not yet implemented");
            }

            System.out.println(files[0]);
            System.out.println();
            Reader reader = new FileReader(files[0]);

            CppTokenStream stream = new CppTokenStream(reader);
            String token;
            // A null token marks the end of the stream.
            while ((token = stream.next()) != null) {
                System.out.println(token);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            Assert.fail("Not yet implemented");
        }
    }

    /**
     * Runs the same steps as testNext1 on the same first file.
     */
    @Test
    public void testNext2() {
        final FileSearch search = new FileSearch();
        try {
            final File[] files = search.listFiles("resource/testdata/cpp", "*.c");
            if (files.length == 0) {
                Assert.fail("Not yet implemented");
            }

            System.out.println(files[0]);
            System.out.println();
            Reader reader = new FileReader(files[0]);

            CppTokenStream stream = new CppTokenStream(reader);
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
