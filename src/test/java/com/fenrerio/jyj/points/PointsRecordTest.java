/*
 * Robolectric tests for the points record list opened from the person screen. Points are earned
 * and spent through the server API first: sign-in, a gift exchange and a prize draw. The list must
 * then show four entries newest first, with spent amounts in orange. A recycled row view must lose
 * the orange colour, and paging past the end keeps four rows.
 */
package com.fenrerio.jyj.points;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrerio.jyj.R;
import com.fenrerio.jyj.shop.Ui;
import com.fenrerio.jyj.ui.activity.JifenActivity;
import com.fenrerio.jyj.ui.activity.PersonActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class PointsRecordTest extends PointsTestBase {

	@Test
	public void recordsListEarnedAndSpentPoints() throws Exception {
		String token = logIn(newUser());
		addAddress(token, "孙八");
		String address = api("m=user&a=address&token=" + token).getJSONArray("list").getJSONObject(0).getString("id");
		// Each API call must report status 1, so the list shows exactly these actions plus the
		// registration reward.
		assertEquals(1, api("m=user&a=sign&token=" + token).getIntValue("status"));
		assertEquals(1, api("m=gift&a=exchange&id=1&token=" + token + "&address_id=" + address).getIntValue("status"));
		assertEquals(1, api("m=prize&a=choujiang&id=1&token=" + token).getIntValue("status"));

		PersonActivity person = start(PersonActivity.class);
		JifenActivity records = next(opened(person, R.id.tvVersionUpdate), JifenActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) records.findViewById(R.id.lv_jifen);
		waitFor(() -> rows(list) == 4);
		// Newest first: draw, exchange, sign-in, registration reward.
		String[][] shown = {{"抽奖五元话费", "-10"}, {"兑换卡通保温杯", "-50"}, {"签到", "+5"}, {"注册奖励", "+100"}};
		int orange = records.getResources().getColor(R.color.common_orange);
		for (int i = 0; i < shown.length; i++) {
			View row = row(list, i);
			assertEquals(shown[i][0], text(row, R.id.tv_jifen_name));
			TextView num = (TextView) row.findViewById(R.id.tv_jifen_num);
			assertEquals(shown[i][1], num.getText().toString());
			// Only spent points, the first two rows, are coloured orange.
			if (i < 2) {
				assertEquals(orange, num.getCurrentTextColor());
			} else {
				assertNotEquals(orange, num.getCurrentTextColor());
			}
		}
		ListView lv = list.getRefreshableView(); // 划动后，“抽奖”那一行的视图复用来显示“签到”
		// Row 0's orange view is passed as convertView for position 2. The adapter must reset the
		// colour rather than keep the orange one.
		View reused = lv.getAdapter().getView(2 + lv.getHeaderViewsCount(), row(list, 0), lv);
		assertNotEquals(orange, ((TextView) reused.findViewById(R.id.tv_jifen_num)).getCurrentTextColor());
		Ui.pull(list, false);
		waitFor(() -> "没有更多了~".equals(toast()));
		// All four records fit on one page, so pulling up adds none.
		assertEquals(4, rows(list));
	}
}
