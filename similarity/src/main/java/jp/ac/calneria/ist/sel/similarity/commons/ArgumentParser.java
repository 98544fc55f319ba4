/*
 * Parses the command line with Apache Commons CLI and writes every option it finds into the shared
 * Settings instance, returning true only when the options are usable. parseArgument declares the
 * options, parses them with a PosixParser, and checks that -l or -a is present. It then checks
 * that the source input is either -dl and/or -d, or else -fl alone, and copies each present option
 * into Settings in a fixed order. On a rule break, a parse error or any other exception it prints
 * usage and returns false. Settings values written before a later check fails stay written.
 */
package jp.ac.calneria.ist.sel.similarity.commons;

import java.io.File;
import java.util.Arrays;

import jp.ac.calneria.ist.sel.similarity.xml.DirListXmlParser;
import jp.ac.calneria.ist.sel.similarity.xml.FileMapXmlParser;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public class ArgumentParser {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private ArgumentParser() {

	}

	/**
	 * 引数を解析します
	 * 
	 * @param args
	 * @return true when success.
	 */
	public static boolean parseArgument(final String[] args) {
		// A new option set is built on each call, so nothing is shared between calls except
		// Settings.
		Options options = new Options();

		Option option = OptionBuilder.create('l');
		option.setRequired(false);
		// Takes any number of values, given as separate tokens or joined by the platform path
		// separator. For example, on Unix "-l C:JAVA" yields C and JAVA.
		option.setArgs(Option.UNLIMITED_VALUES);
		option.setValueSeparator(File.pathSeparatorChar);
		option.setArgName("languages");
		option.setDescription("languages which needs a parser (you can select some of C or CPP or JAVA).");
		options.addOption(option);

		option = OptionBuilder.create('a');
		option.setRequired(false);
		// Zero arguments makes -a a plain flag.
		option.setArgs(0);
		option.setArgName("all");
		option.setDescription("analyze files with all extensions, you need to choose 'a' or 'l' or both.");
		options.addOption(option);

		option = OptionBuilder.create("dl");
		option.setRequired(false);
		option.setArgs(1);
		option.setArgName("source directory list");
		option.setDescription("a text (or .xml) file which lists source directory paths.");
		options.addOption(option);

		option = OptionBuilder.create("fl");
		option.setRequired(false);
		option.setArgs(1);
		option.setArgName("source file list");
		option.setDescription("a xml file which lists source file paths(this tool does not check the extensions of files).");
		options.addOption(option);

		option = OptionBuilder.create('d');
		option.setRequired(false);
		option.setArgs(Option.UNLIMITED_VALUES);
		option.setValueSeparator(File.pathSeparatorChar);
		option.setArgName("source directories");
		option.setDescription("source directory paths.");
		options.addOption(option);

		option = OptionBuilder.create('m');
		option.setRequired(false);
		option.setArgs(1);
		option.setArgName("minimum number of tokens");
		option.setDescription("Minimum size of the number of tokens in the file(default:15).");
		options.addOption(option);

		option = OptionBuilder.create('w');
		option.setRequired(false);
		option.setArgs(1);
		option.setArgName("temporary working path");
		option.setDescription("dump a parsed files into a temporary working path.");
		options.addOption(option);

		option = OptionBuilder.create("jdb");
		option.setRequired(false);
		option.setArgs(1);
		option.setArgName("java database path");
		option.setDescription("set a java database path(default:./" + Settings._defaultDatabasePath + ").");
		options.addOption(option);

		option = OptionBuilder.create('x');
		option.setRequired(false);
		option.setArgs(Option.UNLIMITED_VALUES);
		option.setValueSeparator(File.pathSeparatorChar);
		option.setArgName("NG words");
		option.setDescription("NG words. Exclude file paths which include any in NG words.");
		options.addOption(option);

		option = OptionBuilder.create('o');
		option.setRequired(false);
		option.setArgs(1);
		option.setArgName("output csv path");
		option.setDescription("CSV file path for output results.");
		options.addOption(option);

		// コマンドラインのパースを行う
		CommandLineParser parser = new PosixParser();
		CommandLine cmd = null;
		// Every accepted option below is written into this one instance, which is the only output
		// besides the return value.
		Settings settings = Settings.getInstance();
		try {
			cmd = parser.parse(options, args);

			// 必須のオプションが存在する場合のみ，一部のオプション設定が可能
			if (!cmd.hasOption('l') && !cmd.hasOption('a')) {
				ArgumentParser.usage(options);
				return false;
			}

			if (cmd.hasOption('l')) {
				settings.addTargetLanguages(Arrays.asList(cmd.getOptionValues('l')));
			}

			if (cmd.hasOption('a')) {
				settings.setDetectAll(true);
			}

			// -fl cannot be combined with either directory option, but -dl and -d together are
			// accepted and both add directories.
			if ((cmd.hasOption("dl") || cmd.hasOption('d')) && cmd.hasOption("fl")){
				// dirが２通り以上指定されている場合
				ArgumentParser.usage(options);
				return false;
			}

			// At least one source input must be given.
			if (!cmd.hasOption("dl") && !cmd.hasOption('d') && !cmd.hasOption("fl")) {
				// dirが無い場合
				ArgumentParser.usage(options);
				return false;
			}

			if (cmd.hasOption("dl")) {
				settings.setListMode(Settings.ListMode.DIR_LIST);
				String xmlPath = cmd.getOptionValue("dl");
				// The suffix test is case-sensitive, so "dirs.XML" is read as a plain text list
				// rather than as XML.
				if (xmlPath.endsWith(".xml")) {
					settings.addDirectories(DirListXmlParser.parseXml(xmlPath));

				} else {
					// plain text list of directories
					String textLines = TextReader.readText(xmlPath);
					settings.addDirectories(TokenReader.getTokenList(textLines));
				}
			}

			// Runs after -dl, so directories from both options end up in the same Settings list
			// under DIR_LIST.
			if (cmd.hasOption('d')) {
				settings.setListMode(Settings.ListMode.DIR_LIST);
				settings.addDirectories(Arrays.asList(cmd.getOptionValues('d')));
			}

			if (cmd.hasOption("fl")) {
				// Reached only when neither -dl nor -d was given, because of the exclusion check
				// above.
				settings.setListMode(Settings.ListMode.FILE_LIST);
				String xmlPath = cmd.getOptionValue("fl");
				settings.setFileMap(FileMapXmlParser.parseXml(xmlPath));
			}

			if (cmd.hasOption('m')) {
				// A non-numeric value such as "abc" throws NumberFormatException. The generic
				// handler below catches it, prints usage and returns false.
				int minNOT = Integer.valueOf(cmd.getOptionValue('m'));
				settings.setMinNOT(minNOT);
			}

			if (cmd.hasOption('w')) {
				settings.setWorkingPath(cmd.getOptionValue('w'));
			}

			if (cmd.hasOption("jdb")) {
				settings.setDatabasePath(cmd.getOptionValue("jdb"));
			}

			if (cmd.hasOption('x')) {
				settings.addNGWords(Arrays.asList(cmd.getOptionValues('x')));
			}

			if (cmd.hasOption('o')) {
				settings.setCsvPath(cmd.getOptionValue('o'));
			}

			return true;

		} catch (ParseException e) {

			// Unknown options or a missing option argument land here, and only usage is printed.
			ArgumentParser.usage(options);

		} catch (Exception e) {

			// Errors from the XML or text list readers and from number parsing print a stack trace
			// before the usage text.
			e.printStackTrace();
			ArgumentParser.usage(options);
		}

		// Reached only after one of the handlers above.
		return false;
	}

	/**
	 * print usage.
	 * 
	 * @param options
	 */
	private static void usage(Options options) {
		HelpFormatter help = new HelpFormatter();
		// The true flag makes the formatter print an automatic usage line listing all options
		// under the name FCFinder.
		help.printHelp("FCFinder", options, true);
	}
}
