package oracle.sysman.assistants.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helpers that run the tools of an Oracle home.
 */
public class CommonUtils {
    private static Logger logger = Logger.getLogger(CommonUtils.class.getName());

    private CommonUtils() {
    }

    /**
     * Creates a password file with {@code <home>/bin/orapwd file=<passwordFile>}. The SYS
     * password is given on the standard input of orapwd, not on its command line.
     *
     * @param oracleHome the home whose orapwd is run
     * @param passwordFile the password file to create
     * @param password the SYS password
     * @throws IOException if orapwd cannot be run or ends with a non-zero status
     */
    public static void createPasswordFile(OracleHome oracleHome, String passwordFile, String password)
        throws IOException {
        String orapwd = oracleHome.getHome() + File.separator + "bin" + File.separator + "orapwd";
        ProcessBuilder builder = new ProcessBuilder(orapwd, "file=" + passwordFile);
        builder.environment().put("ORACLE_HOME", oracleHome.getHome());
        builder.redirectErrorStream(true);
        logger.log(Level.INFO, "Running " + orapwd + " file=" + passwordFile);
        Process process = builder.start();
        try (OutputStream in = process.getOutputStream()) {
            in.write((password + System.lineSeparator()).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream out = process.getInputStream()) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = out.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        }
        int status;
        try {
            status = process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while running orapwd");
        }
        String text = new String(output.toByteArray(), StandardCharsets.UTF_8).trim();
        logger.log(Level.INFO, "orapwd ended with status " + status + (text.isEmpty() ? "" : ": " + text));
        if (status != 0) {
            throw new IOException("orapwd failed with status " + status + ": " + text);
        }
    }
}
