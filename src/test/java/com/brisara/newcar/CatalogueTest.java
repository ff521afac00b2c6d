/*
 * Robolectric tests walk the car catalogue: the find tab of MainActivity, the new-car list, a
 * series' versions, a version's detail and the price enquiry form, and they check how the
 * catalogue list adapters recycle rows. Screens are built with Robolectric and given beans fetched
 * straight from the backend through TestSupport.get, so a test hands a screen exactly what the
 * list before it would pass. List loads are asynchronous, so every check on loaded rows first
 * waits through TestSupport.await. Navigation is checked on the intents the application shadow
 * records. Toasts are reset before each click, so the latest toast always belongs to that click.
 */
package com.brisara.newcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.act.JinRongActivity;
import com.brisara.newcar.act.LoginActivity;
import com.brisara.newcar.act.MainActivity;
import com.brisara.newcar.act.MarkActivity;
import com.brisara.newcar.act.NewCarActivity;
import com.brisara.newcar.act.NewCarDetailActivity;
import com.brisara.newcar.act.NewCarTypeActivity;
import com.brisara.newcar.act.SellCarActivity;
import com.brisara.newcar.act.XunJiaActivity;
import com.brisara.newcar.act.YuYueActivity;
import com.brisara.newcar.adapter.CarTypeAdapter;
import com.brisara.newcar.adapter.CheParAdapter;
import com.brisara.newcar.adapter.CheParColorAdapter;
import com.brisara.newcar.adapter.FindCarAdapter;
import com.brisara.newcar.entity.CarColorBean;
import com.brisara.newcar.entity.CarDetailBean;
import com.brisara.newcar.entity.CarListBean;
import com.brisara.newcar.entity.CarTypeBean;
import com.brisara.newcar.entity.CarTypeDetailBean;
import com.brisara.newcar.entity.ParsSignBean;
import com.brisara.newcar.fragment.FindFragment;
import com.brisara.newcar.utils.UrlHelper;
import com.brisara.newcar.views.PullToRefreshLayout;

