package com.fenrerio.jyj;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

	/** 像桌面那样启动：清单里的启动页，经由 BaseApplication。 */
	static Activity launch() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.fenrerio.jyj");
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void homeShowsTabsAndMenuOpensAndCloses() throws Exception {
		MainActivity main = (MainActivity) launch();
		assertEquals("九块九", ((TextView) main.findViewById(R.id.tv_jyj)).getText().toString());
		assertEquals("二十", ((TextView) main.findViewById(R.id.tv_ershi)).getText().toString());
		assertEquals("明日预告", ((TextView) main.findViewById(R.id.tv_tomorrow)).getText().toString());
		assertFalse(main.slidingMenu.f());
		main.findViewById(R.id.jyj_title_menu).performClick();
		assertTrue(main.slidingMenu.f());
		assertTrue(main.findViewById(R.id.jyj_left_cloth).isShown());
		main.findViewById(R.id.jyj_title_menu).performClick();
		assertFalse(main.slidingMenu.f());
	}
}
