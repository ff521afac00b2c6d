/*
 * Test helpers that drive the app against the local backend and control its network answers.
 * intercept adds, once, an interceptor to the OkHttp client that OkHttpUtils shares; it records
 * every URL the app asks and, for an address given to answerNext or holdNext, replaces the next
 * response with a JSON body or a failure, optionally parked until the test calls release. await
 * and release run the Robolectric main looper, since the app's callbacks are posted there and
 * nothing else would run them. get, register and registerAndLogin reach the backend over plain
 * HTTP to set up accounts and data.
 */
package com.brisara.newcar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisara.newcar.act.LoginActivity;
import com.brisara.newcar.utils.UrlHelper;
import com.lzb.okhttp.OkHttpUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

/** Starts the backend stand-in, and runs the main looper while the app waits for its answers. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void startBackend() {
		BackendStub.start();
	}

	/** An answer the test gives in place of the stand-in's: held until released. */
	public static final class Held {
		final String body;
		/**
		 * gate opens when the test lets the answer go; done counts down once the interceptor stops
		 * waiting on gate, released in time or not.
		 */
		final CountDownLatch gate = new CountDownLatch(1), done = new CountDownLatch(1);

		Held(String body) {
			this.body = body;
		}

		/** Lets the answer go, then runs the main looper until the app has had it. */
		public void release() {
			gate.countDown();
			try {
				// done proves the request reached the interceptor; without it, idling could run
				// before any answer exists.
				assertTrue("the app did not ask", done.await(10, TimeUnit.SECONDS));
				// Gives the network thread time to parse the body and post its callback to the
				// main looper, which idle() then runs; a slower parse would be missed.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The interceptor runs on network threads and the test on its own, hence concurrent
	 * collections; intercepting is only touched inside the synchronized intercept.
	 */
	private static final List<String> sent = new CopyOnWriteArrayList<>();
	private static final Map<String, Held> answers = new ConcurrentHashMap<>();
	private static boolean intercepting;

	/** The addresses, with their queries, that the app asks from now on. */
	public static List<String> sent() {
		// Clears and hands back the same live list, which keeps filling as the app asks; a later
		// call empties it for earlier holders too.
		intercept();
		sent.clear();
		return sent;
	}

	/** The app's next request to that address gets this body, or a network failure for null. */
	public static void answerNext(String url, String body) {
		// Opening the gate at once lets the interceptor answer without waiting.
		holdNext(url, body).gate.countDown();
	}

	/** As answerNext, but the answer waits for the test's release(). */
	public static Held holdNext(String url, String body) {
		intercept();
		Held held = new Held(body);
		// One answer per address: a second call before the app asks replaces the first.
		answers.put(url, held);
		return held;
	}

	/** Asserts that the app asked that address since sent(), and that no address it asked carried a secret. */
	public static void assertAskedWithout(List<String> sent, String url, String... secrets) {
		// Matching by prefix lets an entry carry any query string.
		assertTrue(url + " not asked", sent.stream().anyMatch(u -> u.startsWith(url)));
		for (String u : sent) {
			for (String secret : secrets) {
				assertFalse(u, u.contains(secret));
			}
		}
	}

	private static synchronized void intercept() {
		// Only one interceptor is ever added, so each request is recorded once however often this
		// runs.
		if (intercepting) {
			return;
		}
		intercepting = true;
		OkHttpUtils.getClient().interceptors().add(chain -> {
			Request request = chain.request();
			String url = request.urlString();
			sent.add(url);
			// Answers are keyed by the address without its query, so url?userID=5 takes the answer
			// given for url; remove makes each answer serve one request only.
			Held held = answers.remove(url.contains("?") ? url.substring(0, url.indexOf('?')) : url);
			if (held == null) {
				// Any other request goes on to the real backend.
				return chain.proceed(request);
			}
			try {
				// If the test never releases, the wait gives up after ten seconds and the held
				// answer is given anyway.
				held.gate.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			} finally {
				// Counts down in every case, so release's wait ends even if this thread was
				// interrupted.
				held.done.countDown();
			}
			if (held.body == null) {
				// A null body becomes an IOException, which the app receives as a network failure.
				throw new IOException("no network (test)");
			}
			// A 200 answer carrying the body as UTF-8 JSON, made without touching the network.
			return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200)
					.body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), held.body)).build();
		});
	}

	/** Runs the main looper, its clock moving on, until the condition holds (ten seconds at most). */
	public static void await(Callable<Boolean> condition) {
		// The ten-second limit is wall time, while each round also moves the looper clock 100 ms
		// so posted delays fire.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				if (condition.call()) {
					return;
				}
				// The short real sleep lets network threads post their results before the next
				// round.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception thrown by the condition fails the test as an AssertionError.
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	/** Binds the adapter's first row (its image loaded, if it has one), then its second row into that view, as a list recycles rows. */
	public static View rebind(BaseAdapter adapter, int imageId) {
		ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		// Waiting for row 0's image first means its load has finished before row 1 is bound into
		// the same view.
		if (imageId != 0) {
			ImageView image = row.findViewById(imageId);
			await(() -> image.getDrawable() != null);
		}
		return adapter.getView(1, row, parent);
	}

	/** One GET to the stand-in, for a test's own set-up: name is a UrlHelper address. */
	public static String get(String url, String... keysAndValues) {
		StringBuilder query = new StringBuilder(url);
		try {
			// keysAndValues alternate name and value; only values are URL-encoded, so get(url,
			// "a", "x y") asks url?a=x+y, and an odd count throws, failing the test.
			for (int i = 0; i < keysAndValues.length; i += 2) {
				query.append(i == 0 ? '?' : '&').append(keysAndValues[i]).append('=')
						.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
			}
			// An HTTP error status makes openStream throw, which fails the test.
			try (InputStream in = new URL(query.toString()).openStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a new account at the stand-in, with the code from its SMS outbox. */
	public static void register(String phone, String password) {
		get(UrlHelper.GET_YANCHENGMA, "userSign", phone);
		get(UrlHelper.USER_REGIST, "userSign", phone, "vcode", BackendStub.lastCode(phone),
				"password", password, "equipment", "test");
	}

	/** Registers the account and logs in through the app's login screen. */
	public static void registerAndLogin(String phone, String password) {
		register(phone, password);
		// Clearing the login bean first means the wait below can only end through this login.
		MyApplication.userLoginInfoBean = null;
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.tv_login).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MyApplication.userLoginInfoBean != null;
			}
		});
	}
}
