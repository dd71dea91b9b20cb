// Stand-in for Play services' GoogleSignInOptions: the scopes a sign-in asks for and its log
// session id, built by Builder.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public final class GoogleSignInOptions implements Api.ApiOptions, Parcelable {
    public static final Parcelable.Creator<GoogleSignInOptions> CREATOR = new Parcelable.Creator<GoogleSignInOptions>() {
        @Override
        public GoogleSignInOptions createFromParcel(Parcel parcel) {
            List<Scope> scopes = new ArrayList<>();
            for (String uri : parcel.createStringArrayList()) {
                scopes.add(new Scope(uri));
            }
            return new GoogleSignInOptions(scopes, parcel.readString());
        }

        @Override
        public GoogleSignInOptions[] newArray(int size) {
            return new GoogleSignInOptions[size];
        }
    };
    private final List<Scope> scopes;
    private final String logSessionId;

    private GoogleSignInOptions(List<Scope> scopes, String logSessionId) {
        this.scopes = scopes;
        this.logSessionId = logSessionId;
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the scope URIs and then the log session id are written, whereas Play services'
        // options also parcel a version, account, flags and other fields, so the two parcel
        // layouts do not match.
        List<String> uris = new ArrayList<>();
        for (Scope scope : scopes) {
            uris.add(scope.getScopeUri());
        }
        parcel.writeStringList(uris);
        parcel.writeString(logSessionId);
    }

    public static final class Builder {
        private final List<Scope> scopes = new ArrayList<>();
        private String logSessionId;

        public Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
            logSessionId = options.logSessionId;
        }

        public Builder requestScopes(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder setLogSessionId(String logSessionId) {
            this.logSessionId = logSessionId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new ArrayList<>(scopes), logSessionId);
        }
    }
}
