// Stand-in for Play services' Result: anything a call answers with carries a status.
package w1;

import com.google.android.gms.common.api.Status;

public interface m_2 {
    Status getStatus();
}
