// Stand-in for the setup framework's flow route (outside code, not part of this product).
package oracle.install.commons.flow;

/**
 * The way out of a flow state, by name.
 */
public class Route {
    public static final Route SUCCESS = new Route("success");

    private String name;

    public Route(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
