package com.brisara.newcar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.brisara.newcar.act.LoginActivity;
import com.brisara.newcar.utils.UrlHelper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import backend.BackendStub;

/** Starts the backend stand-in, and runs the main looper while the app waits for its answers. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void startBackend() {
		BackendStub.start();
	}

	/** Runs the main looper, its clock moving on, until the condition holds (ten seconds at most). */
	public static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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

	/** One GET to the stand-in, for a test's own set-up: name is a UrlHelper address. */
	public static String get(String url, String... keysAndValues) {
		StringBuilder query = new StringBuilder(url);
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				query.append(i == 0 ? '?' : '&').append(keysAndValues[i]).append('=')
						.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
			}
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
