/*
 * Mutable holder of one pool's name, size limit, server category and pool kind. Fields start as
 * null or 0, and the setters store values without checks.
 */
package oracle.assistants.common.bean;

import oracle.assistants.common.bean.enums.ServerPoolCategoryType;
import oracle.assistants.common.bean.enums.ServerPoolType;

/**
 * One server pool of a policy managed database.
 */
public class ServerPoolSettings {
    private String name;
    private int cardinality;
    private ServerPoolCategoryType category;
    private ServerPoolType type;

    public ServerPoolSettings() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Maximum number of servers in the pool.
     */
    public int getCardinality() {
        return cardinality;
    }

    /**
     * Stores any int unchanged, including zero or negative values.
     */
    public void setCardinality(int cardinality) {
        this.cardinality = cardinality;
    }

    public ServerPoolCategoryType getCategory() {
        return category;
    }

    /**
     * Null until set; otherwise HUB or LEAF.
     */
    public void setCategory(ServerPoolCategoryType category) {
        this.category = category;
    }

    public ServerPoolType getType() {
        return type;
    }

    /**
     * Null until set; otherwise NORMAL or PARALLEL_QUERY.
     */
    public void setType(ServerPoolType type) {
        this.type = type;
    }
}
