/*
 * Under Robolectric, the client SmsRetrieverClientFactory builds from the application returns from
 * startSmsRetriever a task that has already succeeded.
 */
package app.smsretriever;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsRetrieverTest {
    @Test
    public void startingTheRetrieverGivesACompletedTask() {
        assertTrue(SmsRetrieverClientFactory.create(RuntimeEnvironment.getApplication()).startSmsRetriever().isSuccessful());
    }
}
