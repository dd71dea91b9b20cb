package auth.result;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

/**
 * Orders scopes by comparing their getScopeUri() values. Any element that is not a Scope makes the
 * cast throw ClassCastException.
 */
public final class ScopeComparator implements Comparator {

    public static final ScopeComparator INSTANCE = new ScopeComparator();

    private ScopeComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Scope scope = (Scope) obj;
        Scope scope2 = (Scope) obj2;
        return scope.getScopeUri().compareTo(scope2.getScopeUri());
    }
}
