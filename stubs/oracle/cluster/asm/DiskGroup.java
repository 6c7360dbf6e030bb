// Stand-in for the clusterware's ASM disk group (outside code, not part of this product).
package oracle.cluster.asm;

/**
 * An ASM disk group of the cluster, by name.
 */
public class DiskGroup {
    private String name;

    public DiskGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
