// Stand-in for the database's password file tool orapwd (outside program): writes the password file
// as the line "SYS:<SHA-256 of the password>", the password read from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

/**
 * Takes the arguments file=<file> [force=y] [format=...].
 */
class Orapwd {

    static int run(String[] args) throws IOException {
        Map<String, String> options = new HashMap<>();
        for (String arg : args) {
            int equals = arg.indexOf('=');
            options.put(arg.substring(0, Math.max(equals, 0)).toLowerCase(), arg.substring(equals + 1));
        }
        File file = new File(options.getOrDefault("file", ""));
        if (file.exists() && !"y".equalsIgnoreCase(options.get("force"))) {
            System.out.println("OPW-00005: File with same name exists - please delete or rename");
            return 1;
        }
        // The password always comes from standard input here, and any password= argument is
        // ignored, while orapwd takes the password from that argument when it is given.
        String password = new BufferedReader(new InputStreamReader(System.in)).readLine();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8));
            Files.write(file.toPath(), List.of("SYS:" + HexFormat.of().formatHex(digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }
}
