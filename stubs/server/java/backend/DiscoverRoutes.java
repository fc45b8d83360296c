/* Backend replacement: the addresses of discover: games and voting. See BackendServer. */
package backend;

final class DiscoverRoutes {
    private DiscoverRoutes() {
    }

    static void register(BackendServer server) {
    }
}
