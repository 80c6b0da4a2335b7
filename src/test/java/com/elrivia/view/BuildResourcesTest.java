package com.elrivia.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.zscfandroid_minfujinye.R;

/** The resource step: aapt's R and resource package are what Robolectric loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildResourcesTest {
	@Test
	public void appNameComesFromTheResourcePackage() {
		assertEquals("期货行情交易", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
