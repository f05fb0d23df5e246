package com.garretia.scopapro;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the running app: each test is one device, and its process ends after the test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @After
    public void endProcess() throws Exception {
        AppProcess.end();
    }
}
