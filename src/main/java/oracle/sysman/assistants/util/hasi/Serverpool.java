package oracle.sysman.assistants.util.hasi;

/**
 * A server pool to create for a policy-managed database.
 */
public class Serverpool {

    private final String name;
    private final int cardinality;
    /**
     * The constructor does not set this, so a pool has type 0 until setType is called.
     */
    private int type;

    /**
     * @param name the server pool name
     * @param cardinality the number of servers in the pool
     */
    public Serverpool(String name, int cardinality) {
        this.name = name;
        this.cardinality = cardinality;
    }

    public String getName() {
        return name;
    }

    public int getCardinality() {
        return cardinality;
    }

    /**
     * @return the pool type code (the mappers set 3 for a parallel query pool)
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
