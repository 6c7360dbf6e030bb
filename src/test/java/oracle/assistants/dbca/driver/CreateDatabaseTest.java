/*
 * Drives CREATE_DB through ProgramRun with response-file XML built from small helpers, then reads
 * the trace files the run leaves under cfgtoollogs. The per-database trace in
 * cfgtoollogs/dbca/orcl is checked line by line for mapped attributes through assertMapped, and
 * the trace directly in cfgtoollogs/dbca is checked for what was prepared. Settings are java.beans
 * XML, applied in document order. A void property element holding a value calls the setter, and
 * one holding statements calls the getter and applies them to its result.
 */
package oracle.assistants.dbca.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A new database prepared and mapped onto the host from the start script; the trace shows the
 * host's attributes.
 */
public class CreateDatabaseTest {
    /**
     * Sets the template path, taking the template file name through %s, then opens dbSettings with
     * gdbName and sid orcl and the SI type, and leaves it open. Each caller appends more
     * dbSettings properties and ends with the "</void>" that closes it. Properties placed before
     * TEMPLATE apply to dbConfigSettings itself.
     */
    private static final String TEMPLATE = "<void property=\"templateConfigSettings\"><void property=\"selectedTemplateSettings\">"
            + "<object class=\"oracle.assistants.dbca.bean.TemplateSettings\"><void property=\"path\"><string>{ORACLE_HOME}/t/%s</string>"
            + "</void></object></void></void><void property=\"dbSettings\"><void property=\"gdbName\"><string>orcl</string></void>"
            + "<void property=\"sid\"><string>orcl</string></void>"
            + "<void property=\"dbConfigType\"><object class=\"oracle.assistants.common.bean.enums.DBConfigType\" field=\"SI\"/></void>";

    /**
     * Nesting builds getter chains: for example, prop("characterSettings", prop("characterSet",
     * str("AL32UTF8"))) gets characterSettings and sets its characterSet.
     */
    private static String prop(String property, String xml) {
        return "<void property=\"" + property + "\">" + xml + "</void>";
    }

    private static String str(String text) {
        return "<string>" + text + "</string>";
    }

    /**
     * Names an enum constant, so field("StorageType", "FS") stands for StorageType.FS; the type
     * must be in the common bean enums package.
     */
    private static String field(String enumType, String field) {
        return "<object class=\"oracle.assistants.common.bean.enums." + enumType + "\" field=\"" + field + "\"/>";
    }

    /**
     * Checks status 0 first, then that each expected line appears indented by four spaces and
     * ending a line, so "storageType = 1" cannot match "storageType = 10". Failure messages carry
     * the run's output or the whole trace, and the trace is returned for further checks.
     */
    private static String assertMapped(ProgramRun run, String... lines) throws Exception {
        assertEquals(run.output, 0, run.status);
        String trace = run.read("cfgtoollogs/dbca/orcl", "trace.log");
        for (String line : lines) {
            assertTrue(line + " in\n" + trace, trace.contains("    " + line + "\n"));
        }
        return trace;
    }

    @Test
    public void singleInstanceOnAFileSystem() throws Exception {
        ProgramRun run = new ProgramRun().run("CREATE_DB", prop("generateScript", "<boolean>true</boolean>")
                + prop("genarateScriptLocation", str("{ORACLE_BASE}/scripts"))
                + prop("registerWithDirService", "<boolean>true</boolean>") + prop("dirServiceUserName", str("cn=admin"))
                + String.format(TEMPLATE, "General_Purpose.dbt")
                + prop("dbFileStorageType", field("StorageType", "FS")) + prop("enableArchive", "<boolean>true</boolean>")
                + prop("characterSettings", prop("characterSet", str("AL32UTF8")))
                + prop("passwords", "<void method=\"put\">" + field("PasswordType", "LBACSYS_PASSWORD") + str("ols") + "</void>")
                + prop("dbOptionMap", "<void method=\"put\">" + field("DBOptionType", "OMS")
                       + "<object class=\"oracle.assistants.common.bean.OLSDBOptionSettings\">"
                       + prop("configureWithOID", "<boolean>true</boolean>") + "</object></void>") + "</void>");
        // The script location comes back with {ORACLE_BASE} replaced by the scratch base, since
        // ProgramRun sets ORACLE_BASE to it. passwordUsers is expected to list SYS and SYSTEM
        // besides the one LBACSYS password given.
        String trace = assertMapped(run, "modes = 3", "scriptsDestination = " + run.base + "/scripts", "dataBaseConfType = 0",
                                    "currentTemplate = General Purpose", "cloneTemplate = false", "storageType = 0",
                                    "HARunning = false", "characterSet = AL32UTF8", "archiveMode = true",
                                    "registerWithDirService = true", "dirServiceUserName = cn=admin",
                                    "configureOLSOID = true", "passwordUsers = [LBACSYS, SYS, SYSTEM]");
        assertTrue(trace.contains("The generated scripts prompt for the passwords"));
        // The subfolder orcl does not start with the prefix, so this reads the trace file lying
        // beside it in cfgtoollogs/dbca.
        String prepared = run.read("cfgtoollogs/dbca", "trace.log");
        assertTrue(prepared, prepared.contains("Init parameter *.undo_tablespace=UNDOTBS1")
                   && prepared.contains("Redo log group 2 of thread 1, 200 MB"));
    }

