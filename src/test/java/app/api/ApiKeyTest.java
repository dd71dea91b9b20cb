/*
 * Checks three app.api types. ApiKey must treat keys with the same Api, options and tag as equal.
 * ConnectionResultAggregator must start with every key pending and complete its task only once
 * each key has reported. It should succeed with a message map when all keys succeed, or fail with
 * an AvailabilityException holding every ConnectionResult when any key fails.
 * StatusExceptionMapper must turn a Status into an exception message. The two keys are built from
 * named Api objects with no builder: one with tag "main", one with a null tag.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiKeyTest {
    private final Api<Api.ApiOptions.NoOptions> sms = new Api<>("SmsRetriever.API", null, null);
    private final Api<Api.ApiOptions.NoOptions> other = new Api<>("Other.API", null, null);
    private final ApiKey<Api.ApiOptions.NoOptions> smsKey = ApiKey.create(sms, Api.ApiOptions.NO_OPTIONS, "main");
    private final ApiKey<Api.ApiOptions.NoOptions> otherKey = ApiKey.create(other, Api.ApiOptions.NO_OPTIONS, null);

    @Test
    public void keysAreEqualWhenApiOptionsAndTagAre() {
        assertEquals("SmsRetriever.API", smsKey.getApiName());
        // A separately created key with the same Api, options and tag is equal and has the same
        // hash, so keys can be used in maps and sets.
        assertEquals(ApiKey.create(sms, Api.ApiOptions.NO_OPTIONS, "main"), smsKey);
        assertEquals(ApiKey.create(sms, Api.ApiOptions.NO_OPTIONS, "main").hashCode(), smsKey.hashCode());
        // A null tag on both sides still compares equal.
        assertEquals(ApiKey.create(other, Api.ApiOptions.NO_OPTIONS, null), otherKey);
        assertNotEquals(ApiKey.create(sms, Api.ApiOptions.NO_OPTIONS, "second"), smsKey);
        // Null options differ from NO_OPTIONS, and another Api with the same tag differs too.
        assertNotEquals(ApiKey.create(sms, null, "main"), smsKey);
        assertNotEquals(ApiKey.create(other, Api.ApiOptions.NO_OPTIONS, "main"), smsKey);
        assertFalse(smsKey.equals(null));
        assertFalse(smsKey.equals("main"));
    }

    @Test
    public void aggregatorCompletesWithTheMessagesWhenAllSucceed() {
        ConnectionResultAggregator aggregator = new ConnectionResultAggregator(List.of(smsKey, otherKey));
        assertEquals(Set.of(smsKey, otherKey), aggregator.getPendingKeys());
        // ConnectionResult(0) counts as success here; after one of two keys has reported, the task
        // is still open.
        aggregator.recordResult(smsKey, new ConnectionResult(0), "sms connected");
        assertFalse(aggregator.getTask().isComplete());
        aggregator.recordResult(otherKey, new ConnectionResult(0), null);
        Task<Map<ApiKey<?>, String>> task = aggregator.getTask();
        assertTrue(task.isSuccessful());
        assertEquals("sms connected", task.getResult().get(smsKey));
        // A null message still leaves its key in the result map.
        assertTrue(task.getResult().containsKey(otherKey));
    }

    @Test
    public void aggregatorFailsWithEveryResultWhenOneFails() {
        ConnectionResultAggregator aggregator = new ConnectionResultAggregator(List.of(smsKey, otherKey));
        ConnectionResult failed = new ConnectionResult(4);
        ConnectionResult connected = new ConnectionResult(0);
        aggregator.recordResult(smsKey, failed, "sign in required");
        // The failure does not complete the task early: it waits for otherKey, and the exception
        // then holds both results, the successful one too, as the same objects.
        aggregator.recordResult(otherKey, connected, null);
        Task<Map<ApiKey<?>, String>> task = aggregator.getTask();
        assertTrue(task.isComplete());
        assertFalse(task.isSuccessful());
        Map<?, ConnectionResult> results = ((AvailabilityException) task.getException()).getResults();
        assertSame(failed, results.get(smsKey));
        assertSame(connected, results.get(otherKey));
    }

    @Test
    public void statusBecomesAnExceptionNamingIt() {
        // The message is the status code, a colon and a space, then the status message; with no
        // message it is the code alone.
        assertEquals("4: Sign in required", new StatusExceptionMapper().getException(new Status(4, "Sign in required")).getMessage());
        assertEquals("8", new StatusExceptionMapper().getException(new Status(8)).getMessage());
    }
}
