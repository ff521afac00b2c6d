/*
 * Robolectric tests for the address list and the new/edit address form, run against the backend
 * TestSupport starts. Addresses are seeded straight at the backend with addAtBackend. Lists are
 * read by building fresh row views from the adapter after waiting for the expected count. The
 * form's region is chosen through pickRegion, which drives the three-level province, city and
 * district popup the way taps would.
 */
package com.brisara.newcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brisara.newcar.act.AddressListActivity;
import com.brisara.newcar.act.AddressNewActivity;
import com.brisara.newcar.entity.AddressDetailBean;
import com.brisara.newcar.utils.UrlHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	/**
	 * Returns the user id that seeding and the direct backend reads need.
	 */
	private static String login(String phone) {
		TestSupport.registerAndLogin(phone, "abc123");
		return MyApplication.userLoginInfoBean.getU_id();
	}

	private static void addAtBackend(String userId, String name, String city, String region) {
		// Every seeded address shares the same phone, province and street, so only the name, city
		// and district tell them apart.
		TestSupport.get(UrlHelper.USER_ADDRESS_SET, "userID", userId, "true_name", name, "phone", "13900000000",
				"province", "广东省", "city", city, "region", region, "address", "一号");
	}

	private static ListView list(AddressListActivity activity, int count) {
		final ListView lv = (ListView) activity.findViewById(R.id.lv_address_list);
		// The list fills asynchronously, so the count is awaited before any row is read.
		TestSupport.await(() -> lv.getAdapter().getCount() == count);
		return lv;
	}

	private static TextView rowView(ListView lv, int position, int id) {
		// Builds a new row view for the position instead of finding the one on screen. It
		// therefore reflects the adapter's current data, and its buttons call the adapter's
		// listeners.
		return (TextView) lv.getAdapter().getView(position, null, lv).findViewById(id);
	}

	private static void clickForToast(View view, String toast) {
		// Old toasts are cleared first, so an identical earlier toast cannot satisfy the wait.
		ShadowToast.reset();
		view.performClick();
		TestSupport.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the region picker and picks the given rows; -1 leaves that level unpicked. */
	private static void pickRegion(AddressNewActivity activity, int... rows) {
		activity.findViewById(R.id.ll_address_one).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = pop.getContentView();
		int[] opens = {R.id.ll_add_sheng, R.id.ll_add_shi, R.id.ll_add_quxian};
		int[] lists = {R.id.listview1, R.id.listview2, R.id.listview3};
		// Stops at the first -1 or after the last row given, so (0, -1) picks only a province.
		// Each level's list loads after its header tap and is awaited before the pick.
		for (int i = 0; i < rows.length && rows[i] >= 0; i++) {
			ListView lv = (ListView) content.findViewById(lists[i]);
			content.findViewById(opens[i]).performClick();
			TestSupport.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
			lv.performItemClick(null, rows[i], rows[i]);
		}
		// tv_enter confirms whatever was picked and must close the popup.
		content.findViewById(R.id.tv_enter).performClick();
		assertFalse(pop.isShowing());
	}

	@Test
	public void listMarksTheDefaultMovesItEditsAndDeletes() {
		String user = login("13900080001");
		ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class).setup();
		AddressListActivity activity = controller.get();
		// A new user starts with the empty view showing.
		TestSupport.await(() -> activity.findViewById(R.id.tv).getVisibility() == View.VISIBLE);

		addAtBackend(user, "张三", "广州市", "天河区");
		addAtBackend(user, "李四", "深圳市", "南山区");
		// pause and resume reload the list, which now holds the two addresses added at the backend
		// behind the screen.
		controller.pause().resume();
		ListView lv = list(activity, 2);
		// The first address added becomes the default, and the detail line joins province, city,
		// district and street.
		assertEquals("默认地址", rowView(lv, 0, R.id.tv_add_isone).getText().toString());
		assertEquals("设为默认", rowView(lv, 1, R.id.tv_add_isone).getText().toString());
		assertEquals("广东省深圳市南山区一号", rowView(lv, 1, R.id.tv_add_detail).getText().toString());

		// Setting row 1 as default moves the mark from row 0 to row 1.
		clickForToast(rowView(lv, 1, R.id.tv_add_isone), "修改成功！");
		TestSupport.await(() -> "默认地址".equals(rowView(lv, 1, R.id.tv_add_isone).getText().toString()));
		assertEquals("设为默认", rowView(lv, 0, R.id.tv_add_isone).getText().toString());

		rowView(lv, 1, R.id.tv_add_bianji).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddressNewActivity.class.getName(), edit.getComponent().getClassName());
		// Editing passes type "0" with the row's bean; a blank form is opened with type "1".
		assertEquals("0", edit.getStringExtra("type"));
		assertEquals("李四", ((AddressDetailBean) edit.getSerializableExtra("bean")).getTrue_name());

		clickForToast(rowView(lv, 0, R.id.tv_add_delete), "删除成功！");
		list(activity, 1);
		assertEquals("李四", rowView(lv, 0, R.id.tv_add_name).getText().toString());
	}

	@Test
	public void newAddressThroughTheRegionPickerThenEditIt() {
		String user = login("13900080002");
		addAtBackend(user, "张三", "广州市", "天河区");
		AddressListActivity listScreen = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		listScreen.findViewById(R.id.tv_add_address).performClick();
		AddressNewActivity form = Robolectric.buildActivity(AddressNewActivity.class,
				shadowOf(listScreen).getNextStartedActivity()).setup().get();
		assertEquals("新建收货地址", text(form, R.id.tv_top));
		type(form, R.id.et_man_name, "王五");
		type(form, R.id.et_man_phone, "13900080002");
		type(form, R.id.et_address_detail, "科技园8号");
		// Picking row 1 at each level yields the province, city and district asserted below.
		pickRegion(form, 1, 1, 1);
		assertEquals("广东省", text(form, R.id.tv_address_sheng));
		assertEquals("深圳市", text(form, R.id.tv_address_shi));
		assertEquals("南山区", text(form, R.id.tv_address_qu));
		clickForToast(form.findViewById(R.id.tv_address_keep), "新建地址成功！");

		AddressListActivity activity = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		ListView lv = list(activity, 2);
		assertEquals("广东省深圳市南山区科技园8号", rowView(lv, 1, R.id.tv_add_detail).getText().toString());
		rowView(lv, 1, R.id.tv_add_bianji).performClick();
		AddressNewActivity editor = Robolectric.buildActivity(AddressNewActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("修改收货地址", text(editor, R.id.tv_top));
		assertEquals("南山区", text(editor, R.id.tv_address_qu));
		type(editor, R.id.et_man_name, "王五一");
		// Picks 2, 0, 2 move the address to another province, and both the name change and the new
		// region must reach the list.
		pickRegion(editor, 2, 0, 2);
		clickForToast(editor.findViewById(R.id.tv_address_keep), "修改地址成功！");

		lv = list(Robolectric.buildActivity(AddressListActivity.class).setup().get(), 2);
		assertEquals("张三", rowView(lv, 0, R.id.tv_add_name).getText().toString());
		assertEquals("王五一", rowView(lv, 1, R.id.tv_add_name).getText().toString());
		assertEquals("浙江省杭州市滨江区科技园8号", rowView(lv, 1, R.id.tv_add_detail).getText().toString());
	}

	@Test
	public void pickReturnsTheTappedAddressAndBackReturnsNone() {
		String user = login("13900080003");
		addAtBackend(user, "张三", "广州市", "天河区");
		addAtBackend(user, "李四", "深圳市", "南山区");
		AddressListActivity activity = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		ListView lv = list(activity, 2);
		lv.performItemClick(null, 1, 1);
		assertTrue(activity.isFinishing());
		// Tapping a row finishes with result code 0 and the picked bean under "result"; leaving
		// through img_top finishes with code 1.
		assertEquals(0, shadowOf(activity).getResultCode());
		AddressDetailBean picked = (AddressDetailBean) shadowOf(activity).getResultIntent().getSerializableExtra("result");
		assertEquals("李四", picked.getTrue_name());

		AddressListActivity other = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		other.findViewById(R.id.img_top).performClick();
		assertTrue(other.isFinishing());
		assertEquals(1, shadowOf(other).getResultCode());
	}

	@Test
	public void provincesAskedTwiceAreListedOnce() {
		login("13900080005");
		AddressNewActivity form = Robolectric.buildActivity(AddressNewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddressNewActivity.class).putExtra("type", "1")).setup().get();
		form.findViewById(R.id.ll_address_one).performClick();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView lv = (ListView) content.findViewById(R.id.listview1);
		String answer = TestSupport.get(UrlHelper.USER_ADDRESS_SHENG);
		// Holds the next province reply, carrying the same data, until release, so one answer
		// reaches the list after the list is already filled.
		TestSupport.Held later = TestSupport.holdNext(UrlHelper.USER_ADDRESS_SHENG, answer);
		content.findViewById(R.id.ll_add_sheng).performClick();
		content.findViewById(R.id.ll_add_sheng).performClick();
		TestSupport.await(() -> lv.getAdapter() != null);
		later.release();

		JSONArray provinces = JSON.parseObject(answer).getJSONArray("data");
		ListAdapter rows = lv.getAdapter();
		// The row count must equal one copy of the provinces, and the last row must still pick the
		// last province.
		assertEquals(provinces.size(), rows.getCount());
		lv.performItemClick(null, rows.getCount() - 1, rows.getCount() - 1);
		assertEquals(provinces.getJSONObject(provinces.size() - 1).getString("name"),
				((EditText) content.findViewById(R.id.et_address_sheng)).getText().toString());
	}

	@Test
	public void incompleteAddressIsRefused() {
		String user = login("13900080004");
		AddressNewActivity form = Robolectric.buildActivity(AddressNewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddressNewActivity.class).putExtra("type", "1")).setup().get();
		type(form, R.id.et_man_name, "赵六");
		type(form, R.id.et_man_phone, "13900080004");
		type(form, R.id.et_address_detail, "一号");
		// Only a province is picked, so city and district stay empty.
		pickRegion(form, 0, -1);
		assertEquals("北京市", text(form, R.id.tv_address_sheng));
		clickForToast(form.findViewById(R.id.tv_address_keep), "请完善地址信息！");
		// After the refusal, the user's address list is read straight from the backend instead of
		// the screen.
		assertTrue(TestSupport.get(UrlHelper.USER_ADDRESS_LIST, "userID", user).contains("\"code\":\"0\""));
	}
}
