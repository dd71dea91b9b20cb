// Stand-in for Play services' availability failure: carries the connection result of every API.
package w1;

import com.google.android.gms.common.ConnectionResult;

import java.util.Map;

public class c_2 extends Exception {
    private final Map<?, ConnectionResult> results;

    public c_2(Map<?, ConnectionResult> results) {
        this.results = results;
    }

    public Map<?, ConnectionResult> getResults() {
        return results;
    }
}
