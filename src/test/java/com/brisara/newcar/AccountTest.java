/*
 * Robolectric tests for the account screens, run against the backend that TestSupport starts once
 * per class. A test logs out by clearing the static MyApplication.userLoginInfoBean, or logs in
 * through TestSupport.registerAndLogin. It then drives screens by typing into fields and clicking
 * views. Results are read from toasts, which are polled with TestSupport.await because the replies
 * are asynchronous, and also from SharedPreferences and from the intents that clicks start. Each
 * test registers its own phone number, so accounts on the shared backend do not collide.
 */
package com.brisara.newcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisara.newcar.act.AddressListActivity;
import com.brisara.newcar.act.ChongZhiActivity;
import com.brisara.newcar.act.CzOrderListActivity;
import com.brisara.newcar.act.LoginActivity;
import com.brisara.newcar.act.MainActivity;
import com.brisara.newcar.act.OrderListActivity;
import com.brisara.newcar.act.PassSetActivity;
import com.brisara.newcar.act.ReNameActivity;
import com.brisara.newcar.act.RegistActivity;
import com.brisara.newcar.act.SetActivity;
import com.brisara.newcar.act.UserInfoActivity;
import com.brisara.newcar.utils.SharedPreferencesUtil;
import com.brisara.newcar.utils.UrlHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static final String PASSWORD = "secret7";

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferencesUtil prefs() {
		return SharedPreferencesUtil.GetSharedPreferences(app());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void awaitToast(String text) {
		TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Clears the record of started activities first, so the returned intent is the one this click
	 * started and not a leftover. The result is null when the click starts nothing, which makes
	 * assertOpens fail with a NullPointerException.
	 */
	private static Intent open(View view) {
		shadowOf(app()).clearNextStartedActivities();
		view.performClick();
		return shadowOf(app()).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, View view) {
		assertEquals(screen.getName(), open(view).getComponent().getClassName());
	}

	/**
	 * setup() runs the activity through create, start and resume, so its views are usable on
	 * return.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The tab tap only takes effect once the main looper runs its queued work, hence the idle
	 * before the controller is returned.
	 */
	private static ActivityController<MainActivity> mineTab() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.rb_mine).performClick();
		ShadowLooper.idleMainLooper();
		return main;
	}

	@Test
	public void registersWithTheCodeTheStandInTexts() {
		String phone = "13900050001";
		MyApplication.userLoginInfoBean = null;
		// Captured before any tap, so the final check covers the requests made by this flow.
		List<String> sent = TestSupport.sent();
		Intent intent = open(mineTab().get().findViewById(R.id.tv_home_regist));
		RegistActivity regist = start(RegistActivity.class, intent);
		type(regist, R.id.et_login_phone, phone);
		TextView codeButton = regist.findViewById(R.id.tv_yanzhengma);
		codeButton.performClick();
		awaitToast("验证码已经发送到手机");
		// After the code is sent, the button is disabled and counts down in its own text, which
		// the await below waits for.
		assertFalse(codeButton.isEnabled());
		TestSupport.await(() -> codeButton.getText().toString().startsWith("剩余("));

		String code = BackendStub.lastCode(phone);
		// Picks whichever of two fixed codes differs from the real one, so the first attempt is
		// surely wrong: a real 111111 gives 222222, and any other code gives 111111.
		type(regist, R.id.et_login_yanzhengma, code.equals("111111") ? "222222" : "111111");
		type(regist, R.id.et_login_password, PASSWORD);
		type(regist, R.id.et_login_passagain, PASSWORD);
		regist.findViewById(R.id.tv_send).performClick();
		awaitToast("验证码错误！");
		assertFalse(regist.isFinishing());

		type(regist, R.id.et_login_yanzhengma, code);
		regist.findViewById(R.id.tv_send).performClick();
		awaitToast("注册成功！");
		assertTrue(regist.isFinishing());
		// The requests recorded since sent was captured are checked with assertAskedWithout for
		// the register URL and the plain password.
		TestSupport.assertAskedWithout(sent, UrlHelper.USER_REGIST, PASSWORD);
	}

	@Test
	public void logsInAndARestartRestoresTheLogin() {
		String phone = "13900050002";
		MyApplication.userLoginInfoBean = null;
		TestSupport.register(phone, PASSWORD);
		List<String> sent = TestSupport.sent();
		LoginActivity login = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
		type(login, R.id.et_login_phone, phone);
		// A password one character off gets the wrong-password toast and leaves is_logined unset.
		type(login, R.id.et_login_password, PASSWORD + "x");
		login.findViewById(R.id.tv_login).performClick();
		awaitToast("密码错误！");
		assertFalse(prefs().getBoolean("is_logined", false));

		type(login, R.id.et_login_password, PASSWORD);
		// An empty reply to the next login makes that attempt fail, and the loading dialog must be
		// dismissed on failure too.
		TestSupport.answerNext(UrlHelper.USER_LOGIN, "");
		login.findViewById(R.id.tv_login).performClick();
		awaitToast("登录失败！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The next reply is the backend's own, so this third try succeeds.
		login.findViewById(R.id.tv_login).performClick();
		awaitToast("登录成功！");
		assertTrue(login.isFinishing());
		assertTrue(prefs().getBoolean("is_logined", false));
		TestSupport.assertAskedWithout(sent, UrlHelper.USER_LOGIN, PASSWORD);
		// The password is not kept in preferences; only the user id is, and it must match the
		// logged-in bean.
		assertNull(prefs().getString("pwd", null));
		String userId = MyApplication.userLoginInfoBean.getU_id();
		assertEquals(userId, prefs().getString("u_id", null));

		// Simulates a process restart: the static bean is cleared, and a new MyApplication
		// attached to the same base context must rebuild it from the stored login in onCreate.
		MyApplication.userLoginInfoBean = null;
		MyApplication restarted = new MyApplication();
		shadowOf(restarted).callAttach(app().getBaseContext());
		restarted.onCreate();
		assertEquals(userId, MyApplication.userLoginInfoBean.getU_id());
	}

	@Test
	public void mineTabShowsTheAccountAndOpensItsEntries() {
		MyApplication.userLoginInfoBean = null;
		ActivityController<MainActivity> main = mineTab();
		MainActivity mine = main.get();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_unlogin).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.ll_login).getVisibility());
		assertOpens(LoginActivity.class, mine.findViewById(R.id.tv_login));
		assertOpens(LoginActivity.class, mine.findViewById(R.id.ll_user_info));

		TestSupport.registerAndLogin("13900050003", PASSWORD);
		// pause and resume make the tab read the login state again, as returning to it would.
		main.pause().resume();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_login).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.ll_unlogin).getVisibility());
		// The expected name ends in the last four digits of the phone registered just above, and
		// 2000 is the balance a fresh account shows.
		assertEquals("车友0003", text(mine, R.id.tv_name_user));
		assertEquals("2000", text(mine, R.id.tv_zuanshi));
		ImageView head = mine.findViewById(R.id.img_head);
		// The head image arrives asynchronously, so the wait is for a bitmap 70 px wide.
		TestSupport.await(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 70);
		assertOpens(ReNameActivity.class, mine.findViewById(R.id.tv_xiugai));
		assertOpens(ChongZhiActivity.class, mine.findViewById(R.id.tv_chongzhi));
		assertOpens(CzOrderListActivity.class, mine.findViewById(R.id.ll_chongzhi));
		assertOpens(OrderListActivity.class, mine.findViewById(R.id.ll_dingdan));
		assertOpens(UserInfoActivity.class, mine.findViewById(R.id.ll_user_info));
		assertOpens(SetActivity.class, mine.findViewById(R.id.ll_more));
	}

	@Test
	public void mineTabLeftBeforeItsRefreshFailsStaysQuiet() {
		TestSupport.registerAndLogin("13900050008", PASSWORD);
		// Holds the next user-information reply, a null that makes the refresh fail, until release
		// is called.
		TestSupport.Held refresh = TestSupport.holdNext(UrlHelper.USER_INFORMATION, null);
		MainActivity main = mineTab().get();
		main.findViewById(R.id.rb_hot).performClick();
		ShadowLooper.idleMainLooper();
		// Drops the toasts shown so far, so the null check below sees only what the failed refresh
		// produces after the user has switched to the hot tab.
		ShadowToast.reset();
		refresh.release();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void renameShowsOnTheMineTabAfterItsRefresh() {
		TestSupport.registerAndLogin("13900050004", PASSWORD);
		ActivityController<MainActivity> main = mineTab();
		MainActivity mine = main.get();
		TestSupport.await(() -> "车友0004".equals(text(mine, R.id.tv_name_user)));

		ReNameActivity rename = start(ReNameActivity.class, open(mine.findViewById(R.id.tv_xiugai)));
		// The main screen is paused while the rename screen is in front and resumed afterwards,
		// which is when the tab refreshes and shows the new name.
		main.pause();
		type(rename, R.id.et_nike_name, "老司机");
		rename.findViewById(R.id.tv_send_name).performClick();
		awaitToast("修改成功！");

		main.resume();
		TestSupport.await(() -> "老司机".equals(text(mine, R.id.tv_name_user)));
		assertEquals("老司机", MyApplication.userLoginInfoBean.getNickName());
	}

	@Test
	public void personalInfoOpensAddressesAndThePayPassword() {
		TestSupport.registerAndLogin("13900050005", PASSWORD);
		UserInfoActivity info = start(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class));
		// A fresh account has no pay password, so the entry offers to set one.
		assertEquals("设置支付密码", text(info, R.id.tv_pass_zf));
		assertOpens(AddressListActivity.class, info.findViewById(R.id.ll_address_data));
		assertOpens(PassSetActivity.class, info.findViewById(R.id.ll_address_pass));
	}

	@Test
	public void setsThePayPasswordButNotTheLoginPassword() {
		// The login password equals the first pay password tried, so that attempt is refused and
		// pay_password stays "0".
		TestSupport.registerAndLogin("13900050006", "135790");
		List<String> sent = TestSupport.sent();
		PassSetActivity pass = start(PassSetActivity.class, new Intent(app(), PassSetActivity.class));
		assertEquals("设置支付密码", text(pass, R.id.tv_top));
		type(pass, R.id.et_pass_zf, "135790");
		type(pass, R.id.et_pass_again, "135790");
		type(pass, R.id.et_pass_login, "135790");
		pass.findViewById(R.id.tv_send_passzf).performClick();
		awaitToast("支付密码不能与登录密码相同！");
		assertEquals("0", prefs().getString("pay_password", null));

		type(pass, R.id.et_pass_zf, "246802");
		type(pass, R.id.et_pass_again, "246802");
		pass.findViewById(R.id.tv_send_passzf).performClick();
		awaitToast("设置成功！");
		// pay_password turns "1" on success, and the info screen then offers a reset instead.
		assertEquals("1", prefs().getString("pay_password", null));
		TestSupport.assertAskedWithout(sent, UrlHelper.USER_PAYPASS_SET, "246802", "135790");
		UserInfoActivity info = start(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class));
		assertEquals("重置支付密码", text(info, R.id.tv_pass_zf));
	}

	@Test
	public void settingsCleanTheCacheAndLogOutThroughTheConfirm() throws IOException {
		TestSupport.registerAndLogin("13900050007", PASSWORD);
		File junk = new File(app().getCacheDir(), "junk");
		try (FileOutputStream out = new FileOutputStream(junk)) {
			out.write(new byte[2048]);
		}
		SetActivity set = start(SetActivity.class, new Intent(app(), SetActivity.class));
		// 2048 bytes in the cache directory show as 2048 / 1024 = 2.00 KB, with two decimals.
		assertEquals("2.00KB", text(set, R.id.tv_huancun));
		set.findViewById(R.id.ll_clean).performClick();
		assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());
		assertEquals("0B", text(set, R.id.tv_huancun));
		assertFalse(junk.exists());

		assertEquals("退出登录", text(set, R.id.tv_login_state));
		set.findViewById(R.id.ll_login_state).performClick();
		PopupWindow confirm = shadowOf(app()).getLatestPopupWindow();
		assertTrue(confirm.isShowing());
		// tv_pop_call is the popup's confirm button. Confirming logs out by clearing is_logined,
		// the stored login and the static bean.
		confirm.getContentView().findViewById(R.id.tv_pop_call).performClick();
		assertFalse(confirm.isShowing());
		assertFalse(prefs().getBoolean("is_logined", true));
		assertNull(prefs().getString("login", null));
		assertNull(MyApplication.userLoginInfoBean);
		assertEquals("登录注册", text(set, R.id.tv_login_state));
		assertOpens(LoginActivity.class, set.findViewById(R.id.ll_login_state));
	}

	@Test
	public void hotlinePopupDialsTheNumber() {
		MyApplication.userLoginInfoBean = null;
		MainActivity mine = mineTab().get();
		mine.findViewById(R.id.tv_kefu).performClick();
		PopupWindow hotline = shadowOf(app()).getLatestPopupWindow();
		View content = hotline.getContentView();
		assertEquals("客服热线  400-000-0000", ((TextView) content.findViewById(R.id.tv_pop_content)).getText().toString());
		Intent dial = open(content.findViewById(R.id.tv_pop_call));
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The tel: number is the shown hotline without its dashes, and ACTION_DIAL only fills the
		// dialler rather than placing the call.
		assertEquals("tel:4000000000", dial.getDataString());
	}
}
