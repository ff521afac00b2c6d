/*
 * Robolectric tests of the home tab inside MainActivity and of the update flow that starts with
 * it. The home list is paged with a real touch gesture on PullToRefreshLayout, its adapter's
 * recycling is checked, and a held list answer is released only after the user has left the tab.
 * Banner and marquee rotation is driven by advancing the main looper's clock. The update popup
 * shown at launch leads through the storage permission request to DownAPKService, which saves the
 * file and starts the installer.
 */
package com.brisara.newcar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.brisara.newcar.act.MainActivity;
import com.brisara.newcar.act.NewCarDetailActivity;
import com.brisara.newcar.adapter.HotAdapter;
import com.brisara.newcar.entity.CarDetailBean;
import com.brisara.newcar.entity.CarListBean;
import com.brisara.newcar.fragment.HotFragment;
import com.brisara.newcar.fragment.HotFragmentTwo;
import com.brisara.newcar.utils.DownAPKService;
import com.brisara.newcar.utils.UrlHelper;
import com.brisara.newcar.views.PullToRefreshLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Runs once before any test of the class.
	 */
	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	/**
	 * Idling commits the tab's fragment transaction. The list lives one level down, in the
	 * HotFragmentTwo that HotFragment's child manager holds in flt_hot.
	 */
	private static HotFragmentTwo homePage(MainActivity activity) {
		ShadowLooper.idleMainLooper();
		HotFragment hot = (HotFragment) activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		return (HotFragmentTwo) hot.getChildFragmentManager().findFragmentById(R.id.flt_hot);
	}

	/**
	 * The list has header views, so its adapter is a HeaderViewListAdapter whose positions count
	 * the headers; the wrapped adapter indexes the cars alone.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Waits until the latest popup differs from previous: null waits for the first popup, and an
	 * earlier popup waits for a newer activity's.
	 */
	private static PopupWindow awaitPopup(PopupWindow previous) {
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.await(() -> shadowOf(app).getLatestPopupWindow() != previous);
		return shadowOf(app).getLatestPopupWindow();
	}

	/**
	 * Idling first lets the layout get its size, since the gesture starts at its centre. The drag
	 * moves in 10 steps of dy/10, 10 ms apart, and lifts at 120 ms; with dy -400 the finger rises
	 * 40 px per step to 400 px above the centre.
	 */
	private static void pull(View layout, float dy) {
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void hotListShowsFirstPageAppendsNextOnPullUpAndOpensTheCar() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		HotFragmentTwo page = homePage(activity);
		ListView list = page.getView().findViewById(R.id.lv_refresh1);
		TestSupport.await(() -> rows(list).getCount() == 10);
		assertEquals("日产 轩逸", ((CarDetailBean) rows(list).getItem(0)).getM_name());

		PullToRefreshLayout ptrl = page.getView().findViewById(R.id.refresh_view1);
		// Scrolling to the end before the upward pull puts the list at its bottom, where the pull
		// is expected to load the next page.
		list.setSelection(rows(list).getCount());
		pull(ptrl, -400);
		TestSupport.await(() -> rows(list).getCount() == 13);
		// The 11th car, the first of page two, has sm_id "11".
		assertEquals("11", ((CarDetailBean) rows(list).getItem(10)).getSm_id());

		// performItemClick positions include headers, so the header count plus 1 targets the
		// second car. The detail gets the whole CarDetailBean under "bean1", v_id included.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewCarDetailActivity.class.getName(), next.getComponent().getClassName());
		CarDetailBean car = (CarDetailBean) next.getSerializableExtra("bean1");
		assertEquals("大众 朗逸", car.getM_name());
		assertEquals("103", car.getV_id());
	}

	@Test
	public void aRecycledHotRowKeepsNothingOfItsLastCar() {
		// A filled car followed by one with an empty image path; the rebound row must show no
		// image and four empty texts.
		HotAdapter adapter = new HotAdapter(RuntimeEnvironment.getApplication());
		CarDetailBean car = JSON.parseObject(TestSupport.get(UrlHelper.HOME_SHOP_LIST, "PN", "1", "PDN", "10"), CarListBean.class)
				.getData().get(0);
		adapter.addData(Arrays.asList(car, JSON.parseObject("{\"list_img\":{\"path\":\"\"}}", CarDetailBean.class)));
		View row = TestSupport.rebind(adapter, R.id.iv_car_pic);
		assertNull(((ImageView) row.findViewById(R.id.iv_car_pic)).getDrawable());
		for (int id : new int[] {R.id.tv_title, R.id.tv_price1, R.id.tv_price2, R.id.tv_noumber}) {
			assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
		}
	}

	@Test
	public void homeLeftBeforeItsListAnswersStaysQuiet() {
		// The next home list answer is held until release. The test leaves for the find tab, idles
		// so the switch commits, clears toasts, and only then lets the answer through; arriving
		// for a tab no longer shown, it must not toast.
		TestSupport.Held list = TestSupport.holdNext(UrlHelper.HOME_SHOP_LIST, null);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		homePage(activity);
		activity.findViewById(R.id.rb_find).performClick();
		ShadowLooper.idleMainLooper();
		ShadowToast.reset();
		list.release();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bannersAndMarqueeLinesTurnOnTheirOwn() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		View head = homePage(activity).getView();
		ViewFlipper marquee = head.findViewById(R.id.yluo_mar);
		// The marquee starts on its first line, and three indicator dots appear once the banners
		// have loaded.
		assertEquals("车佣新版活力全开，优惠活动送不停", ((TextView) marquee.getCurrentView()).getText().toString());
		ViewGroup cycle = head.findViewById(R.id.mAdView2);
		ViewGroup dots = cycle.findViewById(R.id.ll_indication_group);
		TestSupport.await(() -> dots.getChildCount() == 3);
		// The ViewPager is the first child of fl_image_cycle.
		ViewPager pager = (ViewPager) ((ViewGroup) cycle.findViewById(R.id.fl_image_cycle)).getChildAt(0);
		int shown = pager.getCurrentItem();
		// Advancing the main looper by 3.5 s runs the scheduled turns; both the banner page and
		// the marquee line must move on without any touch.
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		assertNotEquals(shown, pager.getCurrentItem());
		assertEquals("车行万里，佣伴左右", ((TextView) marquee.getCurrentView()).getText().toString());
	}

	@Test
	public void updatePopupShowsTheNewVersionAndCloses() {
		// Launching checks for an update and shows the popup, whose intro text ends with the new
		// version name.
		Robolectric.setupActivity(MainActivity.class);
		PopupWindow popup = awaitPopup(null);
		assertTrue(popup.isShowing());
		TextView introduce = popup.getContentView().findViewById(R.id.tv_apk_introduce);
		assertTrue(introduce.getText().toString().endsWith("1.1.0"));
		// The close image dismisses the popup.
		popup.getContentView().findViewById(R.id.img_close_update).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void getAsksForStorageThenTheServiceSavesTheFileAndStartsTheInstaller() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		PopupWindow popup = awaitPopup(null);
		// Without the storage permission, the get button closes the popup, toasts and requests
		// WRITE_EXTERNAL_STORAGE. Robolectric records that request as an activity start with
		// ACTION_REQUEST_PERMISSIONS.
		popup.getContentView().findViewById(R.id.tv_get_apk).performClick();
		assertFalse(popup.isShowing());
		assertEquals("申请权限", ShadowToast.getTextOfLatestToast());
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

		// Granting the request with code 1 starts DownAPKService, its apk_url set to the file_path
		// of the update answer.
		activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
		Intent start = shadowOf(activity).getNextStartedService();
		assertEquals(DownAPKService.class.getName(), start.getComponent().getClassName());
		String apkUrl = JSON.parseObject(TestSupport.get(UrlHelper.UPDATE_ADDRESS)).getString("file_path");
		assertEquals(apkUrl, start.getStringExtra("apk_url"));

		// startCommand(0, 1) passes flags 0 and start id 1. The installer start is awaited because
		// the download runs asynchronously.
		DownAPKService service = Robolectric.buildService(DownAPKService.class, start).create().startCommand(0, 1).get();
		TestSupport.await(() -> shadowOf(service).peekNextStartedActivity() != null);
		// The file is saved as newcar.apk in the app's external downloads directory and must hold
		// exactly what the backend serves at apkUrl, compared as UTF-8 text.
		File apk = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "newcar.apk");
		assertEquals(TestSupport.get(apkUrl), new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		Intent install = shadowOf(service).getNextStartedActivity();
		// The installer intent views a content URI under the app's FileProvider authority with the
		// package-archive type, and grants read permission so the installer can open the file.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content://com.brisara.newcar.fileprovider/download/" + Environment.DIRECTORY_DOWNLOADS + "/newcar.apk",
				install.getData().toString());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		// With the permission already granted, a second launch skips the request: the get button
		// toasts that the permission is held and starts the service at once. awaitPopup(popup)
		// waits for the new activity's popup, not the first one.
		shadowOf(service.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		awaitPopup(popup).getContentView().findViewById(R.id.tv_get_apk).performClick();
		assertEquals("已经获取相应权限", ShadowToast.getTextOfLatestToast());
		assertEquals(apkUrl, shadowOf(again).getNextStartedService().getStringExtra("apk_url"));
	}
}