import java.io.Serializable;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	/**
	 * Runs once before any test of the class; every screen and the firstCar and version helpers
	 * query this backend.
	 */
	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each started screen can be read
	 * only once; null means nothing was started.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The toast reset comes first so that ShadowToast.getTextOfLatestToast afterwards can only
	 * report a toast from this click. A click that opens nothing returns null, which the
	 * maintenance entries rely on.
	 */
	private static Intent click(View root, int id) {
		ShadowToast.reset();
		root.findViewById(id).performClick();
		return next();
	}

	/**
	 * Compares class names of the intent's component; a null intent ends in a NullPointerException
	 * rather than an assertion failure.
	 */
	private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private static FindFragment findTab() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.rb_find).performClick();
		// The tab change is a fragment transaction run on the main looper; without idling,
		// realtabcontent could still hold the home fragment and the cast would fail.
		ShadowLooper.idleMainLooper();
		return (FindFragment) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/**
	 * First row of page 1 (PN 1, PDN 10) of the find-car list, the same kind of bean the series
	 * screen is opened with.
	 */
	private static CarDetailBean firstCar() {
		return JSON.parseObject(TestSupport.get(UrlHelper.USER_FINDCAR_LIST, "PN", "1", "PDN", "10"), CarListBean.class)
				.getData().get(0);
	}

	/**
	 * Entry index of the versions of series smId; if the list holds index entries or fewer, get
	 * throws IndexOutOfBoundsException.
	 */
	private static CarTypeDetailBean version(String smId, int index) {
		return JSON.parseObject(TestSupport.get(UrlHelper.USER_FINDCAR_TYPE_LIST, "sm_id", smId), CarTypeBean.class)
				.getData().get(index);
	}

	/**
	 * setup runs create, start and resume, so the screen has read its single extra and begun
	 * loading before the caller looks at it. The key matters: the detail screen takes a different
	 * path for "bean" and "bean1".
	 */
	private static <T extends Activity> T start(Class<T> screen, String key, Serializable bean) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra(key, bean)).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void findTabSwitchesPanelsAndPagesTheCarList() {
		FindFragment find = findTab();
		View root = find.getView();
		// Each tab button shows its own panel and hides the one shown before it, checked in the
		// order service, market, car.
		root.findViewById(R.id.rb_service).performClick();
		assertEquals(View.VISIBLE, root.findViewById(R.id.ll_service).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.ll_car).getVisibility());
		root.findViewById(R.id.rb_market).performClick();
		assertEquals(View.VISIBLE, root.findViewById(R.id.ll_market).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.ll_service).getVisibility());
		root.findViewById(R.id.rb_car).performClick();
		assertEquals(View.VISIBLE, root.findViewById(R.id.ll_car).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.ll_market).getVisibility());
		// The find tab's marquee holds two lines.
		assertEquals(2, ((ViewFlipper) root.findViewById(R.id.yluo_mar_find)).getChildCount());

		ListView list = root.findViewById(R.id.sv_list_car);
		// The first page arrives asynchronously with 10 rows.
		TestSupport.await(() -> list.getAdapter().getCount() == 10);
		// onLoadMore is called directly instead of through a gesture; the second page adds 3 rows,
		// for 13 in all.
		find.onLoadMore((PullToRefreshLayout) root.findViewById(R.id.prl_find));
		TestSupport.await(() -> list.getAdapter().getCount() == 13);
		// Position 11 is the second row of page two, whose bean carries sm_id "12".
		list.performItemClick(null, 11, 0);
		Intent intent = next();
		assertOpens(NewCarTypeActivity.class, intent);
		assertEquals("12", ((CarDetailBean) intent.getSerializableExtra("bean")).getSm_id());
	}

	@Test
	public void findTabEntriesOpenTheirScreensBehindTheLoginGate() {
		View root = findTab().getView();
		// Before login only tv_newcar opens its screen; tv_yuyue, tv_zhihuan and tv_jinrong lead
		// to LoginActivity instead.
		assertOpens(NewCarActivity.class, click(root, R.id.tv_newcar));
		assertOpens(LoginActivity.class, click(root, R.id.tv_yuyue));
		assertOpens(LoginActivity.class, click(root, R.id.tv_zhihuan));
		assertOpens(LoginActivity.class, click(root, R.id.tv_jinrong));
		// The three market entries open MarkActivity with type counting down: tv_jrsx gives "3",
		// tv_djfq "2" and tv_kbtj "1".
		int[] markets = {R.id.tv_jrsx, R.id.tv_djfq, R.id.tv_kbtj};
		for (int i = 0; i < markets.length; i++) {
			Intent intent = click(root, markets[i]);
			assertOpens(MarkActivity.class, intent);
			assertEquals(String.valueOf(3 - i), intent.getStringExtra("type"));
		}
		// These five entries start nothing and only show the maintenance toast.
		for (int id : new int[] {R.id.tv_jfdh, R.id.tv_svip, R.id.tv_txgj, R.id.tv_acbd, R.id.tv_zsjm}) {
			assertNull(click(root, id));
			assertEquals("维护中...", ShadowToast.getTextOfLatestToast());
		}

		// Logging in after the fragment is built changes where the same buttons lead, so the login
		// check runs at each click rather than when the tab is created.
		TestSupport.registerAndLogin("13900040001", "secret1");
		assertOpens(YuYueActivity.class, click(root, R.id.tv_yuyue));
		assertOpens(SellCarActivity.class, click(root, R.id.tv_zhihuan));
		assertOpens(JinRongActivity.class, click(root, R.id.tv_jinrong));
	}

	@Test
	public void newCarListPagesRefreshesAndOpensTheSeries() {
		// Built without extras; the screen loads its first page by itself.
		NewCarActivity activity = Robolectric.buildActivity(NewCarActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewCarActivity.class)).setup().get();
		ListView list = activity.findViewById(R.id.lv_refresh);
		TestSupport.await(() -> list.getAdapter().getCount() == 10);
		// The view tv stays GONE once the list has rows.
		assertEquals(View.GONE, activity.findViewById(R.id.tv).getVisibility());
		PullToRefreshLayout ptrl = activity.findViewById(R.id.refresh_view);
		activity.onLoadMore(ptrl);
		TestSupport.await(() -> list.getAdapter().getCount() == 13);
		// Refresh replaces the 13 rows with a fresh first page of 10 instead of appending to them.
		activity.onRefresh(ptrl);
		TestSupport.await(() -> list.getAdapter().getCount() == 10);

		// Position 1 is the second car of the list.
		list.performItemClick(null, 1, 0);
		Intent intent = next();
		assertOpens(NewCarTypeActivity.class, intent);
		assertEquals("大众 朗逸", ((CarDetailBean) intent.getSerializableExtra("bean")).getM_name());
	}

	@Test
	public void carVersionsListTheSeriesAndOpenDetailAndEnquiry() {
		NewCarTypeActivity activity = start(NewCarTypeActivity.class, "bean", firstCar());
		ListView list = activity.findViewById(R.id.sv_car_type);
		// The row views are read through getChildAt, so the wait also covers layout; an adapter
		// count of 2 alone can come before the list has created its children.
		TestSupport.await(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		assertEquals("轩逸 2024款 1.6L CVT舒适版", text(list.getChildAt(0), R.id.tv_cartype_title));
		assertEquals("厂商指导价：14.59万", text(list.getChildAt(1), R.id.tv_cartype_zdj));

		// Clicking the first row opens the detail with version "101", while the tv_xundj button of
		// the second row opens the enquiry for its own row: version "102" with that version's full
		// name.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = next();
		assertOpens(NewCarDetailActivity.class, detail);
		assertEquals("101", ((CarTypeDetailBean) detail.getSerializableExtra("bean")).getVersion_id());

		Intent enquiry = click(list.getChildAt(1), R.id.tv_xundj);
		assertOpens(XunJiaActivity.class, enquiry);
		assertEquals("102", enquiry.getStringExtra("id"));
		assertEquals("轩逸 2024款 1.6L CVT智享版", enquiry.getStringExtra("name"));
	}

	@Test
	public void carDetailShowsVersionColoursAndGroupedParameters() {
		// version("1", 1) is the second version of series 1, id "102".
		NewCarDetailActivity activity = start(NewCarDetailActivity.class, "bean", version("1", 1));
		ListView pars = activity.findViewById(R.id.sv_car_params);
		// Parameters load after the screen starts; the header texts are read only once rows exist.
		TestSupport.await(() -> pars.getAdapter().getCount() > 0);
		assertEquals("轩逸 2024款 1.6L CVT智享版", text(activity.getWindow().getDecorView(), R.id.tv_title_sj));
		assertEquals("14.59万起", text(activity.getWindow().getDecorView(), R.id.tv_price_sj));
		assertEquals("定金：¥3000", text(activity.getWindow().getDecorView(), R.id.tv_dingjin));
		assertEquals("5", text(activity.getWindow().getDecorView(), R.id.tv_sl));
		ListAdapter colours = ((GridView) activity.findViewById(R.id.gv_car_color)).getAdapter();
		// Three colours, the third keyed 钛金灰.
		assertEquals(3, colours.getCount());
		assertEquals("钛金灰", ((CarColorBean) colours.getItem(2)).getColorKey());

		// Rows whose display_val is "s标配 -无配置" are group titles, 9 of them. Row 0 is the first
		// title and row 6 the next one, so the first group holds rows 1 to 5, starting with the
		// version name.
		ListAdapter rows = pars.getAdapter();
		int titles = 0;
		for (int i = 0; i < rows.getCount(); i++) {
			titles += "s标配 -无配置".equals(((ParsSignBean) rows.getItem(i)).getDisplay_val()) ? 1 : 0;
		}
		assertEquals(9, titles);
		assertEquals("基本信息", ((ParsSignBean) rows.getItem(0)).getConfig_name());
		assertEquals("轩逸 2024款 1.6L CVT智享版", ((ParsSignBean) rows.getItem(1)).getDisplay_val());
		assertEquals("娱乐及信息", ((ParsSignBean) rows.getItem(6)).getConfig_name());

		// The enquiry from the detail carries the version id, "102".
		Intent enquiry = click(activity.getWindow().getDecorView(), R.id.tv_xunjia);
		assertOpens(XunJiaActivity.class, enquiry);
		assertEquals("102", enquiry.getStringExtra("id"));

		// Opened as from the home list, under "bean1" with a CarDetailBean, the title arrives
		// later, hence the wait. The enquiry then sends id "101" and the series name "日产 轩逸"
		// rather than a version's full name.
		NewCarDetailActivity fromHome = start(NewCarDetailActivity.class, "bean1", firstCar());
		TestSupport.await(() -> "轩逸 2024款 1.6L CVT舒适版".equals(text(fromHome.getWindow().getDecorView(), R.id.tv_title_sj)));
		enquiry = click(fromHome.getWindow().getDecorView(), R.id.tv_xunjia);
		assertEquals("101", enquiry.getStringExtra("id"));
		assertEquals("日产 轩逸", enquiry.getStringExtra("name"));
	}

	@Test
	public void recycledRowsKeepNothingOfTheirLastCar() {
		Context app = RuntimeEnvironment.getApplication();
		// Parses to a bean whose image path is empty and whose other fields are null.
		String noImage = "{\"list_img\":{\"path\":\"\"}}";
		FindCarAdapter cars = new FindCarAdapter(app);
		cars.addData(Arrays.asList(firstCar(), JSON.parseObject(noImage, CarDetailBean.class)));
		View row = TestSupport.rebind(cars, R.id.iv_car_pic);
		assertNull(((ImageView) row.findViewById(R.id.iv_car_pic)).getDrawable());
		// Concatenating the three texts checks them together: the result is empty only when every
		// one is.
		assertEquals("", text(row, R.id.tv_title_sj) + text(row, R.id.tv_name_sj) + text(row, R.id.tv_address_sj));
		// tv_bt must be hidden again for the empty car.
		assertEquals(View.GONE, row.findViewById(R.id.tv_bt).getVisibility());

		CarTypeAdapter versions = new CarTypeAdapter(app);
		versions.addData(Arrays.asList(version("1", 0), JSON.parseObject(noImage, CarTypeDetailBean.class)));
		row = TestSupport.rebind(versions, 0);
		assertEquals("", text(row, R.id.tv_cartype_title) + text(row, R.id.tv_cartype_zdj) + text(row, R.id.tv_cartype_sl));

		CheParAdapter pars = new CheParAdapter(app);
		pars.addData(Arrays.asList(JSON.parseObject("{\"config_name\":\"基本信息\",\"display_val\":\"s标配 -无配置\"}", ParsSignBean.class),
				JSON.parseObject("{\"config_name\":\"厂商\",\"display_val\":\"东风日产\"}", ParsSignBean.class)));
		// A title row followed by a plain value row; the rebound row must end up with no
		// background.
		assertNull(TestSupport.rebind(pars, 0).findViewById(R.id.ll_pars).getBackground());

		CheParColorAdapter colours = new CheParColorAdapter(app);
		colours.addData(Arrays.asList(JSON.parseObject("{\"colorKey\":\"珠光白\",\"colorValue\":\"F2F2F2\"}", CarColorBean.class),
				JSON.parseObject("{\"colorKey\":\"待定\",\"colorValue\":\"\"}", CarColorBean.class)));
		// The second colour has an empty colorValue, so its swatch must have no background rather
		// than keep the first colour's.
		assertNull(TestSupport.rebind(colours, 0).findViewById(R.id.view_color).getBackground());
	}

	/**
	 * Opens the form as the version row's button would, with id and name extras from the first
	 * version of series 2. It fills both fields, resets toasts and submits; the caller checks the
	 * outcome.
	 */
	private static XunJiaActivity enquiryForm(String name, String phone) {
		CarTypeDetailBean v = version("2", 0);
		XunJiaActivity activity = Robolectric.buildActivity(XunJiaActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), XunJiaActivity.class)
						.putExtra("id", v.getVersion_id()).putExtra("name", v.getVersion_full_name())).setup().get();
		((EditText) activity.findViewById(R.id.et_xj_name)).setText(name);
		((EditText) activity.findViewById(R.id.et_xj_phone)).setText(phone);
		ShadowToast.reset();
		activity.findViewById(R.id.tv_xj).performClick();
		return activity;
	}

	@Test
	public void priceEnquiryIsSentAndConfirmed() {
		XunJiaActivity activity = enquiryForm("王先生", "13900040002");
		// The car line shows the name extra unchanged.
		assertEquals("朗逸 2024款 1.5L 自动新逸版", text(activity.getWindow().getDecorView(), R.id.tv_xj_car));
		// Submission is answered asynchronously, so the success toast is awaited.
		TestSupport.await(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void enquiryFormChecksNameAndPhone() {
		// Both refusals are read right after the click with no wait, so the form checks its fields
		// before sending anything: first an empty name, then a 7-digit phone.
		enquiryForm("", "13900040003");
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		enquiryForm("李女士", "1390004");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
	}
}
