/*
 * Robolectric tests of the recharge screens against the backend that TestSupport starts once per
 * class. They cover the options grid loaded from the server, a tapped option that creates an order
 * and then fails to pay, and the order list with its empty view. Each test first logs a fresh
 * account in through TestSupport.registerAndLogin, or clears MyApplication.userLoginInfoBean to
 * act logged out. Server answers arrive on the main looper, so checks wait with TestSupport.await
 * instead of asserting at once.
 */
package com.brisara.newcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.act.ChongZhiActivity;
import com.brisara.newcar.act.CzOrderListActivity;
import com.brisara.newcar.entity.CzListBean;
import com.brisara.newcar.utils.UrlHelper;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	/**
	 * setup() takes the screen through create, start and resume before returning it, so its views
	 * and listeners exist.
	 */
	private static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/**
	 * Waits for all six options the backend serves; getView on a still-empty adapter would fail
	 * before any assertion.
	 */
	private static AdapterView<?> optionsOf(ChongZhiActivity activity) {
		final AdapterView<?> grid = activity.findViewById(R.id.gv);
		TestSupport.await(() -> grid.getAdapter().getCount() == 6);
		return grid;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Fires the grid's item click listener as a user tap would, with a freshly bound row as the
	 * clicked view and the position also passed as the id.
	 */
	private static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Reads the logged-in user's recharge orders straight from the backend over HTTP, not through
	 * the app; a null login bean makes getU_id throw.
	 */
	private static CzListBean records() {
		return JSON.parseObject(TestSupport.get(UrlHelper.USER_CHONGZHI_LIST,
				"userID", MyApplication.userLoginInfoBean.getU_id()), CzListBean.class);
	}

	@Test
	public void aTappedOptionMakesARechargeOrderAndAlipaysUnpaidAnswerShowsFailure() {
		TestSupport.registerAndLogin("13900100001", "abc123");
		ChongZhiActivity activity = start(ChongZhiActivity.class);
		AdapterView<?> grid = optionsOf(activity);
		View option = grid.getAdapter().getView(1, null, (ViewGroup) grid);
		assertEquals("300钻石", text(option, R.id.tv_name));
		assertEquals("¥30", text(option, R.id.tv_price));
		// The option's picture loads asynchronously, so its drawable stays null until the looper
		// has run the load.
		final ImageView image = option.findViewById(R.id.img);
		TestSupport.await(() -> image.getDrawable() != null);

		// The tap creates an order on the server and then pays through PayTask, whose payV2 always
		// answers resultStatus 6001 here, so the screen ends on its failure toast.
		tap(grid, 1);
		TestSupport.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// The order was made before paying, so it remains after the failed payment, and it is
		// exactly one, for the tapped option.
		CzListBean records = records();
		assertEquals(1, records.getData().getList().size());
		assertEquals("300钻石", records.getData().getList().get(0).getC_name());
	}

	@Test
	public void optionsRefusedByTheServerEndTheLoading() {
		// Only the next options request gets code "0"; the loading dialog must still close and the
		// grid stay empty.
		TestSupport.answerNext(UrlHelper.USER_CHONGZHI_JIEMIAN, "{\"code\":\"0\"}");
		ChongZhiActivity activity = start(ChongZhiActivity.class);
		TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((AdapterView<?>) activity.findViewById(R.id.gv)).getAdapter().getCount());
	}

	@Test
	public void aTapWhenNotLoggedInDoesNothing() {
		MyApplication.userLoginInfoBean = null;
		ChongZhiActivity activity = start(ChongZhiActivity.class);
		tap(optionsOf(activity), 0);
		// Two seconds of looper time let any delayed toast or screen start appear before asserting
		// that none did.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void recordsListTheUsersRechargeOrders() {
		TestSupport.registerAndLogin("13900100002", "abc123");
		String user = MyApplication.userLoginInfoBean.getU_id();
		// Two orders are made directly on the server by option id, with no payment step.
		TestSupport.get(UrlHelper.USER_CHONGZHI, "userID", user, "c_id", "1");
		TestSupport.get(UrlHelper.USER_CHONGZHI, "userID", user, "c_id", "4");
		CzOrderListActivity activity = start(CzOrderListActivity.class);
		final AdapterView<?> list = activity.findViewById(R.id.lv_cz);
		TestSupport.await(() -> list.getAdapter().getCount() == 2);
		View second = list.getAdapter().getView(1, null, (ViewGroup) list);
		assertEquals("1280钻石", text(second, R.id.tv_name));
		assertEquals("¥128", text(second, R.id.tv_price));
		assertEquals(View.GONE, activity.findViewById(R.id.tv).getVisibility());
	}

	@Test
	public void noRecordsShowTheEmptyView() {
		TestSupport.registerAndLogin("13900100003", "abc123");
		final CzOrderListActivity activity = start(CzOrderListActivity.class);
		// Waiting on visibility rather than on count is needed, since the count is already 0
		// before the answer arrives.
		TestSupport.await(() -> activity.findViewById(R.id.tv).getVisibility() == View.VISIBLE);
		assertEquals(0, ((AdapterView<?>) activity.findViewById(R.id.lv_cz)).getAdapter().getCount());
	}
}