    /**
     * Gives each cluster test two hub nodes, node1 and node2, in standin/cluster under its scratch
     * base. The tests expect node1 as the local node and one instance per node (orcl_1, orcl_2).
     */
    private static ProgramRun clusterRun() throws Exception {
        ProgramRun run = new ProgramRun();
        // The folder is made first because Files.writeString does not create parent folders.
        new File(run.base, "standin").mkdirs();
        Files.writeString(new File(run.base, "standin/cluster").toPath(), "node node1 1 hub\nnode node2 2 hub\n");
        return run;
    }

    @Test
    public void policyManagedClusterOnASMGetsItsServerPools() throws Exception {
        // One ServerPoolSettings added to a list: a name, a cardinality, then a property named by
        // the third %s holding the fourth. That property is type for new pools and category for
        // existing ones.
        String pool = "<void method=\"add\"><object class=\"oracle.assistants.common.bean.ServerPoolSettings\">"
                + "<void property=\"name\"><string>%s</string></void><void property=\"cardinality\"><int>%d</int></void>"
                + "<void property=\"%s\">%s</void></object></void>";
        // After TEMPLATE is filled, cluster still holds three %s, which a later format fills in
        // order: the DBConfigType constant, the ServerPoolOption constant, and the pool list XML.
        // Its dbConfigType is set after TEMPLATE's SI and so replaces it. The trace is expected to
        // give DATA as the disk group, from +DATA/{DB_UNIQUE_NAME}.
        String cluster = String.format(TEMPLATE, "General_Purpose.dbt") + prop("dbConfigType", field("DBConfigType", "%s"))
                + prop("dbDeploymentType", field("DBDeploymentType", "POLICY_MANAGED"))
                + prop("dbFileStorageType", field("StorageType", "ASM")) + prop("dbFileLocation", str("+DATA/{DB_UNIQUE_NAME}"))
                + prop("racDBSettings", prop("racNodesList", "<void method=\"add\"><string>node1</string></void>"
                                             + "<void method=\"add\"><string>node2</string></void>"))
                + prop("serverPoolConfigSettings", "<object class=\"oracle.assistants.common.bean.ServerPoolConfigSettings\">"
                       + prop("spOption", field("ServerPoolOption", "%s")) + "%s</object>") + "</void>";
        // With RAC and CREATE, sp1 (NORMAL, cardinality 2) is expected in serverGroupNames and pq1
        // (PARALLEL_QUERY, cardinality 1) in PQPools, with pq1 also getting its own Serverpool
        // block in the trace.
        ProgramRun run = clusterRun().run("CREATE_DB", String.format(cluster, "RAC", "CREATE", prop("newSPSettings",
                String.format(pool, "sp1", 2, "type", field("ServerPoolType", "NORMAL"))
                + String.format(pool, "pq1", 1, "type", field("ServerPoolType", "PARALLEL_QUERY")))));
        String trace = assertMapped(run, "policyType = 1", "serverGroupOperation = 0", "storageType = 1", "currentDiskGroupName = DATA",
                                    "serverGroupNames = [sp1]", "PQPools = [pq1]", "cardinality = 2", "HARunning = true",
                                    "localNodeName = node1", "instanceNames = [orcl_1, orcl_2]", "serverPoolCreationForced = true");
        assertTrue(trace, trace.contains("Serverpool:\n    cardinality = 1\n    name = pq1\n    type = 3\n"));

        // Existing pools: leaf pools are parallel query pools, except for RAC One Node.
        String existing = prop("existingSPSettings", String.format(pool, "hub1", 0, "category", field("ServerPoolCategoryType", "HUB"))
                               + String.format(pool, "leaf1", 0, "category", field("ServerPoolCategoryType", "LEAF")));
        assertMapped(clusterRun().run("CREATE_DB", String.format(cluster, "RAC", "USE_EXISTING", existing)),
                     "serverGroupOperation = 2", "serverGroupNames = [hub1]", "PQPools = [leaf1]");
        // Neither a node list (the instance names are given) nor an option map is needed.
        String noNodesNoOptions = cluster.replace("<void method=\"add\"><string>node1</string></void><void method=\"add\">"
                + "<string>node2</string></void>", "<null/></void><void property=\"instanceNames\"><array class=\"java.lang.String\" "
                + "length=\"1\"><void index=\"0\"><string>orcl_1</string></void></array>").replace("<void property=\"racDBSettings\">",
                prop("dbOptionMap", "<null/>") + "<void property=\"racDBSettings\">");
        // The replacements that build noNodesNoOptions only work if their search text matches what
        // cluster built, character for character; otherwise replace changes nothing and the run
        // keeps its nodes and option map. When they match, racNodesList is set to null and
        // racDBSettings gets instanceNames {"orcl_1"}, and dbOptionMap is set to null just before
        // racDBSettings. With RACONENODE, leaf1 is then not expected among the PQ pools.
        assertMapped(clusterRun().run("CREATE_DB", String.format(noNodesNoOptions, "RACONENODE", "USE_EXISTING", existing)),
                     "dataBaseConfType = 2", "serverGroupNames = [hub1]", "PQPools = []", "instanceNames = [orcl_1]");
    }

