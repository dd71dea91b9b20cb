// Stand-in for Play services' sign-in listener: told when a sign-in a client started has ended.
package x1;

public interface l_2 {
    void a();
}
