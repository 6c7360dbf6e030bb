-- Stand-in for the database home's script execemx.sql (outside program), which readies EM Express:
-- it lets the listener take local connections to the database's web server.
exec dbms_xdb_config.setListenerLocalAccess(true);
