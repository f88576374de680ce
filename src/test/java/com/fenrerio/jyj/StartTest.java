/*
 * Checks that the home screen shows its three tab labels and that the title menu button opens the
 * sliding menu and then closes it.
 */
package com.fenrerio.jyj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

	@Test
	public void homeShowsTabsAndMenuOpensAndCloses() throws Exception {
		MainActivity main = (MainActivity) launch().get();
		assertEquals("九块九", text(main, R.id.tv_jyj));
		assertEquals("二十", text(main, R.id.tv_ershi));
		assertEquals("明日预告", text(main, R.id.tv_tomorrow));
		assertFalse(main.slidingMenu.isMenuShowing());
		main.findViewById(R.id.jyj_title_menu).performClick();
		assertTrue(main.slidingMenu.isMenuShowing());
		// isShown also needs every ancestor to be visible, so this proves the left-menu entries
		// are really on screen.
		assertTrue(main.findViewById(R.id.jyj_left_cloth).isShown());
		main.findViewById(R.id.jyj_title_menu).performClick();
		assertFalse(main.slidingMenu.isMenuShowing());
	}
}
