-- Stand-in for the database home's script catclust.sql (outside program), which loads the RAC
-- option's views: it marks the RAC component valid in the database's registry.
execute dbms_registry.valid('RAC');
