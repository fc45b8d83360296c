/* Backend replacement: the addresses of home and courses. See BackendServer. */
package backend;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(BackendServer server) {
    }
}