    @Test
    public void cloneTemplateWithTheSampleSchemaPlugsItsDatafile() throws Exception {
        // home must be set before run(), which passes it as ORACLE_HOME.
        ProgramRun run = new ProgramRun();
        run.home = new File(run.base, "home");
        File templates = new File(run.home, "assistants/dbca/templates");
        templates.mkdirs();
        new File(templates, "example.dmp").createNewFile();
        new File(templates, "example01.dfb").createNewFile();
        // Only bin is linked to the tools under stubs/home/bin; the rest of this scratch home is
        // the templates folder made above.
        Files.createSymbolicLink(new File(run.home, "bin").toPath(), new File("stubs/home/bin").getAbsoluteFile().toPath());
        // The clone list gives only SYSTEM, at {ORACLE_BASE}/seed. With the sample schema enabled,
        // the EXAMPLE tablespace is expected at example01.dbf in that same folder, named after the
        // example01.dfb placed among the templates.
        run.run("CREATE_DB", prop("dbFileLocationType", field("DBFileLocationType", "DB_FILES_FROM_TEMPLATE"))
                + String.format(TEMPLATE, "Seed.dbc")
                + prop("dbOptionMap", "<void method=\"put\">" + field("DBOptionType", "SAMPLE_SCHEMA")
                       + "<object class=\"oracle.assistants.common.bean.DBOptionSettings\">"
                       + prop("enableOption", "<boolean>true</boolean>") + prop("tablespaceId", str("EXAMPLE")) + "</object></void>")
                + prop("storageSettings", prop("cloneDatafileSettings",
                       "<object class=\"oracle.assistants.common.bean.storage.CloneDatafileSettings\">" + prop("datafiles",
                       "<void method=\"add\"><object class=\"oracle.assistants.common.bean.storage.StorageDataFile\">"
                       + prop("file", str("{ORACLE_BASE}/seed/system01.dbf")) + prop("tablespace", str("SYSTEM"))
                       + "</object></void>") + "</object>")) + "</void>");
        assertMapped(run, "modes = 128", "cloneTemplate = true", "needSampleSchema = true",
                     "file = " + run.base + "/seed/example01.dbf", "tablespace = EXAMPLE");

        // A non-clone template names its datafiles in the storage settings: a CDB made from a
        // non-CDB template places its PDBs' user tablespaces beside the root's SYSTEM datafile.
        run = new ProgramRun().run("CREATE_DB", prop("dbFileLocationType", field("DBFileLocationType", "DB_FILES_FROM_TEMPLATE"))
                + prop("createCDB", field("BooleanType", "TRUE")) + prop("PDBConfigSettings", prop("createPDB", "<boolean>true</boolean>")
                + prop("createDefaultUserTablespace", "<boolean>true</boolean>")) + String.format(TEMPLATE, "General_Purpose.dbt")
                + prop("pdbSettings", "<void method=\"add\"><object class=\"oracle.assistants.common.bean.PDBSettings\">"
                       + prop("pdbName", str("PDB1")) + "</object></void>")
                + prop("storageSettings", prop("dataFiles", "<void method=\"add\"><object class=\"oracle.assistants.common.bean."
                       + "storage.StorageDataFile\">" + prop("file", str("/t/system01.dbf")) + prop("tablespace", str("SYSTEM"))
                       + "</object></void>")) + "</void>");
        assertEquals(run.output, 0, run.status);
        // The PDB datafile location is logged in the top-level trace, not the per-database one.
        String prepared = run.read("cfgtoollogs/dbca", "trace.log");
        assertTrue(prepared, prepared.contains("PDBName:PDB1 PDBDatafile location constructed is:/t/PDB1"));
    }
}
