/*
 * Robolectric tests of the service screens reached from the main screen's find tab: booking,
 * trade-in and finance. Each screen is opened as a user would, by switching to the tab and
 * clicking its entry, and the Intent the main screen starts is checked before the screen is built
 * from it. Tests register and log in a new account first, because a logged-out booking entry leads
 * to the login screen. Toasts after a submit come from server answers and are awaited, while field
 * checks that fail before any request are asserted at once.
 */
package com.brisara.newcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brisara.newcar.act.JinRongActivity;
import com.brisara.newcar.act.LoginActivity;
import com.brisara.newcar.act.MainActivity;
import com.brisara.newcar.act.SellCarActivity;
import com.brisara.newcar.act.YuYueActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	private static final String PASSWORD = "secret7";

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void awaitToast(String text) {
		TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks the find tab's entry and answers the Intent of the screen it started. */
	private static Intent openFromFindTab(int entry) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.rb_find).performClick();
		// Runs work the tab switch posted to the main looper, so the entry clicked next is in
		// place.
		ShadowLooper.idleMainLooper();
		// Drops Intents started so far, so getNextStartedActivity gives the one from the entry
		// click.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(entry).performClick();
		// Null if the click started nothing, which makes a caller's getComponent throw.
		return shadowOf(main).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> screen, int entry) {
		Intent intent = openFromFindTab(entry);
		// Fails at once if the entry led elsewhere, such as to the login screen.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void bookingIsTakenOnceWhileItWaits() {
		// Logged out, the booking entry must open the login screen rather than the form.
		MyApplication.userLoginInfoBean = null;
		assertEquals(LoginActivity.class.getName(), openFromFindTab(R.id.tv_yuyue).getComponent().getClassName());

		TestSupport.registerAndLogin("13900060001", PASSWORD);
		YuYueActivity booking = start(YuYueActivity.class, R.id.tv_yuyue);
		type(booking, R.id.et_yy_name, "王先生");
		type(booking, R.id.et_yy_phone, "13900060001");
		type(booking, R.id.et_yy_text, "想看看新款SUV");
		booking.findViewById(R.id.tv_yy).performClick();
		awaitToast("提交成功！");

		// A second submit by the same account is expected to be refused while the first booking is
		// still open.
		booking.findViewById(R.id.tv_yy).performClick();
		awaitToast("已存在预约订单，请耐心等候！");
	}

	@Test
	public void bookingFormChecksItsFields() {
		TestSupport.registerAndLogin("13900060002", PASSWORD);
		YuYueActivity booking = start(YuYueActivity.class, R.id.tv_yuyue);
		type(booking, R.id.et_yy_name, "李女士");
		// A seven-digit phone fails the check before any request, so its toast is there without
		// awaiting.
		type(booking, R.id.et_yy_phone, "1390006");
		type(booking, R.id.et_yy_text, "贷款购车");
		assertEquals(View.VISIBLE, booking.findViewById(R.id.iv_clear01).getVisibility());
		booking.findViewById(R.id.tv_yy).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		// Clearing the name hides its clear button again; with a valid phone, the empty name is
		// what the next submit reports.
		booking.findViewById(R.id.iv_clear01).performClick();
		assertEquals("", ((EditText) booking.findViewById(R.id.et_yy_name)).getText().toString());
		assertEquals(View.GONE, booking.findViewById(R.id.iv_clear01).getVisibility());
		type(booking, R.id.et_yy_phone, "13900060002");
		booking.findViewById(R.id.tv_yy).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tradeInIsSent() {
		TestSupport.registerAndLogin("13900060003", PASSWORD);
		SellCarActivity tradeIn = start(SellCarActivity.class, R.id.tv_zhihuan);
		type(tradeIn, R.id.edit_name, "赵先生");
		type(tradeIn, R.id.edit_phone, "13900060003");
		type(tradeIn, R.id.edit_car, "2015款 朗逸");
		type(tradeIn, R.id.edit_zhihuan, "新款 途观L");
		type(tradeIn, R.id.edit_message, "周末到店");
		tradeIn.findViewById(R.id.btn_commit).performClick();
		awaitToast("提交成功！");
	}

	@Test
	public void financePageSizesItsBannerAndLeadsToBooking() {
		TestSupport.registerAndLogin("13900060004", PASSWORD);
		JinRongActivity finance = start(JinRongActivity.class, R.id.tv_jinrong);
		int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams banner = finance.findViewById(R.id.ll_huodong_banner).getLayoutParams();
		// The banner fills the screen width with height at the 750:1168 ratio in int arithmetic; a
		// 320 px wide display gives 320 * 1168 / 750 = 498 px, the fraction dropped, which is
		// taller than wide.
		assertEquals(width, banner.width);
		assertEquals(width * 1168 / 750, banner.height);
		assertTrue(banner.height > width);

		// Clears earlier Intents so the next one read is the booking button's.
		shadowOf(finance).clearNextStartedActivities();
		finance.findViewById(R.id.tv_jr_yuyue).performClick();
		assertEquals(YuYueActivity.class.getName(), shadowOf(finance).getNextStartedActivity().getComponent().getClassName());
	}
}
