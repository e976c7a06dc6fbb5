/*
 * Minimal Android test case: the constructor and its one large test do nothing but write debug log
 * lines under the UnitTest tag.
 */
package com.zenvetix.unittest;

import android.test.AndroidTestCase;
import android.test.suitebuilder.annotation.LargeTest;
import android.util.Log;

public class UnitTest extends AndroidTestCase {

	protected static final String TAG = "UnitTest";
	
	public UnitTest() {
		super();
		
		Log.d(TAG, "UnitTest" );
	}

	
	@LargeTest
	public void test() {
		Log.d(TAG, "test" );
	}
}
