/*
 * Drives the app's socket client against the test backend started through AppRunner, checking
 * login outcomes, the reply formats that reach callers, and shutdown. The call helper sends a
 * command through sendMsg and waits until the done or the fail callback stores a value, so JSON
 * strings, picture Pairs, lists of Pairs and rejection Pairs all come back as one Object that the
 * test casts. stateAfterQueuedEvents queues a marker on the service's executor and waits for it,
 * so reply handling queued earlier has run before the state is read. Most tests reach LOGINED
 * through loggedIn or a stored token.
 */
package com.miribex.consumer.service;

import android.util.Pair;

import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.SPUtils;
import com.miribex.consumer.AppTest;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.start.AppRunner;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The socket protocol through the app's own NetworkService, OutputThread and InputThread. */
public class NetworkServiceTest extends AppTest {

    /** What the promise gives the caller: the reply object, or the rejection's Pair. */
    private static Object call(NetworkService s, String command) {
        AtomicReference<Object> r = new AtomicReference<>();
        // Both callbacks write into the same reference, and the first non-null value ends the
        // wait, so only the returned object's type tells a resolution from a rejection.
        s.sendMsg(command, (byte) 0, (byte) 0).done(r::set).fail(r::set);
        AppRunner.waitFor(() -> r.get() != null);
        return r.get();
    }

    /** The state once the events queued so far (a reply's MSG_TAKE among them) have run on the service's executor. */
    private static NetworkService.ServiceState stateAfterQueuedEvents(NetworkService s) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The countdown task is queued behind the events already submitted, so when it runs they
        // have run, given in-order execution; the five-second bound turns a stuck executor into a
        // failed assertion instead of a hang.
        s.executor.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return s.getState();
    }

    @Test
    public void withoutValidTokenLoginFailsAndOnlyOpenCommandsAreAnswered() throws InterruptedException {
        // With no TOKEN stored the service starts in LOGIN_FAILED, yet the verification-code
        // request is still answered with state 200 and puts a six-character code in the backend's
        // inbox for that phone, while a command needing login gets a FAIL reply.
        NetworkService s = runner.startService();
        assertEquals(NetworkService.ServiceState.LOGIN_FAILED, s.getState());
        String phone = newPhone();
        String code = send(s, Constant_url.SENDIDENTIFYINGCODE + "mobilenum=" + phone);
        assertEquals(200, (int) Integer.valueOf(JsonUtils.getValue(code, "state")));
        assertEquals(6, AppRunner.server().inbox(phone).length());
        assertEquals("FAIL:请先登录", send(s, "query_by_user?"));
        // the replies taken from the queue leave the failed login as it was
        assertEquals(NetworkService.ServiceState.LOGIN_FAILED, stateAfterQueuedEvents(s));
        runner.stop();

        // A stored token the server does not know also ends in LOGIN_FAILED, so the failure comes
        // from the server's check and not only from a missing value.
        SPUtils.setSharedStringData(context, "TOKEN", "no-such-token");
        assertEquals(NetworkService.ServiceState.LOGIN_FAILED, runner.startService().getState());
    }

    @Test
    public void storedTokenLogsInAndJsonAndBinaryRepliesReachTheCaller() {
        NetworkService s = loggedIn();
        assertEquals(NetworkService.ServiceState.LOGINED, s.getState());
        // The notice is added on the server after login, and query_by_user returns it in its JSON
        // text.
        AppRunner.server().notice(SPUtils.getSharedStringData(context, "PHONE"), "欢迎使用");
        String notices = send(s, "query_by_user?");
        assertTrue(notices, notices.contains("欢迎使用"));

        // format 3: one named picture
        Pair<?, ?> image = (Pair<?, ?>) call(s, "get_shop_image_by_id?id=1001");
        assertEquals("湖畔茶馆 门头", image.first);
        byte[] png = (byte[]) image.second;
        // The first four bytes are the PNG file signature, showing the binary part arrives intact.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));

        // format 4: the shop's small pictures, each a named Pair
        List<?> images = (List<?>) call(s, "query_shop_small_image?sid=1");
        assertEquals(2, images.size());
        assertEquals("image?id=1002&lable=店内", ((Pair<?, ?>) images.get(1)).first);
        assertTrue(((byte[]) ((Pair<?, ?>) images.get(1)).second).length > 0);
    }

    @Test
    public void refusalReachesTheFailCallbackWithTheServersMessage() {
        NetworkService s = loggedIn();
        String phone = SPUtils.getSharedStringData(context, "PHONE");
        Pair<?, ?> refused = (Pair<?, ?>) call(s, Constant_url.LOGIN + "mobilenum=" + phone
                + "&password=wrong&type=0&apiVersion=10&appVersion=20190126");
        // A business refusal reaches fail as a Pair of BUSSINESS_ERROR and the server's message
        // text.
        assertEquals(NetworkService.RejectType.BUSSINESS_ERROR, refused.first);
        assertEquals("用户名或密码错误", refused.second);
        // a refused picture (format 3 request) is a JSON refusal too
        assertEquals("FAIL:图片不存在", send(s, "get_shop_image_by_id?id=9"));
    }

    @Test
    public void clearingAFullPoolLetsABlockedPutContinue() throws InterruptedException {
        // Capacity 1, so the second put below must block until something frees room.
        ProducterAndCustomerPool<String> pool = new ProducterAndCustomerPool<>(1);
        pool.put("first");
        Thread producer = new Thread(() -> {
            try {
                pool.put("second");
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        producer.setDaemon(true);
        producer.start();
        // The WAITING state shows the producer is parked inside put rather than finished or not
        // yet started.
        AppRunner.waitFor(() -> producer.getState() == Thread.State.WAITING);   // blocked: the pool is full
        // clear must wake blocked producers, not only drop items; otherwise join runs out its five
        // seconds and the isAlive check fails.
        pool.clear();
        producer.join(5000);
        assertFalse(producer.isAlive());
        // process yields "second", showing clear removed "first" and the woken put then inserted
        // its item.
        assertEquals("second", pool.process());
    }

    @Test
    public void destroyedServiceClosesWithoutReconnecting() throws InterruptedException {
        registerAndStoreLogin("pass1234");
        // Five rounds give the racing close threads several different interleavings within one
        // test run.
        for (int round = 0; round < 5; round++) {   // how the closing threads race differs per run
            NetworkService s = runner.startService();
            List<NetworkService.ServiceState> states = new CopyOnWriteArrayList<>();
            // The listener is added after start, so only transitions caused by stop are recorded.
            s.addStateChangedListener((from, to) -> states.add(to));
            runner.stop();
            // the closing threads report on the service's executor while it closes: wait until that has run
            CountDownLatch closed = new CountDownLatch(1);
            // The outer task runs after reports queued before it, and the nested one runs after
            // anything queued meanwhile, giving late reports from the closing threads a second
            // chance to land before the check.
            s.executor.execute(() -> s.executor.execute(closed::countDown));
            assertTrue(closed.await(5, TimeUnit.SECONDS));
            // An empty list means stopping produced no state change at all, including none toward
            // reconnecting.
            assertEquals(Collections.emptyList(), states);
        }
    }
}
