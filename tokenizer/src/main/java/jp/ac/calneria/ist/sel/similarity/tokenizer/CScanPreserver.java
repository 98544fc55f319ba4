/*
 * Writes a comment-free token listing for every source file registered in the database and records
 * the size and MD5 digest of each listing. The constructor takes the file and app tables and the
 * hash writer from a TokenizerDAOManager. analyze() walks every file id loaded at construction.
 * For each one it builds the input path from the app path and file path, and the output path under
 * the root as root/appId/filePath. It then creates the output directories, writes one token per
 * line, and inserts a HASH_INFO row. A failure on one file is printed and the loop moves on to the
 * next.
 */
package jp.ac.calneria.ist.sel.similarity.tokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import jp.ac.calneria.ist.sel.similarity.commons.MD5Digest;
import jp.ac.calneria.ist.sel.similarity.commons.SupportedLanguage;
import jp.ac.calneria.ist.sel.similarity.commons.TextReader;
import jp.ac.calneria.ist.sel.similarity.tokenizer.database.InsertionHashInfoDAO;
import jp.ac.calneria.ist.sel.similarity.tokenizer.database.SelectionAppDAO;
import jp.ac.calneria.ist.sel.similarity.tokenizer.database.SelectionFileDAO;
import jp.ac.calneria.ist.sel.similarity.tokenizer.database.TokenizerDAOManager;
import jp.ac.calneria.ist.sel.similarity.tokenizer.parser.CScanner;
import jp.ac.calneria.ist.sel.similarity.tokenizer.parser.CommentDelete;
import jp.ac.calneria.ist.sel.similarity.tokenizer.parser.JavaScanner;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CScanPreserver {

    /**
     * logging module
     */
    private final Logger _log = Logger.getLogger("CScanPreserver");

    /**
     * root file path
     */
    private final String _rootPath;

    /**
     * data access object
     */
    private final SelectionAppDAO _appDAO;

    /**
     * data access object
     */
    private final SelectionFileDAO _fileDAO;
    
    /**
     * data access object
     */
    private final InsertionHashInfoDAO _hashDAO;
    
    /**
     * The manager must already have loaded the app and file tables, because the lookups below read
     * only those in-memory maps.
     */
    public CScanPreserver(final String rootPath, final TokenizerDAOManager daoManager) {
        this._log.setLevel(Level.INFO);
        // Strips trailing slashes so later concatenation with "/" yields single separators, e.g.
        // "/tmp/out//" becomes "/tmp/out".
        this._rootPath = rootPath.replaceAll("/*$", "");

        // DAO Object
        this._appDAO = daoManager.getAppDAO();
        this._fileDAO = daoManager.getFileDAO();
        this._hashDAO = daoManager.getHashDAO();
    }

    public void analyze() {
        /** properties: processing time measurement */
        long time = new Date().getTime();

        final File root = new File(this._rootPath);
        // The method stops early only when the root is not writable and INFO logging is enabled,
        // so both conditions must hold.
        if (!root.canWrite() && this._log.isInfoEnabled()) {
            this._log.info("Invalid Path.");
            return;
        }
        final Pattern suffixPattern = Pattern.compile("/*$");
        final Pattern preffixPattern = Pattern.compile("^/*");

        // The id set comes from a HashMap, so the processing order is unspecified.
        for (final int fileId : this._fileDAO.getFileIdSet()) {
            final int appId = this._fileDAO.getAppId(fileId);
            // Wrapping each file in its own try, catching Throwable, keeps one missing or
            // unsupported file from ending the whole run.
            try {
                // getting input path
                String appPath = this._appDAO.getAppName(appId);
                // Trailing slashes are trimmed from the app path and leading ones from the file
                // path. For example, app "/src/app/" and file "/lib/a.c" join to
                // "/src/app/lib/a.c".
                appPath = suffixPattern.matcher(appPath).replaceAll("");
                String filePath = this._fileDAO.getFileName(fileId);
                filePath = preffixPattern.matcher(filePath).replaceAll("");
                String inPath = appPath + "/" + filePath;
                inPath = SelectionFileDAO.getName(new File(inPath));
                
                // getting output path
                String outPath = this._rootPath + "/" + appId + "/" + filePath;
                outPath = SelectionFileDAO.getName(new File(outPath));
                
                // run tokenizer
                final String ext = this._fileDAO.getFileExt(fileId);
                // The parent directories must exist before FileOutputStream opens the output file.
                this.makeDirToPreserve(outPath);
                this.preserveToken(inPath, outPath, ext);

                // database registration
                this.registerHash(fileId, outPath);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Flushing both streams lets the stack traces and the scanner's "@ file:" lines appear
        // before any later output.
        System.err.flush();
        System.out.flush();

        /** properties: processing time measurement */
        if (this._log.isDebugEnabled()) {
            // With the level set to INFO in the constructor, this elapsed-time message stays off
            // unless the level is lowered.
            time = new Date().getTime() - time;
            this._log.debug("Copy into '" + this._rootPath + "'," + (time) + ",msec");
        }
    }

    /**
     * Takes a file path and ensures its parent directory exists. When the grandparent is also
     * missing, it recurses on the parent path first, so directories are created top-down.
     */
    private void makeDirToPreserve(final String outPath) throws IOException {
        final File dir = new File(outPath).getParentFile();

        if (!dir.getParentFile().exists()) {
            this.makeDirToPreserve(SelectionFileDAO.getName(dir));
        }

        // mkdir returns false when the directory already exists, so exists() tells that case apart
        // from a real failure. A failure is only logged; the later FileOutputStream then throws,
        // and analyze catches it.
        if (!dir.mkdir() && !dir.exists()) {
            if (this._log.isInfoEnabled()) {
                this._log.info("Can not make a directory. " + dir);
            }
            return;
        }
        if (this._log.isDebugEnabled()) {
            this._log.debug("mkdir: " + dir);
        }
    }

    private void preserveToken(final String inPath, final String outPath, final String ext)
            throws IOException {
        final File inFile = new File(inPath);
        // A missing input raises an unchecked exception, which analyze catches, so no hash row is
        // written for that file.
        if (!inFile.exists()) {
            throw new RuntimeException("There is a no such file:" + inPath);
        }

        List tokenList = null;
        final String lang = SupportedLanguage.getTargetLanguage(ext);
        // C and C++ sources both go through the C scanner.
        if ("C".equals(lang)) {
            // scan C source file
            tokenList = this.getCTokenList(inFile);
        } else if ("CPP".equals(lang)) {
            // scan C++ source file
            tokenList = this.getCTokenList(inFile);
        } else if ("JAVA".equals(lang)) {
            // scan Java source file
            tokenList = this.getJavaTokenList(inFile);
        } else {
            // Any other extension also skips the file, before any output file is created.
            throw new RuntimeException("Not Supported Language: " + inFile);
        }

        FileOutputStream fWriter = null;
        OutputStreamWriter bWriter = null;
        try {
            fWriter = new FileOutputStream(outPath);
            // Tokens are written as UTF-8, whatever the platform default encoding.
            bWriter = new OutputStreamWriter(fWriter, "UTF-8");
            // Each token, String or Character, is followed by '\n'. Any other element type throws
            // partway through, leaving a partial output file that the finally block still closes.
            for (final Object object : tokenList) {
                if (object instanceof String) {
                    final String token = (String) object;
                    bWriter.write(token);
                } else if (object instanceof Character) {
                    final Character character = (Character) object;
                    bWriter.write(character);
                } else {
                    throw new RuntimeException("Can not cast " + object
                            + " to String or Character.");
                }
                bWriter.write('\n');
            }
        } finally {
            // Closing bWriter also closes fWriter. The separate close still covers the case where
            // the OutputStreamWriter constructor failed after the stream was opened.
            if (bWriter != null) {
                bWriter.close();
            }
            if (fWriter != null) {
                fWriter.close();
            }
        }
        if (this._log.isDebugEnabled()) {
            this._log.debug("token: " + outPath);
        }
    }

    /**
     * Reads the whole file, removes comments, then scans the remaining text with CScanner. Scanner
     * errors do not stop processing: the path is printed to stdout and the token list is still
     * returned.
     */
    private List getCTokenList(final File file) throws IOException {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        StringReader stringReader = null;

        try {
            String src = TextReader.readText(file.getCanonicalPath());
            src = CommentDelete.deleteComments(src);
            stringReader = new StringReader(src);
            final CScanner cScanner = new CScanner(stringReader);
            final List tokenList = cScanner.scanCode();
            if (cScanner.getErrorCount() > 0) {
                // error occurred.
                System.out.println("@ file: " + file);
            }
            return tokenList;
        } finally {
            if (stringReader != null) {
                stringReader.close();
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (fileReader != null) {
                fileReader.close();
            }
        }
    }

    /**
     * Works like getCTokenList but scans with JavaScanner, and it is public.
     */
    public List getJavaTokenList(final File file) throws IOException {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        StringReader stringReader = null;

        try {
            String src = TextReader.readText(file.getCanonicalPath());
            src = CommentDelete.deleteComments(src);
            stringReader = new StringReader(src);
            final JavaScanner javaScanner = new JavaScanner(stringReader);
            final List tokenList = javaScanner.scanCode();
            if (javaScanner.getErrorCount() > 0) {
                // error occurred.
                System.out.println("@ file: " + file);
            }
            return tokenList;
        } finally {
            if (stringReader != null) {
                stringReader.close();
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (fileReader != null) {
                fileReader.close();
            }
        }
    }

    private void registerHash(final int fileId, final String outPath) throws Exception {
        final File file = new File(outPath);
        // The size and digest describe the written token file, not the original source.
        final long fileSize = file.length();
        final byte[] md5Hash = MD5Digest.getFileDigest(outPath);
        
        // データベースに登録
        if (!this._hashDAO.insertData(fileId, outPath, fileSize, md5Hash)) {
            // 登録に失敗しています．
            this._log.info("Can not register. " + outPath);
            return;
        }
        if (this._log.isDebugEnabled()) {
            this._log.debug("register: " + outPath);
        }
    }
}
