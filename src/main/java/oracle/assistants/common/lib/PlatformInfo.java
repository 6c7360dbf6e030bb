/*
 * Detects once whether the JVM runs on Windows and keeps the answer in one shared instance.
 */
package oracle.assistants.common.lib;

/**
 * Facts about the operating system the assistant runs on.
 */
public class PlatformInfo {

    private static PlatformInfo platformInfo;

    private final boolean windows;

    private PlatformInfo() {
        // The test ignores case and checks only the start, so "Windows 10" gives true; a missing
        // os.name reads as empty and gives false.
        windows = System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    public static synchronized PlatformInfo getInstance() {
        if (platformInfo == null) {
            platformInfo = new PlatformInfo();
        }
        return platformInfo;
    }

    public boolean isWindows() {
        return windows;
    }
}
