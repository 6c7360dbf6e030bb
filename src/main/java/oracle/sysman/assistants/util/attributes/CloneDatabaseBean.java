package oracle.sysman.assistants.util.attributes;

import java.util.Vector;

import oracle.sysman.assistants.util.storage.CloneDataFileAttributes;

/**
 * Datafiles of a database created from a clone template.
 */
public class CloneDatabaseBean {

    /** Transportable datafiles to plug into the new database. */
    public Vector<CloneDataFileAttributes> m_transportableDatafiles =
            new Vector<CloneDataFileAttributes>();
}
