/*
 * Launches MainActivity from the manifest under Robolectric, waits for the goods list to fill, and
 * prints the home tab labels, the side-menu labels and the text of each goods row. It asserts
 * nothing; the printed block is its whole output.
 */
package com.fenrerio.jyj;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 启动入口（README）：在 Robolectric 里从清单启动 MainActivity，连着 stubs/ 的服务端，打印首页显示的内容。
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ServerTestBase {

	@Test
	public void start() throws Exception {
		MainActivity main = (MainActivity) launch().get();
		final ListView goods = ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView();
		// The count must pass two so that goods rows exist beside the header and footer rows the
		// list adds.
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 2);
		StringBuilder out = new StringBuilder("== 首页 ==\n标签:");
		for (int id : new int[] { R.id.tv_jyj, R.id.tv_ershi, R.id.tv_tomorrow }) {
			out.append(' ').append(((TextView) main.findViewById(id)).getText());
		}
		out.append("\n侧边菜单:");
		for (int id : new int[] { R.id.jyj_left_home, R.id.jyj_left_cloth, R.id.jyj_left_jujia, R.id.jyj_left_xiebao,
				R.id.jyj_left_meishi, R.id.jyj_left_more, R.id.jyj_left_exchange, R.id.jyj_left_user, R.id.jyj_left_about }) {
			out.append(' ').append(((TextView) main.findViewById(id)).getText());
		}
		out.append("\n九块九:\n");
		ListAdapter adapter = goods.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Only goods rows are rendered here: header and footer positions are skipped.
			if (adapter.getItemViewType(i) != ListView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				texts(adapter.getView(i, null, goods), out);
				out.append('\n');
			}
		}
		System.out.println(out);
	}

	/**
	 * Depth-first walk that appends each visible TextView's text after a space. A hidden TextView
	 * adds nothing. A ViewGroup is walked into whatever its own visibility.
	 */
	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(' ').append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
