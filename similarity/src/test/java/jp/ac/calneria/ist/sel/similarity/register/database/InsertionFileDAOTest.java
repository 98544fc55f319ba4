/*
 * Holds empty class-level setup and teardown hooks and no test methods.
 */
package jp.ac.calneria.ist.sel.similarity.register.database;

import org.junit.AfterClass;
import org.junit.BeforeClass;

public class InsertionFileDAOTest {

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

}
