/*
 * Runs the driver's startup path inside this JVM. runStartupTasks wraps a settings fragment in a
 * getOwner call, writes it as a response file in a fresh base, loads the driver, stores the file
 * into the driver's setup bean, runs the startup tasks and returns the resulting DBSettings.
 * ORACLE_BASE and ORACLE_HOME are set as system properties on each call, so each test points them
 * at its own base.
 */
package oracle.assistants.dbca.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import oracle.assistants.common.base.bean.BeanUpdator;
import oracle.assistants.common.base.util.AssistantLogHandler;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.install.commons.util.Application;

import org.junit.Test;

/**
 * The driver's load, response-file store and startup tasks, run in this JVM on a scratch base.
 */
public class StartupTasksTest {

    /**
     * The order matters: the response file is stored into the setup bean only after load, and
     * before executeStartupTasks, so the tasks see its values.
     */
    private DBSettings runStartupTasks(String settingsXml) throws Exception {
        File base = Files.createTempDirectory("base").toFile();
        System.setProperty("ORACLE_BASE", base.getPath());
        System.setProperty("ORACLE_HOME", new File("stubs/home").getAbsolutePath());
        File wallet = new File(base, "wallet");
        wallet.mkdirs();
        // The wallet's entries file holds the SYS password that the wallet test expects to read
        // back.
        Files.writeString(new File(wallet, "entries").toPath(), "SYS_PASSWORD=fromWallet\n");
        File responseFile = new File(base, "response.xml");
        // {BASE} is replaced here with the scratch base path. Other braces, such as {CHARSET}, are
        // left for the startup tasks to resolve.
        Files.writeString(responseFile.toPath(), ("<java><void method=\"getOwner\">" + settingsXml + "</void></java>")
                .replace("{BASE}", base.getPath()));
        Application.create("-silent");
        DBConfigDriver driver = new DBConfigDriver();
        driver.load();
        BeanUpdator.getInstance().store(responseFile, driver.getSetupBean());
        driver.executeStartupTasks();
        return driver.getSetupBean().getDbConfigSettings().getDbSettings();
    }

    @Test
    public void characterSetVariablesAreReplaced() throws Exception {
        DBSettings dbSettings = runStartupTasks("<void property=\"variableCollection\"><void property=\"variables\">"
                + "<void method=\"put\"><string>CHARSET</string><string>AL32UTF8</string></void></void></void>"
                + "<void property=\"dbConfigSettings\"><void property=\"dbSettings\"><void property=\"characterSettings\">"
                + "<void property=\"characterSet\"><string>{CHARSET}</string></void>"
                + "<void property=\"nationalCharacterSet\"><string>AL16UTF16</string></void></void></void></void>");
        // {CHARSET} resolves through the variable collection to AL32UTF8, while the literal
        // national character set passes unchanged.
        assertEquals("AL32UTF8", dbSettings.getCharacterSettings().getCharacterSet());
        assertEquals("AL16UTF16", dbSettings.getCharacterSettings().getNationalCharacterSet());
    }

    @Test
    public void walletCredentialsAreReadThroughMkstore() throws Exception {
        DBSettings dbSettings = runStartupTasks("<void property=\"dbConfigSettings\">"
                + "<void property=\"useWalletForDBCredentials\"><boolean>true</boolean></void>"
                + "<void property=\"dbCredentialsWalletLocation\"><string>{BASE}/wallet</string></void></void>");
        assertEquals("fromWallet", dbSettings.getPassword(PasswordType.SYS_PASSWORD));
        // The password is expected to come from a "-viewEntry SYS_PASSWORD" call logged under
        // standin/commands.log, and it must not appear in the trace file.
        String log = Files.readString(new File(System.getProperty("ORACLE_BASE"), "standin/commands.log").toPath());
        assertTrue(log, log.contains("-viewEntry SYS_PASSWORD"));
        String trace = Files.readString(AssistantLogHandler.getTraceFile().toPath());
        assertFalse(trace, trace.contains("fromWallet"));
    }
}
