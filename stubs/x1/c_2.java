// Stand-in for Play services' connection callbacks type: the project's ConnectionCallbacks.
package x1;

public interface c_2 extends app.api.ConnectionCallbacks {
}
