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

    public static void main(String[] args) throws IOException {
        String tool = args[0];
        String[] toolArgs = Arrays.copyOfRange(args, 1, args.length);
        log(tool + " " + String.join(" ", toolArgs));
        switch (tool) {
        case "mkstore":
            System.exit(Mkstore.run(toolArgs));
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
     * Appends a line to the log of the commands received.
     */
    static void log(String line) throws IOException {
        try (Writer writer = new FileWriter(new File(stateDir(), "commands.log"), true)) {
            writer.write(line + System.lineSeparator());
        }
    }
}
