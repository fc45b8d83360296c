/* Backend replacement: the addresses of friends' circle. See BackendServer. */
package backend;

final class CircleRoutes {
    private CircleRoutes() {
    }

    static void register(BackendServer server) {
    }
}
