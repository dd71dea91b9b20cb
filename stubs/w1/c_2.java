// Stand-in for Play services' availability failure: carries the connection result of every API.
package w1;

import java.util.Map;

public class c_2 extends Exception {
    private final Map<?, v1.b_2> results;

    public c_2(Map<?, v1.b_2> results) {
        this.results = results;
    }

    public Map<?, v1.b_2> getResults() {
        return results;
    }
}
