// Stand-in for the credentials wallet tool mkstore (outside program): the wallet's entries are the
// lines "<alias>=<value>" of the file "entries" in the wallet folder.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Lists a wallet's aliases (-list) or shows one entry (-viewEntry alias) as "alias = value".
 */
class Mkstore {

    /**
     * No wallet password is asked for here, while mkstore prompts for one before listing or
     * viewing entries.
     */
    static int run(String[] args) throws IOException {
        List<String> argList = Arrays.asList(args);
        int wrl = argList.indexOf("-wrl");
        File entriesFile = new File(args[wrl + 1], "entries");
        if (!entriesFile.isFile()) {
            System.out.println("Wallet not found: " + args[wrl + 1]);
            return 1;
        }
        Properties entries = new Properties();
        try (InputStream in = new FileInputStream(entriesFile)) {
            entries.load(in);
        }
        if (argList.contains("-list")) {
            entries.stringPropertyNames().stream().sorted().forEach(System.out::println);
            return 0;
        }
        int view = argList.indexOf("-viewEntry");
        if (view >= 0) {
            String alias = args[view + 1];
            String value = entries.getProperty(alias);
            if (value == null) {
                System.out.println("Secret store entry not found: " + alias);
                return 1;
            }
            System.out.println(alias + " = " + value);
            return 0;
        }
        System.out.println("mkstore: unknown command " + argList);
        return 1;
    }
}
