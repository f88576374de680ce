/*
 * Robolectric tests for managing delivery addresses from the person screen. They add, edit and
 * delete through the UI and check each step on screen and against the server's address API. The
 * tests also cover the order in which empty fields are rejected, paging of the list ten rows at a
 * time, and the server's refusal messages. The helpers type and submit drive AddressAddActivity.
 * submit also hands its result back to the AddressActivity that started it, which is what lets the
 * list show the change.
 */
package com.fenrerio.jyj.points;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.fenrerio.jyj.R;
import com.fenrerio.jyj.shop.Ui;
import com.fenrerio.jyj.ui.activity.AddressActivity;
import com.fenrerio.jyj.ui.activity.AddressAddActivity;
import com.fenrerio.jyj.ui.activity.PersonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PointsAddressTest extends PointsTestBase {

	/**
	 * Counts rows in the activity's address list, leaving out the pull-to-refresh header and
	 * footer.
	 */
	static int rows(Activity a) {
		return rows(addresses(a));
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** 提交并把结果交回地址列表（它随即重新加载）。 */
	static void submit(AddressActivity list, AddressAddActivity add) throws Exception {
		// Confirming closes the add/edit screen only after the server accepts, so waiting for
		// finishing means the request has been answered.
		add.findViewById(R.id.tv_queren).performClick();
		waitFor(add::isFinishing);
		assertEquals("提交成功", toast());
		// Robolectric does not deliver activity results by itself. The test passes result code 200
		// back with the intent the list started for a result.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 200, null);
	}

	@Test
	public void addEditAndDeleteAnAddress() throws Exception {
		String token = logIn(newUser());
		PersonActivity person = start(PersonActivity.class);
		person.findViewById(R.id.tv_myaddress).performClick();
		AddressActivity list = next(person, AddressActivity.class);
		assertEquals("我的收货地址", text(list, R.id.jyj_title_text));
		// An empty list is reported only by a toast, so the test waits for it instead of counting
		// rows.
		waitFor(() -> "您还没有添加收货地址哦~".equals(toast()));

		list.findViewById(R.id.add_address).performClick();
		AddressAddActivity add = next(list, AddressAddActivity.class);
		type(add, R.id.etName, "李四");
		type(add, R.id.et_shouhuo_tel, "13712345678");
		type(add, R.id.et_shouhuo_area, "上海市");
		type(add, R.id.et_shouhuo_address, "南京路1号");
		submit(list, add);
		waitFor(() -> rows(list) == 1);
		assertEquals("李四", text(row(addresses(list), 0), R.id.tv_name));
		// The list row joins area and detail address into one line, here 上海市 plus 南京路1号.
		assertEquals("上海市南京路1号", text(row(addresses(list), 0), R.id.tv_address));

		row(addresses(list), 0).findViewById(R.id.ivEdit).performClick();
		AddressAddActivity edit = next(list, AddressAddActivity.class);
		// The edit screen is filled with the chosen row's stored values.
		assertEquals("李四", text(edit, R.id.etName));
		assertEquals("13712345678", text(edit, R.id.et_shouhuo_tel));
		assertEquals("南京路1号", text(edit, R.id.et_shouhuo_address));
		type(edit, R.id.et_shouhuo_address, "淮海路2号");
		submit(list, edit);
		waitFor(() -> text(row(addresses(list), 0), R.id.tv_address).equals("上海市淮海路2号"));
		// The server stores only the detail part of the address, not the area prefix.
		assertEquals("淮海路2号", api("m=user&a=address&token=" + token).getJSONArray("list").getJSONObject(0).getString("address"));

		row(addresses(list), 0).findViewById(R.id.ivDel).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定删除", text(ask.getWindow().getDecorView(), R.id.content));
		// Cancelling the confirm dialog must leave the single row in place.
		ask.findViewById(R.id.bt_cancel).performClick();
		assertEquals(1, rows(list));
		row(addresses(list), 0).findViewById(R.id.ivDel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		assertEquals(0, rows(list));
		// Once the last address is deleted, the server returns no "list" array at all rather than
		// an empty one.
		assertNull(api("m=user&a=address&token=" + token).getJSONArray("list"));
	}

	@Test
	public void addRefusesEachMissingField() throws Exception {
		logIn(newUser());
		AddressAddActivity add = start(AddressAddActivity.class);
		// Each pair is the toast expected while a field is still empty, then the value typed into
		// that field. Pairs follow the order of fields, so each click fails on the first empty
		// field.
		String[][] steps = {{"请输入收件人信息", "张三"}, {"请输入手机号", "13712345678"}, {"请输入所在区域", "北京"},
				{"请输入详细地址", "长安街"}};
		int[] fields = {R.id.etName, R.id.et_shouhuo_tel, R.id.et_shouhuo_area, R.id.et_shouhuo_address};
		for (int i = 0; i < fields.length; i++) {
			add.findViewById(R.id.tv_queren).performClick();
			assertEquals(steps[i][0], toast());
			type(add, fields[i], steps[i][1]);
		}
		// All four fields are filled but not yet submitted, so the screen must still be open.
		assertFalse(add.isFinishing());
		add.findViewById(R.id.tv_queren).performClick();
		waitFor(add::isFinishing);
	}

	@Test
	public void listPagesTenAtATimeUntilNoMore() throws Exception {
		String token = logIn(newUser());
		// Twelve addresses give one full page of 10, then a second page of 2.
		for (int i = 1; i <= 12; i++) {
			addAddress(token, "n" + i);
		}
		AddressActivity list = start(AddressActivity.class);
		waitFor(() -> rows(list) == 10);
		Ui.pull(addresses(list), false);
		waitFor(() -> rows(list) == 12);
		// Row 11 holds n12, so the second page is appended after the first in insertion order.
		assertEquals("n12", text(row(addresses(list), 11), R.id.tv_name));
		Ui.pull(addresses(list), false);
		// A third pull finds nothing left, and the row count stays at 12.
		waitFor(() -> "没有更多信息了".equals(toast()));
		assertEquals(12, rows(list));
	}

	@Test
	public void refusedRequestsShowWhy() throws Exception {
		// Without a login the list refuses at once with a toast, so no wait is needed.
		start(AddressActivity.class);
		assertEquals("请先登录", toast());

		String token = logIn(newUser());
		addAddress(token, "王五");
		AddressActivity list = start(AddressActivity.class);
		waitFor(() -> rows(list) == 1);
		row(addresses(list), 0).findViewById(R.id.ivEdit).performClick();
		AddressAddActivity edit = next(list, AddressAddActivity.class);
		String id = api("m=user&a=address&token=" + token).getJSONArray("list").getJSONObject(0).getString("id");
		// The address is deleted through the API while the edit screen is still open, so the
		// submit refers to an id the server no longer has.
		api("m=user&a=del_address&token=" + token + "&id=" + id); // 已在别处删掉
		edit.findViewById(R.id.tv_queren).performClick();
		waitFor(() -> "地址不存在".equals(toast()));
		// On the server's refusal, the edit screen stays open.
		assertFalse(edit.isFinishing());
	}
}
