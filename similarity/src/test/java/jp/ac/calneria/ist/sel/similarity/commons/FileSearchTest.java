/*
 * A smoke test that lists .c and then .h files under the local C++ test data and prints a bounded
 * number of them. It fails only on an Error or IOException from the search.
 */
package jp.ac.calneria.ist.sel.similarity.commons;

import java.io.File;
import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;

public class FileSearchTest {
	
	/**
	 * The root is the local test data, relative to the module directory.
	 */
	private static String _rootPath = "resource/testdata/cpp";
	
	@Test
	public void testListFilesStringString() {
		try {
			FileSearch searcher = new FileSearch();
			int count = 0;
			for (File file : searcher.listFiles(_rootPath, "*.c")) {
				System.out.print(file.toString() + "\n");
				// The post-increment compares the old value, so a loop breaks after printing its
				// 22nd file. Count carries over when the first loop ends early: with 5 .c files,
				// the .h loop breaks after 17 files.
				if(count++ > 20) {
					count= 0;break;
				}
			}
			searcher.clear();
			for (File file : searcher.listFiles(_rootPath, "*.h")) {
				System.out.print(file.toString() + "\n");
				if(count++ > 20) {
					count = 0; break;
				}
			}
		} catch (Error e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

}
