/*
 * Holds the latch that the parts of one composed request share.
 */
package com.tuya.sdk.home.model.compose;

import java.util.concurrent.CountDownLatch;

/**
 * A part of a composed home request. Each part counts the shared latch down once its answer,
 * success or failure, is in.
 */
public abstract class BasePartRequest {

    private volatile CountDownLatch mCountdownLatch;

    public void setCountdownLatch(CountDownLatch countdownLatch) {
        mCountdownLatch = countdownLatch;
    }

    protected void countDown() {
        // The latch is read once into a local, so the check and the call use the same latch. With
        // none set, countDown does nothing.
        CountDownLatch latch = mCountdownLatch;
        if (latch != null) {
            latch.countDown();
        }
    }
}
