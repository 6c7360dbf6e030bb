package oracle.assistants.dbca.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import oracle.assistants.dbca.resource.DBCACLIHelpResourceBundle;

import org.junit.Test;

public class CommandLineHelpTest {

    @Test
    public void helpPrintsEveryCommandAndOptionWithItsText() throws Exception {
        Process process = new ProcessBuilder("bash", new File("start").getAbsolutePath(), "-help")
                .redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, process.waitFor());
        for (Object[] row : new DBCACLIHelpResourceBundle().getContents()) {
            String option = ((String)row[0]).replace("application.commandline.cmdhelp.", "-");
            assertTrue(option, out.contains(option + " " + row[1] + "\n"));
        }
    }
}
