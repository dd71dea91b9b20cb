// Stand-in for AndroidX collection's ArrayMap: a map that keeps its keys in insertion order.
package o;

import java.util.LinkedHashMap;

public class a_2<K, V> extends LinkedHashMap<K, V> {
}
