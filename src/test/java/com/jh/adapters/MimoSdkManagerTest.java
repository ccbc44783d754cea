/*
 * Checks MimoSdkManager's start-up. After a success the SDK is started once however often init is
 * called, and a failed start lets a later call try again. Each "initMimoSdk" log line counts as
 * one start.
 */
package com.jh.adapters;

import static com.jh.adapters.ExampleHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jh.utils.DAULogger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

public class MimoSdkManagerTest extends AdTestBase {
    private final MimoSdkManager manager = MimoSdkManager.getInstance();

    /**
     * AdTestBase has already initialised the SDK, so the private static init flag is reset by
     * reflection and the logs are cleared, letting each test count from zero.
     */
    @Before
    public void notInitialised() throws Exception {
        Field init = MimoSdkManager.class.getDeclaredField("init");
        init.setAccessible(true);
        init.set(null, false);
        ShadowLog.clear();
    }

    private long sdkInits() {
        return ShadowLog.getLogsForTag(DAULogger.TAG).stream().filter(l -> l.msg.equals("initMimoSdk")).count();
    }

    @Test
    public void initStartsTheSdkOnce() {
        manager.initMimoSdk(RuntimeEnvironment.getApplication(), "app");
        // This second call, made before idle lets the first one finish, still starts nothing more.
        manager.initMimoSdk(RuntimeEnvironment.getApplication(), "app");
        idle();
        manager.initMimoSdk(RuntimeEnvironment.getApplication(), "app");
        assertTrue(manager.isInit());
        assertEquals(1, sdkInits());
    }

    @Test
    public void failedInitLetsALaterCallTryAgain() {
        // An empty app id fails the start and leaves isInit false.
        manager.initMimoSdk(RuntimeEnvironment.getApplication(), "");
        idle();
        assertFalse(manager.isInit());
        manager.initMimoSdk(RuntimeEnvironment.getApplication(), "app");
        idle();
        assertTrue(manager.isInit());
        assertEquals(2, sdkInits());
    }
}
