package jp.ac.calneria.ist.sel.similarity.cli;

import java.util.Date;

import jp.ac.calneria.ist.sel.similarity.csv.CsvWriterMain;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CliMain {

	private static Logger _log = Logger.getLogger("CliMain");

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		_log.setLevel(Level.INFO);

		long time = 0;
		// Any Throwable from the run is printed to stderr and thrown on, so the run ends with a
		// failure status, and the elapsed time is logged only on success.
		try {
			time = (new Date()).getTime();

			CsvWriterMain.main(args);

			time = (new Date()).getTime() - time;
			_log.info("register: " + time + " msec.");

		} catch (Throwable e) {
			e.printStackTrace(System.err);
			throw e;
		}

	}

}
