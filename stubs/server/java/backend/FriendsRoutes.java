/* Backend replacement: the addresses of friends and people's pages. See BackendServer. */
package backend;

final class FriendsRoutes {
    private FriendsRoutes() {
    }

    static void register(BackendServer server) {
    }
}
