package lib.umeng;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.umeng.message.PushAgent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    @Test
    public void startRegistersForPushAndMessagesReachTheHandler() throws Exception {
        ShadowLooper.idleMainLooper();
        PushManager manager = PushManager.getInstance();
        assertTrue(manager.isAvailable());
        Field token = PushManager.class.getDeclaredField("deviceToken");
        token.setAccessible(true);
        assertNotNull(token.get(manager));
        assertFalse(((String) token.get(manager)).isEmpty());

        PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliverMessage("hello");
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("peace").stream()
                .anyMatch(log -> "handleMessage -> hello".equals(log.msg)));
    }
}
