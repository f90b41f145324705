/*
 * Base for scheduled work: subclasses put the work in call() and say through shouldRepeat()
 * whether a failed run may be swallowed.
 */
package com.app.analytics.events;

import java.util.concurrent.Callable;

/**
 * A task the schedulers run. A repeating task keeps its schedule when one run fails, since an
 * exception escaping run() would cancel a fixed-rate schedule.
 */
abstract class BackgroundTask implements Runnable, Callable<Object> {

    protected abstract boolean shouldRepeat();

    @Override
    public abstract Object call();

    @Override
    public void run() {
        try {
            call();
        } catch (RuntimeException e) {
            Logger.logErrorWithThrowable("Background task failed", e);
            if (!shouldRepeat()) {
                throw e;
            }
        }
    }
}
