// Stand-in for the clusterware's database type (outside code, not part of this product).
package oracle.cluster.database;

/**
 * The kind of a cluster database resource.
 */
public enum DatabaseType {
    RACOneNode
}
