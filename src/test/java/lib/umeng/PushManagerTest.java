/*
 * After clearing both singletons, checks that getting PushManager leaves push available with a
 * non-empty device token, and that a message delivered through PushAgent reaches the handler, seen
 * as a log line.
 */
package lib.umeng;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    @Test
    public void startRegistersForPushAndMessagesReachTheHandler() {
        // Robolectric keeps the app's classes between tests: start push afresh, as the app's start does
        ReflectionHelpers.setStaticField(PushManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PushAgent.class, "instance", null);
        PushManager manager = PushManager.getInstance();
        // Runs everything queued on the main looper, so results posted there are in place before
        // the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(manager.isAvailable());
        String token = ReflectionHelpers.getField(manager, "deviceToken");
        assertNotNull(token);
        assertFalse(token.isEmpty());

        PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliverMessage("hello");
        ShadowLooper.idleMainLooper();
        // The handler is observed only through its log output: a line under this tag that reads
        // handleMessage -> hello.
        assertTrue(ShadowLog.getLogsForTag("peace").stream()
                .anyMatch(log -> "handleMessage -> hello".equals(log.msg)));
    }
}
