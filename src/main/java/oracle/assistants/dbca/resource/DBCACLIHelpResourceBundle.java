/*
 * Supplies the English help text that the command-line tool prints for each of its commands and
 * options, as a Java list-based resource bundle. The key-to-text table is held in one static
 * two-dimensional array, and the getContents override hands that array to ListResourceBundle,
 * which reads it as key/value pairs and serves lookups by key. Callers reach the text through the
 * standard ResourceBundle API with this class's fully qualified name as the base name, and ask for
 * keys of the form "application.commandline.cmdhelp." followed by the command or option name. No
 * other state or call order is involved.
 */
package oracle.assistants.dbca.resource;

import java.util.ListResourceBundle;

/**
 * Because the class name carries no locale suffix, ResourceBundle.getBundle treats it as the base
 * bundle for this base name, so it is the one used when no better locale match exists.
 * Locale-specific bundles with the same base name would take it as their parent and fall back to
 * it for any key they lack. A key found in none of them makes getString throw
 * MissingResourceException.
 */
public class DBCACLIHelpResourceBundle extends ListResourceBundle {

    /**
     * Each row is a pair: a String key and its help text. ListResourceBundle requires every key to
     * be a non-null String and every value to be non-null. Command rows hold a sentence after a "-
     * " prefix. Option rows mostly hold angle-bracketed text, either a placeholder description or
     * the allowed values separated by "|", for example "<true | false>" or "< FS | ASM >",
     * sometimes with a sentence after the bracket. The split string values are joined with + from
     * literals only, so each becomes a single constant at compile time and is stored whole. The
     * field has package access, and the table is not copied, so any code in this package sees and
     * can change the same rows.
     */
    static final Object[][] mesgKey = {
        
        //Important options.
        {"application.commandline.cmdhelp.silent", "- This flag allows you to carry on configuration in silent mode."},
        {"application.commandline.cmdhelp.responseFile","- <Fully qualified path for a response file>"},
        {"application.commandline.cmdhelp.deinstall","- Deconfigure a database."},

        //DBCA Commands.
        {"application.commandline.cmdhelp.ignorePreReqs","- Ignore prerequisite checks for current operation."},
        {"application.commandline.cmdhelp.jreLoc","- Path where Java Runtime Environment is installed.."},
        {"application.commandline.cmdhelp.executePrereqs","- Command to execute prerequisite checks."},
        {"application.commandline.cmdhelp.createDatabase","- Command to Create a database."},
        {"application.commandline.cmdhelp.createPluggableDatabase","- Command to Create a pluggable database."},
        {"application.commandline.cmdhelp.addInstance","- Command to Add an instance to an admin managed cluster database."},
        {"application.commandline.cmdhelp.unplugDatabase","- Command to Unplug a pluggable database."},
        {"application.commandline.cmdhelp.configureDatabase","- Command to Configure a database."},
        {"application.commandline.cmdhelp.generateScripts","- Command to Generate scripts which can be used to create database."},
        {"application.commandline.cmdhelp.createTemplateFromDB","- Command to Create a template from an existing database."},
        {"application.commandline.cmdhelp.createTemplateFromTemplate","- Command to Create a template from an existing template."},
        {"application.commandline.cmdhelp.deleteTemplate","- Command to delete a template."},
        {"application.commandline.cmdhelp.createCloneTemplate","- Command to Create a clone template from an existing database."},
        {"application.commandline.cmdhelp.configurePluggableDatabase","- Command to Configure a pluggable database."},
        {"application.commandline.cmdhelp.deleteInstance","- Command to Delete an instance from an admin managed cluster database."},
        {"application.commandline.cmdhelp.deletePluggableDatabase","- Command to Delete a pluggable database."},
        {"application.commandline.cmdhelp.deleteDatabase","- Command to Delete a database."},
        {"application.commandline.cmdhelp.createDuplicateDB","- Command to Duplicate a database."},
        {"application.commandline.cmdhelp.createSnapshotDB","- Command to Create a Snapshot database."},
        {"application.commandline.cmdhelp.relocatePDB","- Command to Relocate a pluggable database."},
        //DBCA Command Options
        {"application.commandline.cmdhelp.templateName","<Specify an existing template in default location or the complete template path for DB Creation or provide a new template name for template creation>"},
        {"application.commandline.cmdhelp.sourceTemplateName","<Name of an existing template in default location or the complete template path>"},
        {"application.commandline.cmdhelp.cloneTemplate","This is to indicate that the template is of type clone."},
        {"application.commandline.cmdhelp.gdbName","<Global database name>"},
        {"application.commandline.cmdhelp.sid","<Database system identifier>"},
        {"application.commandline.cmdhelp.createAsContainerDatabase","<true | false>"},
        {"application.commandline.cmdhelp.numberOfPDBs","<Number of pluggable databases to be created, default is 0>"},
        {"application.commandline.cmdhelp.pdbName","<Pluggable database name>"},
        {"application.commandline.cmdhelp.remotePDBName","<Name of the pluggable database to clone/relocate>"},
        {"application.commandline.cmdhelp.remoteDBConnString","<EZCONNECT string to connect to Source database for example \"host:port/servicename\">"},
        {"application.commandline.cmdhelp.dbLinkUsername","<Common user of a remote CDB, used by database link to connect to remote CDB.>"},
        {"application.commandline.cmdhelp.dbLinkUserPassword","<Common user password of a remote CDB, used by database link to connect to remote CDB.>"},
        {"application.commandline.cmdhelp.remoteDBSYSDBAUserName","<User name with SYSDBA privileges of remote database>"},
        {"application.commandline.cmdhelp.remoteDBSYSDBAUserPassword","<Password for remoteDBSYSDBAUserName user of remote database.>"},
        {"application.commandline.cmdhelp.sysPassword","<SYS user password>"},
        {"application.commandline.cmdhelp.systemPassword","<SYSTEM user password>"},
        {"application.commandline.cmdhelp.emConfiguration","<DBEXPRESS | CENTRAL | BOTH | NONE>"},
        {"application.commandline.cmdhelp.dbsnmpPassword","<DBSNMP user password>"},
        {"application.commandline.cmdhelp.omsHost","<EM management server host name>"},
        {"application.commandline.cmdhelp.omsPort","<EM management server port number>"},
        {"application.commandline.cmdhelp.emUser","<EM Admin username to add or modify targets>"},
        {"application.commandline.cmdhelp.emPassword","<EM Admin user password>"},
        {"application.commandline.cmdhelp.dvConfiguration","<true | false> Specify true to configure and enable database vault."},
        {"application.commandline.cmdhelp.dvUserName","<Specify database vault owner user name>"},
        {"application.commandline.cmdhelp.dvUserPassword","<Specify database vault owner password>"},
        {"application.commandline.cmdhelp.dvAccountManagerName","<Specify separate database vault account manager>"},
        {"application.commandline.cmdhelp.dvAccountManagerPassword","<Specify database vault account manager password>"},
        {"application.commandline.cmdhelp.olsConfiguration","<true | false> Specify true to configure and enable Oracle Label Security."},
        {"application.commandline.cmdhelp.configureWithOID","This flag configures Oracle Label Security with OID."},
        {"application.commandline.cmdhelp.datafileDestination","<Destination directory for all database files>"},
        {"application.commandline.cmdhelp.acfsMountpoint","<ACFS mount point path of the source db where datafiles are stored>"},
        {"application.commandline.cmdhelp.redoLogFileDestination","<Destination directory for redo log files>"},
        {"application.commandline.cmdhelp.datafileNames","<A text file containing database objects such as controlfiles, tablespaces, redo log files and spfile to their corresponding raw device file names mappings in name=value format>"},
        {"application.commandline.cmdhelp.redoLogFileSize","<Size of each redo log file in MB>"},
        {"application.commandline.cmdhelp.recoveryAreaDestination","<Destination directory for all recovery files. Specify \"NONE\" for disabling Fast Recovery Area>"},
        {"application.commandline.cmdhelp.recoveryAreaSize","<Fast Recovery Area Size in MB>"},
        {"application.commandline.cmdhelp.datafileJarLocation","<For database creation, pass the absolute path of the datafile backup and for template creation, pass the directory to place the datafile backup>"},
        {"application.commandline.cmdhelp.storageType","< FS | ASM >"},
        {"application.commandline.cmdhelp.asmsnmpPassword","<ASMSNMP password for ASM monitoring>"},
        {"application.commandline.cmdhelp.diskGroupName","<Database area disk group name>"},
        {"application.commandline.cmdhelp.recoveryGroupName","<Recovery area disk group name>"},
        {"application.commandline.cmdhelp.characterSet","<Character set for the database>"},
        {"application.commandline.cmdhelp.nationalCharacterSet","<National character set for the database>"},
        {"application.commandline.cmdhelp.registerWithDirService","<true | false>"},
        {"application.commandline.cmdhelp.dirServiceUserName","<User name for directory service>"},
        {"application.commandline.cmdhelp.dirServiceUser","<SamAccountName in case of configuring Active Directory>"},
        {"application.commandline.cmdhelp.dirServiceCertificatePath","<Path to the certificate file to use when configuring SSL between database and directory service>"},
        {"application.commandline.cmdhelp.ldapDirectoryAccessType","<PASSWORD | SSL>"},
        {"application.commandline.cmdhelp.useSYSAuthForLDAPAccess","<true | false>"},
        {"application.commandline.cmdhelp.dirServicePassword","<Password for directory service>"},
        {"application.commandline.cmdhelp.walletPassword","<Password for database wallet>"},
        {"application.commandline.cmdhelp.databaseCN","<Database common name>"},
        {"application.commandline.cmdhelp.listeners","<A comma separated list of listeners that the database can be configured with>"},
        {"application.commandline.cmdhelp.variablesFile","<File name of the name=value pairs for location variables in the template>"},
        {"application.commandline.cmdhelp.variables","<Comma separated list of name=value pairs of location variables>"},
        {"application.commandline.cmdhelp.initParams","<Comma separated list of name=value pairs>"},
        {"application.commandline.cmdhelp.initParamsEscapeChar","<Specify escape character for comma when a specific initParam has multiple values."
                +"If the escape character is not specified backslash is the default escape character>"},
        {"application.commandline.cmdhelp.sampleSchema","<true | false>"},
        {"application.commandline.cmdhelp.memoryPercentage","<Percentage of physical memory for oracle database>"},
        {"application.commandline.cmdhelp.automaticMemoryManagement","<true | false>"},
        {"application.commandline.cmdhelp.totalMemory","<Memory allocated for Oracle in MB>"},
        {"application.commandline.cmdhelp.databaseType","<MULTIPURPOSE | DATA_WAREHOUSING | OLTP>"},
        {"application.commandline.cmdhelp.enableArchive","<true | false> Specify true to enable archive>"},
        {"application.commandline.cmdhelp.archiveLogMode","<AUTO|MANUAL , the default is Automatic archiving>"},
        {"application.commandline.cmdhelp.archiveLogDest","<Specify archive log destinations separated by comma. If archive log destination is not specified, fast recovery area location will be used for archive log files.>"},
        {"application.commandline.cmdhelp.databaseConfigType","<SINGLE | RAC | RACONENODE>"},
        {"application.commandline.cmdhelp.customScripts","<A comma separated list of SQL scripts which needs to be run post db creation."
                +"The scripts are run in order they are listed>"},
        {"application.commandline.cmdhelp.RACOneNodeServiceName","<Service name for the service to be created for RAC One Node database. This option is"
                +" mandatory when the databaseConfigType is RACONENODE>"},
        {"application.commandline.cmdhelp.policyManaged","<Policy managed database, default option is Admin managed database>"},
        {"application.commandline.cmdhelp.adminManaged","<Admin managed database, this is default option>"},
        {"application.commandline.cmdhelp.createServerPool","<Create a new server pool, which will be used by the database>"},
        {"application.commandline.cmdhelp.forceServerPoolCreation","<To create server pool by force when adequate free servers are not available. This may"
                + " affect the database which is already in running mode>"},
        {"application.commandline.cmdhelp.serverPoolName","<Specify the single server pool name in case of create server pool or comma separated list"
                +" in case of existing server pools>"},
        {"application.commandline.cmdhelp.cardinality","<Specify the cardinality of the new server pool that is to be created, default is the number of qualified nodes>"},
        {"application.commandline.cmdhelp.runCVUChecks","<Specify \"true\" in order to run Cluster Verification Utility checks"
                +" periodically for RAC databases.>"},
        {"application.commandline.cmdhelp.pdbAdminPassword","<PDB Administrator user Password, required only while creating new PDB>"},
        {"application.commandline.cmdhelp.emExpressPort","<EM database express port number. Generally used during createDatabase>"},
        {"application.commandline.cmdhelp.nodelist","<Node names separated by comma for the database>"},
        {"application.commandline.cmdhelp.nodeName","<Node name of the new instance that has to be added or existing instance that has to be removed>"},
        {"application.commandline.cmdhelp.sourceDB","<Database unique name for RAC database or SID for Single Instance database>"},
        {"application.commandline.cmdhelp.forceArchiveLogDeletion","<To delete archive logs of a database>"},
        {"application.commandline.cmdhelp.forceDeleteDataBackupSetAndDataCopy","<To delete data backupset and data copy of a database>"},
        {"application.commandline.cmdhelp.instanceName","<Name of an Instance to add or delete>"},
        {"application.commandline.cmdhelp.sysDBAUserName","<User name  with SYSDBA privileges>"},
        {"application.commandline.cmdhelp.sysDBAPassword","<Password for sysDBAUserName user name>"},
        {"application.commandline.cmdhelp.srcDBSYSDBAUserName","<User name  with SYSDBA privileges of source db>"},
        {"application.commandline.cmdhelp.srcDBSYSDBAUserPassword","<Password for srcDBSYSUserName user of source db>"},
        {"application.commandline.cmdhelp.updateDirService","<true | false>"},
        {"application.commandline.cmdhelp.pdbArchiveFile","<Absolute file path and name for PDB Archive file. Optional field during CreatePluggableDatabase/UnplugDatabase>"},
        {"application.commandline.cmdhelp.pdbBackUpfile","<Absolute file path and name for PDB backup file, required when archive type is RMAN"
                + " (specify comma separated paths if there are multiple backups when creating PDB).>"},
        {"application.commandline.cmdhelp.pdbMetadataFile","<Absolute file path and name for PDB metadata file, required when archive type is RMAN or NONE. Optional field during CreatePluggableDatabase/UnplugDatabase>"},
        {"application.commandline.cmdhelp.workArea","<Specify a location which can be used to unzip PDB archive files (required when createPDBFrom is FILEARCHIVE)>"},
        {"application.commandline.cmdhelp.archiveType","<TAR | RMAN | NONE> Optional field during UnplugDatabase."},
        {"application.commandline.cmdhelp.unregisterWithDirService","<true | false>"},
        {"application.commandline.cmdhelp.regenerateDBPassword","<true | false>"},
        {"application.commandline.cmdhelp.addDBOption","<Specify any of the following DB Options as a comma separated list: JSERVER | ORACLE_TEXT | IMEDIA | CWMLITE | SPATIAL | OMS | APEX | DV>"},
        {"application.commandline.cmdhelp.scriptDest","<Destination for all the scriptfiles>"},
        {"application.commandline.cmdhelp.maintainFileLocations","<true | false>"},
        {"application.commandline.cmdhelp.connectionString","<EZCONNECT string to connect to remote database for example \"host:port/servicename\">"},
        {"application.commandline.cmdhelp.sourceSID","<Database unique name for RAC database and SID for Single Instance database>"},
        {"application.commandline.cmdhelp.maxBackupSetSizeInMB","<Maximum backup set size in MB>"},
        {"application.commandline.cmdhelp.rmanParallelism","<Parallelism value>"},
        {"application.commandline.cmdhelp.dataFileBackup","<true | false> When \"false\" is passed create clone template without data file backup. Default value is true."},
        {"application.commandline.cmdhelp.createAsClone","<true | false> Create PDB as clone. When \"true\" is passed a new PDB GUID is generated for the plugged PDB"},
        {"application.commandline.cmdhelp.createFromRemotePDB","<Create a pluggable database from Remote PDB clone operation.>"},
        {"application.commandline.cmdhelp.createPDBFrom","<DEFAULT | FILEARCHIVE | RMANBACKUP | USINGXML | PDB>"},
        {"application.commandline.cmdhelp.pdbAdminUserName","<PDB Administrator user name, required only while creating new PDB>"},
        {"application.commandline.cmdhelp.createNewPDBAdminUser","<Specify this argument if a new PDB Administrator user needs to be created after plugging in PDB from Archive or File Set>"},
        {"application.commandline.cmdhelp.sourceFileNameConvert","<This clause specifies how to locate files listed in PDB XML metadata file>"},
        {"application.commandline.cmdhelp.fileNameConvert","<This clause specifies how to generate names of files>"},
        {"application.commandline.cmdhelp.copyPDBFiles","<true | false>  Specify true if PDB datafiles need to be copied"},
        {"application.commandline.cmdhelp.pdbDatafileDestination","<PDB datafile area>"},
        {"application.commandline.cmdhelp.useMetaDataFileLocation","<true | false>  Specify true if datafile path defined in metadata file"
                + " within PDB archive file is to be used while extracting datafiles."},
        {"application.commandline.cmdhelp.lbacsysPassword","<LBACSYS user Password is required for configuring OLS with directory service>"},
        {"application.commandline.cmdhelp.createUserTableSpace","<true | false>  Specify true if a default user tablespace need to be created in new PDB."},
        {"application.commandline.cmdhelp.primaryDBConnectionString","<EZCONNECT string to connect to primary database for example \"host:port/servicename\">"},
        {"application.commandline.cmdhelp.sourceDBConnectionString","<EZCONNECT string to connect to Source database for example \"host:port/servicename\">"},
        {"application.commandline.cmdhelp.createAsStandby","<Option to create a standby database>"},
        {"application.commandline.cmdhelp.dbUniqueName","<db_unique_name for standby db>"},
        {"application.commandline.cmdhelp.createListener","<Create a new listener to register your database. Specify in format, LISTENER_NAME:PORT>"},
        {"application.commandline.cmdhelp.useOMF","<true | false> Specify true to use Oracle-Managed Files."},
        {"application.commandline.cmdhelp.dbOptions","<A comma separated list of name:value pairs with database options to enable/disable."+
                " For example JSERVER:true,DV:false>"},
        {"application.commandline.cmdhelp.pdbOptions","<A comma separated list of name:value pairs with database options to enable/disable."+
                " For example JSERVER:true,DV:false>"},
        {"application.commandline.cmdhelp.oracleHomeUserName","<Specify Oracle Home User Name>"},
        {"application.commandline.cmdhelp.oracleHomeUserPassword","<Specify Oracle Home User Password>"},
        {"application.commandline.cmdhelp.useWalletForDBCredentials","<true | false> Specify true to load database credentials from wallet"},
        {"application.commandline.cmdhelp.dbCredentialsWalletLocation","<Path of the directory containing the wallet files>"},
        {"application.commandline.cmdhelp.dbCredentialsWalletPassword","<Password to open wallet with auto login disabled>"},
        {"application.commandline.cmdhelp.memoryMgmtType","<AUTO|AUTO_SGA|CUSTOM_SGA>"},
        {"application.commandline.cmdhelp.ignorePrereqFailure"," - Ignore all prerequisites failures."},
		{"application.commandline.cmdhelp.promptForWalletPassword"," - Prompt for wallet password."},
        {"application.commandline.cmdhelp.useLocalUndoForPDBs","<true | false>  Specify false to disable local undo tablespace for PDBs."},
        {"application.commandline.cmdhelp.cleanupSourceDBFiles","<true | false> Specify true to clean up all source database files post db creation."},
        {"application.commandline.cmdhelp.configureOracleR","<Configure Oracle R in the database.>"},
        {"application.commandline.cmdhelp.oracleRUserName","<Specify user name for Oracle R configuration.>"},
        {"application.commandline.cmdhelp.oracleRUserPassword","<Specify password for Oracle R user.>"},
        {"application.commandline.cmdhelp.grantAdminPrivToRUser","<true | false> Specify true if admin privileges have to be granted to Oracle R user."},
        {"application.commandline.cmdhelp.compressBackup","<true | false> Specify true to compress the backup."},
        {"application.commandline.cmdhelp.oracleRConfigTablespace","<Specify the tablespace to be used for Oracle R configuration. For example SYSAUX>"},
        {"application.commandline.cmdhelp.moveDatabaseFiles","<Move database files from one storage location to other. For example ASM to FS, FS to ASM>"},
    };

    /**
     * ListResourceBundle calls this when the bundle first needs its contents, and then answers
     * getString, getObject and getKeys from the pairs it read. Adding a help entry therefore only
     * means adding a row to the table, with no change here.
     */
    @Override
    public Object[][] getContents() {
        // The shared static array is returned itself, not a copy, so every instance of this bundle
        // reads the same rows.
        return mesgKey;
    }
}
