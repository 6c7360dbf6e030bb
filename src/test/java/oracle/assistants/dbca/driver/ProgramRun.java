package oracle.assistants.dbca.driver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.stream.Stream;

/**
 * Runs the program as a user does, through the start script with a response file, on a scratch
 * ORACLE_BASE (with a scratch oratab) and the stand-in home unless another home is given.
 */
public class ProgramRun {
    public final File base;
    /**
     * This path is relative to the working directory. A test may set another home before run().
     */
    public File home = new File("stubs/home").getAbsoluteFile();
    public String output;
    public int status;

    public ProgramRun() throws IOException {
        base = Files.createTempDirectory("base").toFile();
    }

    /**
     * Runs the operation with the given settings: XML of the JDK's bean encoder applied onto the
     * setup bean, inside its dbConfigSettings; "{BASE}" stands for the scratch ORACLE_BASE.
     */
    public ProgramRun run(String operation, String dbConfigSettingsXml, String... javaOptions) throws Exception {
        File responseFile = new File(base, "response.xml");
        // The bean encoder applies these statements to the owner. The settings XML goes inside
        // dbConfigSettings and must be balanced there.
        String xml = "<java><void method=\"getOwner\"><void property=\"DBOperationType\">"
                + "<object class=\"oracle.assistants.dbca.bean.enums.DBOperationType\" field=\"" + operation
                + "\"/></void><void property=\"dbConfigSettings\">" + dbConfigSettingsXml
                + "</void></void></java>";
        // Only "{BASE}" is replaced here. Other placeholders, such as {ORACLE_BASE}, reach the
        // program as written.
        Files.writeString(responseFile.toPath(), xml.replace("{BASE}", base.getPath()));
        ProcessBuilder builder = new ProcessBuilder("bash", new File("start").getAbsolutePath(), "-silent",
                                                    "-responseFile", responseFile.getPath()).redirectErrorStream(true);
        builder.environment().put("ORACLE_BASE", base.getPath());
        builder.environment().put("ORACLE_HOME", home.getPath());
        // The oratab path keeps every run on a file under its scratch base. Any extra options
        // follow, joined by spaces.
        builder.environment().put("JAVA_OPTS", "-Doracle.assistant.oratab=" + new File(base, "oratab") + " "
                                  + String.join(" ", javaOptions));
        Process process = builder.start();
        // Errors are merged into this stream, and it is read to the end before waitFor so the
        // script cannot block on a full pipe.
        output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        status = process.waitFor();
        return this;
    }

    /**
     * Returns the text of the first file under the scratch base whose name starts with the prefix,
     * e.g. "trace.log" in cfgtoollogs/dbca/<db unique name>.
     */
    public String read(String folder, String prefix) throws IOException {
        // The folder must exist. listFiles gives no set order, so the prefix should match a single
        // file. If no file matches, NoSuchElementException is thrown.
        try (Stream<File> files = Stream.of(new File(base, folder).listFiles())) {
            File file = files.filter(f -> f.getName().startsWith(prefix)).findFirst().orElseThrow();
            return Files.readString(file.toPath());
        }
    }
}
