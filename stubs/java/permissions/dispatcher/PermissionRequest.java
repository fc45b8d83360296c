// Replacement for PermissionsDispatcher's PermissionRequest: what a rationale continues with.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
