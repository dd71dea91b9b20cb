/*
 * Creates a new concrete SmsRetrieverClient for the given Android context.
 */
package app.smsretriever;

import android.content.Context;

public final class SmsRetrieverClientFactory {

    public static SmsRetrieverClient create(Context context) {
        return new j2.b_2(context);
    }
}
