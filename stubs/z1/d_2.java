// Stand-in for Play services' ClientSettings: the scopes a client asks for.
package z1;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class d_2 {
    private final Set<Scope> scopes;

    public d_2(Set<Scope> scopes) {
        this.scopes = scopes;
    }

    public Set<Scope> d() {
        return scopes;
    }
}
