/*
 * Robolectric tests of orders paid in diamonds: confirming an order from a goods detail, choosing
 * another address, paying on the password pad, and listing, paying, deleting and reordering from
 * the order list and the order detail. Each test registers its own phone number so its orders stay
 * apart from the other tests'. The buyer and some orders are made directly through
 * TestSupport.get, and orders reads the backend back to check what the screens changed. In these
 * tests State "1" returns paid orders and "2" orders still awaiting payment.
 */
package com.brisara.newcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brisara.newcar.act.AddressListActivity;
import com.brisara.newcar.act.HdDetailActivity;
import com.brisara.newcar.act.OrderActivity;
import com.brisara.newcar.act.OrderDetailActivity;
import com.brisara.newcar.act.OrderListActivity;
import com.brisara.newcar.act.PassSetActivity;
import com.brisara.newcar.adapter.OrderListAdapter;
import com.brisara.newcar.entity.HuoDongBean;
import com.brisara.newcar.entity.HuoDongDetailBean;
import com.brisara.newcar.entity.OrderInfoDetailBean;
import com.brisara.newcar.utils.UrlHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/**
	 * Pay password set for every buyer; pay types it one digit at a time.
	 */
	private static final String PAY = "135790";

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	/** A logged-in user with a pay password and two addresses, 张三 the default; returns the user id. */
	private static String buyer(String phone) {
		TestSupport.registerAndLogin(phone, "abc123");
		// registerAndLogin leaves the logged-in user in MyApplication.userLoginInfoBean.
		String user = MyApplication.userLoginInfoBean.getU_id();
		// Setting the pay password takes the login password as well.
		TestSupport.get(UrlHelper.USER_PAYPASS_SET, "userID", user, "PayPassword", PAY, "Password", "abc123");
		// Both addresses share phone and region; each address line is the name plus 家, so 张三's
		// reads 张三家, which the detail test expects.
		for (String name : new String[] {"张三", "李四"}) {
			TestSupport.get(UrlHelper.USER_ADDRESS_SET, "userID", user, "true_name", name, "phone", "13900000000",
					"province", "广东省", "city", "广州市", "region", "天河区", "address", name + "家");
		}
		return user;
	}

	/**
	 * Places one order per c_id at the user's default address without going through the confirm
	 * screen, so the orders start unpaid.
	 */
	private static void orderAtBackend(String user, String... goods) {
		String address = JSON.parseObject(TestSupport.get(UrlHelper.GET_DEFAUILT_ADDRESS, "userID", user)).getJSONObject("data").getString("a_id");
		for (String cId : goods) {
			TestSupport.get(UrlHelper.ADD_ORDER_HUODONG, "order_type", "1", "userID", user, "pay_type", "1",
					"c_id", cId, "a_id", address);
		}
	}

	/** The stand-in's orders of the user in that state (c_id and address name). */
	private static List<String> orders(String user, String state) {
		// A response without data yields an empty list instead of an exception.
		List<String> out = new ArrayList<>();
		JSONArray rows = JSON.parseObject(TestSupport.get(UrlHelper.USER_ORDER_LIST, "userID", user, "State", state))
				.getJSONArray("data");
		for (int i = 0; rows != null && i < rows.size(); i++) {
			out.add(rows.getJSONObject(i).getString("c_id") + " " + rows.getJSONObject(i).getString("a_true_name"));
		}
		return out;
	}

	/** The confirm screen as the goods detail's buy button opens it. */
	private static OrderActivity confirm(String listUrl, String type, String cId) {
		// Scans up to 20 goods of that type and keeps the last one with a matching c_id; if none
		// matches, goods stays null and the detail gets no bean.
		HuoDongDetailBean goods = null;
		for (HuoDongDetailBean g : JSON.parseObject(TestSupport.get(listUrl, "type", type, "PDN", "20"), HuoDongBean.class).getData()) {
			goods = cId.equals(g.getC_id()) ? g : goods;
		}
		// The detail is opened the way its list opens it, with order_mode set to the same type.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HdDetailActivity.class)
				.putExtra("order_mode", type).putExtra("bean", goods);
		HdDetailActivity detail = Robolectric.buildActivity(HdDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.tv_go_buy).performClick();
		// The buy button starts the confirm screen, which is built and then awaited until its
		// default address shows.
		return withAddress(started(detail, OrderActivity.class));
	}

	private static OrderActivity withAddress(OrderActivity order) {
		// The default address loads asynchronously; waiting for 张三 makes later checks and clicks
		// act on a screen whose address has arrived.
		TestSupport.await(() -> "张三".equals(text(order, R.id.tv_dd_name)));
		return order;
	}

	/**
	 * Consumes the next started intent, checks its target and builds that screen through setup.
	 */
	private static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * A pad dismissed earlier stays among the shown dialogs, so only one that is showing and holds
	 * the key grid counts; null when none is open.
	 */
	private static Dialog pad() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.MyPwdInput_list) != null) {
				return d;
			}
		}
		return null;
	}

	/** Opens the pay-password pad with the view and types the password on its keys. */
	private static void pay(View opener, String password, String toast) {
		ShadowToast.reset();
		// The requests sent so far are captured before the click and checked afterwards by
		// TestSupport.assertAskedWithout against PAY_URL and the typed password.
		List<String> sent = TestSupport.sent();
		opener.performClick();
		TestSupport.await(() -> pad() != null);
		GridView keys = (GridView) pad().findViewById(R.id.MyPwdInput_list);
		for (char c : password.toCharArray()) {
			// Keys 1 to 9 sit at positions 0 to 8 and key 0 at position 10; "135790" presses
			// positions 0, 2, 4, 6, 8 and 10.
			int position = c == '0' ? 10 : c - '1';
			keys.performItemClick(null, position, position);
		}
		// No confirm button is pressed after the digits; the expected toast is the sign that the
		// payment was answered.
		TestSupport.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.assertAskedWithout(sent, UrlHelper.PAY_URL, password);
	}

	/** The order list once it shows these goods, in this order. */
	private static ListView list(OrderListActivity activity, String... goods) {
		ListView lv = (ListView) activity.findViewById(R.id.lv_refresh);
		// Compares the c_name of every row with goods in order, so extra, missing or reordered
		// rows keep it waiting; no goods waits for an empty list.
		TestSupport.await(() -> {
			List<String> shown = new ArrayList<>();
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				shown.add(((OrderInfoDetailBean) lv.getAdapter().getItem(i)).getC_name());
			}
			return shown.equals(Arrays.asList(goods));
		});
		return lv;
	}

	/**
	 * A row built fresh by the adapter for that position, whatever the list has laid out; clicks
	 * on its views act on that position's order.
	 */
	private static View row(ListView lv, int position, int id) {
		return lv.getAdapter().getView(position, null, lv).findViewById(id);
	}

	/**
	 * The delete button opens a confirm popup; tv_pop_call confirms it, and the success toast is
	 * awaited.
	 */
	private static void deleteThroughPopup(View opener) {
		ShadowToast.reset();
		opener.performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("确认删除此订单？", ((TextView) pop.findViewById(R.id.tv_pop_content)).getText().toString());
		pop.findViewById(R.id.tv_pop_call).performClick();
		TestSupport.await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void confirmOrderToAnotherAddressAndPayWithThePad() {
		String user = buyer("13900090001");
		// Goods 202 of list type 1, with a fee of 10 and a total of 209 diamonds.
		OrderActivity order = confirm(UrlHelper.HUODONG_MIAOSHA, "1", "202");
		assertEquals("行车记录仪 1080P", text(order, R.id.tv_goods_title));
		assertEquals("10", text(order, R.id.tv_goods_yunfei));
		assertEquals("实付款钻石：209个", text(order, R.id.tv_price_real));

		// The address block starts AddressListActivity for a result. The test builds that screen
		// from the same intent, picks row 1, 李四, and hands its result code and intent back with
		// receiveResult.
		order.findViewById(R.id.ll_defauilt_add).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(order).getNextStartedActivityForResult();
		AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, forResult.intent).setup().get();
		ListView lv = (ListView) addresses.findViewById(R.id.lv_address_list);
		TestSupport.await(() -> lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, 1, 1);
		shadowOf(order).receiveResult(forResult.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("李四", text(order, R.id.tv_dd_name));

		// The order is paid and stored with the chosen address, 李四.
		pay(order.findViewById(R.id.tv_go), PAY, "支付成功！");
		assertEquals(Arrays.asList("202 李四"), orders(user, "1"));

		// The pad opens again, and its forgotten-password link leads to PassSetActivity.
		order.findViewById(R.id.tv_go).performClick();
		TestSupport.await(() -> pad() != null);
		pad().findViewById(R.id.MyPwdInput_forgetpwd).performClick();
		assertEquals(PassSetActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPayPasswordAndTooFewDiamondsAreRefused() {
		String user = buyer("13900090002");
		// A wrong pay password on 201, then the right one on 421 of list type 2 without enough
		// diamonds: both are refused, yet both orders exist unpaid, so an order is created before
		// payment is tried.
		pay(confirm(UrlHelper.HUODONG_MIAOSHA, "1", "201").findViewById(R.id.tv_go), "111111", "支付密码不正确！");
		pay(confirm(UrlHelper.USER_SUPERMARKET, "2", "421").findViewById(R.id.tv_go), PAY, "钻石不足，请充值！");
		assertEquals(Arrays.asList("201 张三", "421 张三"), orders(user, "2"));
	}

	@Test
	public void orderListByStatePaysDeletesAndBuysAgain() {
		String user = buyer("13900090003");
		// Three unpaid orders, listed in the order they were placed, the first marked as awaiting
		// payment.
		orderAtBackend(user, "201", "203", "206");
		OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		ListView lv = list(activity, "车载充电器 双USB快充", "车载香薰 出风口款", "磁吸手机支架");
		assertEquals("等待付款", ((TextView) row(lv, 0, R.id.tv_state_pay)).getText().toString());

		// Paying the first row removes it from the unpaid list.
		pay(row(lv, 0, R.id.tv_buy), PAY, "支付成功！");
		list(activity, "车载香薰 出风口款", "磁吸手机支架");
		// Row 1 is now 磁吸手机支架, order 206, because the list reloaded after the payment.
		deleteThroughPopup(row(lv, 1, R.id.tv_delect));
		list(activity, "车载香薰 出风口款");

		// rbt_order2 lists the paid order, 201.
		activity.findViewById(R.id.rbt_order2).performClick();
		list(activity, "车载充电器 双USB快充");
		lv.performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("201", ((OrderInfoDetailBean) detail.getSerializableExtra("bean")).getC_id());

		// Buying again from the paid row opens a confirm screen for the same goods at 44 diamonds.
		// Pressing tv_go only opens the pad, yet a new unpaid 201 already follows 203.
		assertEquals(View.VISIBLE, row(lv, 0, R.id.tv_buy_again).getVisibility());
		row(lv, 0, R.id.tv_buy_again).performClick();
		OrderActivity again = withAddress(started(activity, OrderActivity.class));
		assertEquals("车载充电器 双USB快充", text(again, R.id.tv_goods_title));
		assertEquals("实付款钻石：44个", text(again, R.id.tv_price_real));
		again.findViewById(R.id.tv_go).performClick();
		TestSupport.await(() -> pad() != null);
		assertEquals(Arrays.asList("203 张三", "201 张三"), orders(user, "2"));
	}

	@Test
	public void orderDetailShowsTheOrderBuysAgainAndDeletes() {
		String user = buyer("13900090004");
		// Orders 202 and 204; the detail of the first is opened from the list.
		orderAtBackend(user, "202", "204");
		OrderListActivity listScreen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		list(listScreen, "行车记录仪 1080P", "头枕腰靠套装").performItemClick(null, 0, 0);
		OrderDetailActivity detail = started(listScreen, OrderDetailActivity.class);
		pay(detail.findViewById(R.id.tv_buy), PAY, "支付成功！");
		// Paying twice on the same detail: the second attempt gets the already-paid toast.
		pay(detail.findViewById(R.id.tv_buy), PAY, "订单已支付！");

		listScreen.findViewById(R.id.rbt_order2).performClick();
		list(listScreen, "行车记录仪 1080P").performItemClick(null, 0, 0);
		OrderDetailActivity paid = started(listScreen, OrderDetailActivity.class);
		// The paid detail loads the order asynchronously; the address name is the sign that it has
		// arrived.
		TestSupport.await(() -> "张三".equals(text(paid, R.id.tv_address_name)));
		OrderInfoDetailBean bean = (OrderInfoDetailBean) paid.getIntent().getSerializableExtra("bean");
		// The number shown is the part of o_id after its first underscore, so "A_12" shows 12; an
		// id without one is shown whole, since indexOf gives -1 and substring(0) keeps everything.
		assertEquals("订单编号：" + bean.getO_id().substring(bean.getO_id().indexOf('_') + 1), text(paid, R.id.tv_order_number));
		// Province, city, region and address line are joined with no separator.
		assertEquals("广东省广州市天河区张三家", text(paid, R.id.tv_address_detail));
		assertEquals("行车记录仪 1080P", text(paid, R.id.tv_goods_name));
		assertEquals("下单时间：" + bean.getO_date(), text(paid, R.id.tv_order_time));
		assertEquals("支付方式：钻石支付", text(paid, R.id.tv_order_paytype));
		assertEquals("配送方式：快递配送", text(paid, R.id.tv_order_sendtype));
		// 209 diamonds for goods 202, as on the confirm screen; a paid order hides tv_buy and
		// offers tv_buy_again.
		assertEquals("209钻石", text(paid, R.id.tv_true_peice));
		assertEquals(View.GONE, paid.findViewById(R.id.tv_buy).getVisibility());

		assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_buy_again).getVisibility());
		paid.findViewById(R.id.tv_buy_again).performClick();
		OrderActivity again = withAddress(started(paid, OrderActivity.class));
		assertEquals("行车记录仪 1080P", text(again, R.id.tv_goods_title));
		// As from the list, the reorder creates a new unpaid 202 after 204.
		again.findViewById(R.id.tv_go).performClick();
		TestSupport.await(() -> pad() != null);
		assertEquals(Arrays.asList("204 张三", "202 张三"), orders(user, "2"));

		// rbt_order1 returns to unpaid orders; deleting the first, 204, from its detail leaves
		// only 202.
		listScreen.findViewById(R.id.rbt_order1).performClick();
		list(listScreen, "头枕腰靠套装", "行车记录仪 1080P").performItemClick(null, 0, 0);
		deleteThroughPopup(started(listScreen, OrderDetailActivity.class).findViewById(R.id.tv_order_delect));
		assertEquals(Arrays.asList("202 张三"), orders(user, "2"));
	}

	@Test
	public void orderDetailAddsADecimalPriceAndAnEmptyFee() {
		String user = buyer("13900090006");
		orderAtBackend(user, "202");
		OrderListActivity listScreen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		list(listScreen, "行车记录仪 1080P").performItemClick(null, 0, 0);
		Intent intent = shadowOf(listScreen).getNextStartedActivity();
		String orderId = ((OrderInfoDetailBean) intent.getSerializableExtra("bean")).getO_id();
		JSONObject answer = JSON.parseObject(TestSupport.get(UrlHelper.USER_ORDER_DETAIL, "orderID", orderId));
		// The backend's own detail answer is altered to c_price "199.5" and e_price "" and set as
		// the next answer for USER_ORDER_DETAIL. fluentPut returns the same object, so both
		// changes land in data.
		answer.getJSONObject("data").fluentPut("c_price", "199.5").fluentPut("e_price", "");
		TestSupport.answerNext(UrlHelper.USER_ORDER_DETAIL, answer.toJSONString());
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		// The total must read 199.5: the decimal price is kept, and the empty fee counts as
		// nothing rather than breaking the sum.
		TestSupport.await(() -> "199.5钻石".equals(text(detail, R.id.tv_true_peice)));
	}

	@Test
	public void aRecycledOrderRowKeepsNothingOfItsLastOrder() {
		// A filled order with state "2" followed by an empty one; the rebound row must show no
		// shop name, title or price from the first.
		OrderInfoDetailBean order = JSON.parseObject("{\"s_name\":\"车佣商城\",\"c_name\":\"行车记录仪 1080P\","
				+ "\"c_price\":\"199\",\"state\":\"2\"}", OrderInfoDetailBean.class);
		OrderListAdapter adapter = new OrderListAdapter(RuntimeEnvironment.getApplication());
		adapter.addData(Arrays.asList(order, new OrderInfoDetailBean()));
		View row = TestSupport.rebind(adapter, 0);
		for (int id : new int[] {R.id.tv_sj_name, R.id.tv_title, R.id.tv_price_order}) {
			assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
		}
	}

	@Test
	public void confirmPopupAnswersTheListAfterADetailWasOpenedAndClosed() {
		String user = buyer("13900090005");
		orderAtBackend(user, "205", "207");
		OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		ListView lv = list(activity, "全包围脚垫", "洗车液 2L装");
		// A detail is opened from the list, its img_top is clicked, and the screen is taken
		// through pause, stop and destroy, as when the user backs out of it.
		lv.performItemClick(null, 0, 0);
		ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		detail.get().findViewById(R.id.img_top).performClick();
		detail.pause().stop().destroy();

		// The list's own confirm popup must still delete its row, 207, and refresh the list to 205
		// alone.
		deleteThroughPopup(row(lv, 1, R.id.tv_delect));
		list(activity, "全包围脚垫");
		assertEquals(Arrays.asList("205 张三"), orders(user, "2"));
	}
}
