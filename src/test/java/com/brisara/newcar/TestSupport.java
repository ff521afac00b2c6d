package com.brisara.newcar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import backend.BackendStub;

/** Starts the backend stand-in and runs the main looper while the app waits for its answers. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void startBackend() {
		BackendStub.start();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}
}
