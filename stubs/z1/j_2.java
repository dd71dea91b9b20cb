// Stand-in for Play services' account response that an authorized client receives.
package z1;

public final class j_2 {
}
