/* Backend replacement: the addresses of college. See BackendServer. */
package backend;

final class CollegeRoutes {
    private CollegeRoutes() {
    }

    static void register(BackendServer server) {
    }
}
