// Stand-in for Play services' auth endpoint, that a sign-in client is attached to.
package s2;

public interface f_2 {
}
