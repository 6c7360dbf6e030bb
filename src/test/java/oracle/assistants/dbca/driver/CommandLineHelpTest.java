/*
 * Runs the start script under bash, as a user would, and checks its command-line behaviour. It
 * covers the help text printed for -help and for a run with no operation, and the yes/no
 * confirmation asked when -silent is absent. Each test starts the script through start(), which
 * leaves the combined output in out for the assertions.
 */
package oracle.assistants.dbca.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import oracle.assistants.dbca.resource.DBCACLIHelpResourceBundle;

import org.junit.Test;

public class CommandLineHelpTest {
    /**
     * Created when the test object is built, and JUnit builds one object per test method, so each
     * test gets its own scratch ORACLE_BASE.
     */
    private final File base = Files.createTempDirectory("base").toFile();
    /**
     * Holds the merged stdout and stderr of the last start() call; the assertions pass it as their
     * failure message.
     */
    private String out;

    /**
     * Needed only because the initializer of base can throw IOException, which every constructor
     * must then declare.
     */
    public CommandLineHelpTest() throws Exception {
    }

    /** Runs the start script on the scratch base with the answer on its input; gives its status. */
    private int start(String input, String... args) throws Exception {
        String[] command = new String[args.length + 2];
        command[0] = "bash";
        command[1] = new File("start").getAbsolutePath();
        System.arraycopy(args, 0, command, 2, args.length);
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().put("ORACLE_BASE", base.getPath());
        Process process = builder.start();
        // Closing the script's input right after the answer means a read past the answer gets end
        // of input instead of waiting.
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // The output is read to its end before waitFor, so the script cannot stall on a full
        // output pipe while the test waits.
        out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor();
    }

    private void assertHelp() {
        for (Object[] row : new DBCACLIHelpResourceBundle().getContents()) {
            // For example, a key application.commandline.cmdhelp.silent becomes -silent, and the
            // output must then hold a line of "-silent", a space and that key's text.
            String option = ((String)row[0]).replace("application.commandline.cmdhelp.", "-");
            assertTrue(option, out.contains(option + " " + row[1] + "\n"));
        }
    }

    @Test
    public void helpPrintsEveryCommandAndOptionWithItsText() throws Exception {
        assertEquals(out, 0, start("", "-help"));
        assertHelp();
    }

    @Test
    public void startWithoutAnOperationPrintsTheHelpAndFails() throws Exception {
        assertEquals(out, 1, start("", "-silent"));
        assertHelp();
        assertTrue(out, out.contains("No operation is given."));
    }

    @Test
    public void withoutSilentTheUserConfirmsTheOperation() throws Exception {
        assertEquals(out, 0, start("no\n", "-responseFile", "example/duplicate.xml"));
        assertTrue(out, out.contains("Do you want to continue with the operation DUPLICATE_DB? (yes/no): "));
        assertFalse(new File(base, "admin/dup").exists());
        assertEquals(out, 0, start("yes\n", "-responseFile", "example/duplicate.xml"));
        assertTrue(new File(base, "admin/dup/adump").isDirectory());
    }
}
