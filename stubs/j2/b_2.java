// Stand-in for Play services' concrete SmsRetrieverClient: starts the retriever on the client its API
// builds.
package j2;

import android.content.Context;

import app.smsretriever.SmsRetrieverClient;

import com.google.android.gms.tasks.Task;

public class b_2 extends SmsRetrieverClient {
    public b_2(Context context) {
        super(context);
    }

    @Override
    public Task<Void> startSmsRetriever() {
        return ((i_2) buildClient()).startSmsRetriever();
    }
}
