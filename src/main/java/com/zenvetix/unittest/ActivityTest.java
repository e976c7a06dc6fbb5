/*
 * Instrumentation test base, generic over the activity under test, whose setup launches that
 * activity and asserts it exists; its one test only logs.
 */
package com.zenvetix.unittest;

import android.app.Activity;
import android.test.ActivityInstrumentationTestCase2;
import android.test.suitebuilder.annotation.LargeTest;
import android.util.Log;

import junit.framework.Assert;

public class ActivityTest<T extends Activity> extends
		ActivityInstrumentationTestCase2<T> {

	protected static final String TAG = "ActivityTest";
	
	public ActivityTest(Class<T> activityClass) {
		super(activityClass);

		Log.d(TAG, "ActivityTest" );
	}

	@Override
	protected void setUp() throws Exception {
		
		super.setUp();
		// getActivity launches the activity if it is not yet running.
		T act = getActivity();
		Assert.assertNotNull(act);
	}

	@LargeTest
	public void test() {
		Log.d(TAG, "test" );
	}
	
}
