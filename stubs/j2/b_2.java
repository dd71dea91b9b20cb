// Stand-in for Play services' SmsRetrieverClient: starts the retriever on the client its API builds.
package j2;

import android.content.Context;

import app.smsretriever.SmsRetrieverClient;

public class b_2 extends SmsRetrieverClient {
    public b_2(Context context) {
        super(context);
    }

    @Override
    public u2.i_2<Void> startSmsRetriever() {
        return ((i_2) buildClient()).startSmsRetriever();
    }
}
