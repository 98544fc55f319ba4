/*
 * Copies a directory tree into another place and deletes a directory tree, both by recursing into
 * subdirectories. copyDirectory creates the target folder if it is absent, copies each regular
 * file with copyTransfer, and returns whether the target could be marked writable. removeDirectory
 * deletes the files in a directory before the directory itself.
 */
package jp.ac.calneria.ist.sel.similarity.commons;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class CopyUtils {

    private CopyUtils() {
        // do nothing
    }
    
    public static final boolean copyDirectory(String src, String dst) throws IOException {

        File dstDir = new File(dst);
        File srcDir = new File(src);
        
        if (!dstDir.exists()) {
            dstDir.mkdir();
        }
        // This flag decides overwriting: when the target cannot be made writable, only files
        // missing from it are copied. The same flag is returned to the caller.
        boolean isWritable = dstDir.setWritable(true);
        
        for (File srcFile : srcDir.listFiles()) {
            String dstFilePath = dst + System.getProperty("file.separator") + srcFile.getName();
            if (srcFile.isFile()) {
                if (isWritable) {
                    copyTransfer(srcFile.getAbsolutePath(), dstFilePath);
                }
                else {
                    File dstFile = new File(dstFilePath);
                    if (!dstFile.exists()) {
                        copyTransfer(srcFile.getAbsolutePath(), dstFilePath);
                    }
                }
            }
            else if (srcFile.isDirectory()) {
                // The flag returned by the recursive call is ignored, so the caller only gets the
                // top-level directory's result.
                CopyUtils.copyDirectory(srcFile.getAbsolutePath(), dstFilePath);
            }
        }

        return isWritable;

    }

    private static void copyTransfer(String srcPath, String dstPath) throws IOException {
        FileChannel srcChannel = new FileInputStream(srcPath).getChannel();
        FileChannel dstChannel = null;

        try {
            dstChannel = new FileOutputStream(dstPath).getChannel();
            // Transfers bytes from offset zero up to the source's current size. The finally block
            // closes both channels, and closes the output one only if it was opened.
            srcChannel.transferTo(0, srcChannel.size(), dstChannel);
        }
        finally {
            srcChannel.close();
            if (dstChannel != null) {
                dstChannel.close();
            }
        }
    }

    public static final boolean removeDirectory(String targetPath) throws IOException {
        
        File targetDir = new File(targetPath);
        boolean isWritable = targetDir.setWritable(true);
        
        for (File subFile : targetDir.listFiles()) {
            if (subFile.isFile()) {
                // A file is deleted only when its directory was marked writable; otherwise the
                // whole removal stops with an unchecked exception.
                if (!isWritable) {
                    throw new RuntimeException("Is not writable: " + targetDir);
                }
                if (!subFile.delete()) {
                    throw new RuntimeException("Can not delete: " + subFile);
                }
            }
            else if (subFile.isDirectory()) {
                CopyUtils.removeDirectory(subFile.getAbsolutePath());
            }
        }
        
        // By this point every file has been deleted and every subdirectory removed by its
        // recursive call, or an exception has already been thrown.
        if (!targetDir.delete()) {
            throw new RuntimeException("Can not delete: " + targetDir);
        }
        
        return isWritable;

    }

}
