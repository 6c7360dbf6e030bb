// Stand-in for the command-line tools of the database server, the clusterware and the credentials
// wallet (outside programs that cannot run here); stubs/home/bin starts it with the tool's name.
package standin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;

/**
 * Runs the tool named by the first argument with the other arguments. It keeps its state in files
 * under $ORACLE_BASE/standin/ and logs every command it receives in commands.log there.
 */
public class StandIn {

    public static void main(String[] args) throws IOException, InterruptedException {
        String tool = args[0];
        String[] toolArgs = Arrays.copyOfRange(args, 1, args.length);
        log(tool + " " + String.join(" ", toolArgs));
        switch (tool) {
        case "mkstore":
            System.exit(Mkstore.run(toolArgs));
            break;
        case "sqlplus":
            System.exit(Sqlplus.run(toolArgs));
            break;
        case "rman":
            System.exit(Rman.run(toolArgs));
            break;
        case "orapwd":
            System.exit(Orapwd.run(toolArgs));
            break;
        case "srvctl":
            System.exit(Srvctl.run(toolArgs));
            break;
        case "olsnodes":
            System.exit(Clusterware.olsnodes(toolArgs));
            break;
        case "crsctl":
            System.exit(Clusterware.crsctl(toolArgs));
            break;
        // This does nothing and exits with 0, unlike the real setasmgidwrap, which changes the
        // group of the named oracle executable.
        case "setasmgidwrap":
            System.exit(0);
            break;
        default:
            System.err.println(tool + ": no stand-in for this tool");
            System.exit(1);
        }
    }

    /**
     * Returns the folder of the stand-ins' state, $ORACLE_BASE/standin.
     */
    static File stateDir() {
        File dir = new File(System.getenv("ORACLE_BASE"), "standin");
        dir.mkdirs();
        return dir;
    }

    /**
     * Appends a line to the log of the commands received, passwords masked.
     */
    static void log(String line) throws IOException {
        try (Writer writer = new FileWriter(new File(stateDir(), "commands.log"), true)) {
            writer.write(line.replaceAll("(?i)((?:connect|conn|target)\\s+[^/\\s]+/|identified by\\s+)(?:\"[^\"]*\"|\\S+)", "$1***")
                         + System.lineSeparator());
        }
    }
}
