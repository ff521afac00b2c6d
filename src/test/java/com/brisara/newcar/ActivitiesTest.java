/*
 * Robolectric tests for the activity tab, the flash-sale, group-buy and supermarket lists, and
 * their goods details, run against the backend TestSupport starts. Lists are driven as a user
 * would drive them. pull is a synthetic drag on the pull-to-refresh layout, and pageThrough walks
 * one load-more and one refresh while checking the back-to-top view. Expected goods are fetched
 * from the backend through goods, so the tests compare ids instead of fixed data where they can.
 * Failures are injected with TestSupport.answerNext before the call they affect.
 */
package com.brisara.newcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brisara.newcar.act.HdDetailActivity;
import com.brisara.newcar.act.HdTgDetailActivity;
import com.brisara.newcar.act.LoginActivity;
import com.brisara.newcar.act.MainActivity;
import com.brisara.newcar.act.MarkActivity;
import com.brisara.newcar.act.MiaoShaActivity;
import com.brisara.newcar.act.OrderActivity;
import com.brisara.newcar.act.TuanGouActivity;
import com.brisara.newcar.adapter.HuoDongTwoAdapter;
import com.brisara.newcar.adapter.MarketAdapter;
import com.brisara.newcar.entity.HuoDongBean;
import com.brisara.newcar.entity.HuoDongDetailBean;
import com.brisara.newcar.utils.UrlHelper;
import com.brisara.newcar.views.PullToRefreshLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	/**
	 * The tab switch runs from the main looper, so the looper is idled before the activity is
	 * returned.
	 */
	private static MainActivity mainOnTab(int tab) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(tab).performClick();
		ShadowLooper.idleMainLooper();
		return main;
	}

	private static View tabView(MainActivity main) {
		// Reads the fragment shown in the tab container, so it must be called after mainOnTab has
		// switched tabs.
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		return fragment.getView();
	}

	private static Intent next(Activity activity, Class<?> expected) {
		// Each call consumes one started intent, so two clicks need two calls, in the same order.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static int rows(ListView lv) {
		// Counts goods rows only, since header views are included in the adapter count.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}

	private static Intent clickRow(ListView lv, int row, Class<?> opens) {
		// Row indices skip the headers: row 1 with one header is adapter position 2, which is
		// passed as both position and id.
		int position = row + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		return next((Activity) lv.getContext(), opens);
	}

	/** A finger drawn down (dy > 0) or up (dy < 0) across the pull-to-refresh layout, then lifted. */
	private static void pull(View layout, int dy) {
		// Presses at the centre, makes ten moves of dy/10 each 10 ms apart, then lifts at the full
		// offset. For example, dy = -600 moves by -60, -120, and so on up to -600.
		long t = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Loads page 1, pulls up for page 2 at the bottom (the bar shown), refreshes back to page 1 at the top. */
	private static ListView pageThrough(Activity activity, String firstName, int total) {
		final ListView lv = activity.findViewById(R.id.lv_refresh);
		View ptrl = activity.findViewById(R.id.refresh_view), top = activity.findViewById(R.id.tv_top);
		// Page 1 holds 10 goods, and adapter position 1 is checked as the first goods row.
		TestSupport.await(() -> rows(lv) == 10);
		assertEquals(firstName, ((HuoDongDetailBean) lv.getAdapter().getItem(1)).getC_name());
		assertEquals(View.GONE, top.getVisibility());

		// Scrolling to the last item shows tv_top, which is hidden while the list is at the top.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, top.getVisibility());
		pull(ptrl, -600);
		// Page 2 is appended, so total is 10 plus the second page, for example 12 for the flash
		// sale.
		TestSupport.await(() -> rows(lv) == total);
		// Lets two seconds of queued main-looper work run before the list is touched again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		lv.setSelection(0);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, top.getVisibility());
		pull(ptrl, 600);
		// The pull at the top reloads page 1 and replaces the list, so the count drops back to 10.
		TestSupport.await(() -> rows(lv) == 10);
		return lv;
	}

	private static HuoDongDetailBean goods(String url, String type, int row) {
		// Asks the backend directly for page 1 of the given type, ten per page, and returns one
		// row, which is the data a screen should show.
		String json = TestSupport.get(url, "type", type, "PN", "1", "PDN", "10");
		return JSON.parseObject(json, HuoDongBean.class).getData().get(row);
	}

	private static void awaitDetailImage(Activity activity) {
		final View detail = activity.findViewById(R.id.ll_detail);
		final ImageView image = activity.findViewById(R.id.iv_detail);
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		TestSupport.await(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(width, detail.getLayoutParams().width);
		// The detail area is screen-wide with a 750:1000 shape. The width is multiplied before
		// dividing to keep integer precision: a width of 480 gives 640.
		assertEquals(width * 1000 / 750, detail.getLayoutParams().height);
	}

	@Test
	public void activitiesTabSizesItsBannerAndOpensFlashSaleAndGroupBuy() {
		MainActivity main = mainOnTab(R.id.rb_active);
		View tab = tabView(main);
		int width = main.getWindowManager().getDefaultDisplay().getWidth();
		View banner = tab.findViewById(R.id.ll_huodong_banner);
		assertEquals(width, banner.getLayoutParams().width);
		// The banner follows the same rule at 750:1002, so a 750 px screen gives 1002.
		assertEquals(width * 1002 / 750, banner.getLayoutParams().height);

		tab.findViewById(R.id.img_hd1).performClick();
		next(main, MiaoShaActivity.class);
		tab.findViewById(R.id.img_hd2).performClick();
		next(main, TuanGouActivity.class);
	}

	@Test
	public void flashSalePagesAndARowOpensTheGoodsDetailInMode1() {
		MiaoShaActivity activity = Robolectric.buildActivity(MiaoShaActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MiaoShaActivity.class)).setup().get();
		ListView lv = pageThrough(activity, "车载充电器 双USB快充", 12);

		Intent intent = clickRow(lv, 1, HdDetailActivity.class);
		// order_mode "1" comes from the flash-sale list and "2" from the supermarket.
		assertEquals("1", intent.getStringExtra("order_mode"));
		assertEquals("202", ((HuoDongDetailBean) intent.getSerializableExtra("bean")).getC_id());
	}

	@Test
	public void groupBuyPagesAndARowOpensTheGroupBuyDetail() {
		TuanGouActivity activity = Robolectric.buildActivity(TuanGouActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TuanGouActivity.class)).setup().get();
		ListView lv = pageThrough(activity, "轩逸 2024款 团购直降8000", 11);

		Intent intent = clickRow(lv, 2, HdTgDetailActivity.class);
		assertEquals("303", ((HuoDongDetailBean) intent.getSerializableExtra("bean")).getC_id());
	}

	@Test
	public void supermarketListsItsTypeAndARowOpensTheGoodsDetailInMode2() {
		MainActivity main = mainOnTab(R.id.rb_find);
		tabView(main).findViewById(R.id.tv_kbtj).performClick();
		MarkActivity market = Robolectric.buildActivity(MarkActivity.class, next(main, MarkActivity.class)).setup().get();
		final ListView lv = market.findViewById(R.id.lv_refresh);
		TestSupport.await(() -> rows(lv) == 3);
		// This supermarket type has only 3 goods, so a pull-up at the end adds nothing and the
		// empty view stays hidden.
		pull(market.findViewById(R.id.refresh_view), -600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(3, rows(lv));
		assertEquals(View.GONE, market.findViewById(R.id.tv).getVisibility());

		Intent intent = clickRow(lv, 0, HdDetailActivity.class);
		assertEquals("2", intent.getStringExtra("order_mode"));
		assertEquals(goods(UrlHelper.USER_SUPERMARKET, "1", 0).getC_id(),
				((HuoDongDetailBean) intent.getSerializableExtra("bean")).getC_id());
	}

	@Test
	public void aPageThatFailedToLoadIsAskedAgain() {
		MiaoShaActivity sale = Robolectric.buildActivity(MiaoShaActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MiaoShaActivity.class)).setup().get();
		ListView lv = sale.findViewById(R.id.lv_refresh);
		PullToRefreshLayout ptrl = sale.findViewById(R.id.refresh_view);
		TestSupport.await(() -> rows(lv) == 10);
		// A null answer makes only the next page-2 request fail. The retry must ask for the same
		// page again, giving 12 rows.
		TestSupport.answerNext(UrlHelper.HUODONG_MIAOSHA, null);
		sale.onLoadMore(ptrl);
		// The two screens' failure toasts differ in their exclamation mark, half-width here and
		// full-width below, so each is matched exactly.
		TestSupport.await(() -> "网络不给力!".equals(ShadowToast.getTextOfLatestToast()));
		sale.onLoadMore(ptrl);
		TestSupport.await(() -> rows(lv) == 12);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkActivity.class).putExtra("type", "1");
		MarkActivity market = Robolectric.buildActivity(MarkActivity.class, intent).setup().get();
		TestSupport.await(() -> rows(market.findViewById(R.id.lv_refresh)) == 3);
		ptrl = market.findViewById(R.id.refresh_view);
		TestSupport.answerNext(UrlHelper.USER_SUPERMARKET, null);
		market.onLoadMore(ptrl);
		TestSupport.await(() -> "网络不给力！".equals(ShadowToast.getTextOfLatestToast()));
		// Captured after the failure, so its first entry is the retry, which must still ask for
		// page 2.
		List<String> sent = TestSupport.sent();
		market.onLoadMore(ptrl);
		TestSupport.await(() -> !sent.isEmpty());
		assertTrue(sent.get(0), sent.get(0).contains("PN=2"));
	}

	@Test
	public void recycledGoodsRowsKeepNothingOfTheirLastGoods() {
		// A goods bean with an empty image path and no title or price, bound after a real one to
		// show whether the row is cleared.
		HuoDongDetailBean none = JSON.parseObject("{\"list_img\":{\"path\":\"\"}}", HuoDongDetailBean.class);
		HuoDongTwoAdapter sale = new HuoDongTwoAdapter(RuntimeEnvironment.getApplication());
		sale.addData(Arrays.asList(goods(UrlHelper.HUODONG_MIAOSHA, "1", 0), none));
		MarketAdapter market = new MarketAdapter(RuntimeEnvironment.getApplication());
		market.addData(Arrays.asList(goods(UrlHelper.USER_SUPERMARKET, "1", 0), none));
		// The row returned by TestSupport.rebind must show nothing of the first goods: no image,
		// and empty title and price.
		for (View row : new View[] {TestSupport.rebind(sale, R.id.img_ms), TestSupport.rebind(market, R.id.img_ms)}) {
			assertNull(((ImageView) row.findViewById(R.id.img_ms)).getDrawable());
			assertEquals("", ((TextView) row.findViewById(R.id.tv_title_ms)).getText().toString());
			assertEquals("", ((TextView) row.findViewById(R.id.tv_price_ms)).getText().toString());
		}
	}

	@Test
	public void supermarketWithNoGoodsShowsTheEmptyView() {
		// Type "9" has no goods at the backend, so the empty view shows and the adapter holds no
		// rows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkActivity.class).putExtra("type", "9");
		final MarkActivity market = Robolectric.buildActivity(MarkActivity.class, intent).setup().get();
		TestSupport.await(() -> market.findViewById(R.id.tv).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) market.findViewById(R.id.lv_refresh)).getAdapter().getCount());
	}

	@Test
	public void goodsDetailShowsItsImageAndBuyGoesThroughTheLoginGate() {
		HuoDongDetailBean bean = goods(UrlHelper.HUODONG_MIAOSHA, "1", 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HdDetailActivity.class)
				.putExtra("order_mode", "1").putExtra("bean", bean);
		HdDetailActivity detail = Robolectric.buildActivity(HdDetailActivity.class, intent).setup().get();
		awaitDetailImage(detail);

		// Buying while logged out opens the login screen. After logging in, the same button opens
		// the order with the same mode and goods.
		detail.findViewById(R.id.tv_go_buy).performClick();
		next(detail, LoginActivity.class);

		TestSupport.registerAndLogin("13900070001", "abc123");
		detail.findViewById(R.id.tv_go_buy).performClick();
		Intent order = next(detail, OrderActivity.class);
		assertEquals("1", order.getStringExtra("order_mode"));
		assertEquals(bean.getC_id(), ((HuoDongDetailBean) order.getSerializableExtra("bean")).getC_id());
	}

	@Test
	public void groupBuyDetailWithoutAnImageSizeKeepsItsLayout() {
		HuoDongDetailBean bean = goods(UrlHelper.HUODONG_MIAOSHA, "2", 0);
		JSONObject answer = JSON.parseObject(TestSupport.get(UrlHelper.USER_FINDCAR_DETAIL, "v_id", bean.getC_id()));
		JSONArray images = answer.getJSONObject("data").getJSONObject("informaiton").getJSONArray("details_img");
		// noWidth is serialized while the first image still exists, with width "0". The list is
		// cleared afterwards, so the loop replies first with no images and then with a zero-width
		// image.
		images.getJSONObject(0).put("width", "0");
		String noWidth = answer.toJSONString();
		images.clear();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HdTgDetailActivity.class).putExtra("bean", bean);
		HdTgDetailActivity detail = null;
		for (String reply : new String[] {answer.toJSONString(), noWidth}) {
			TestSupport.answerNext(UrlHelper.USER_FINDCAR_DETAIL, reply);
			detail = Robolectric.buildActivity(HdTgDetailActivity.class, intent).setup().get();
			View layout = detail.findViewById(R.id.ll_detail);
			// The height is read before the reply arrives and must be unchanged once the loading
			// dialog closes.
			int height = layout.getLayoutParams().height;
			TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(height, layout.getLayoutParams().height);
		}
		// The zero-width reply still loads its image into the last detail screen built.
		ImageView image = detail.findViewById(R.id.iv_detail);
		TestSupport.await(() -> image.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void groupBuyDetailShowsItsImageAndBuyOffersTheHotline() {
		HuoDongDetailBean bean = goods(UrlHelper.HUODONG_MIAOSHA, "2", 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HdTgDetailActivity.class).putExtra("bean", bean);
		HdTgDetailActivity detail = Robolectric.buildActivity(HdTgDetailActivity.class, intent).setup().get();
		awaitDetailImage(detail);

		detail.findViewById(R.id.tv_go_buy).performClick();
		// Buying a group-buy item opens the hotline popup, not an order screen.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals("客服热线  400-000-0000",
				((TextView) pop.getContentView().findViewById(R.id.tv_pop_content)).getText().toString());
	}
}
