/* Backend replacement: the addresses of mine: personal data, feedback, play record, update. See BackendServer. */
package backend;

final class MineRoutes {
    private MineRoutes() {
    }

    static void register(BackendServer server) {
    }
}
