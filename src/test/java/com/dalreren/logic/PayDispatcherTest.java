/*
 * Drives PayDispatcher end to end against a local PayServer whose URL each test writes to pay_url,
 * and checks what listeners receive. Listener collects results and infos and can hold the single
 * worker inside its first onInfo through a gate latch, which lets tests pile tasks up in the
 * shared executor's queue. waitForQueue polls that queue while tests check request paths, priority
 * order, the delay settings and the timeout that drops waiting tasks. The executor and its delays
 * are static and shared across tests, so the delay test puts the defaults back in finally.
 */
package com.dalreren.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.task.TaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayDispatcherTest {
    private PayServer server;
    private Context context;

    /** Collects what the library reports; blocks the worker in its first info while a gate is set. */
    static class Listener implements PayListener {
        /**
         * Filled on pool threads and drained on the test thread. infos is a plain list that tests
         * read only after a result has been taken.
         */
        final BlockingQueue<MsgResult> results = new LinkedBlockingQueue<MsgResult>();
        final List<String[]> infos = new ArrayList<String[]>();
        /**
         * Counted down on every info, so it opens on the first one.
         */
        final CountDownLatch started = new CountDownLatch(1);
        CountDownLatch gate;

        @Override
        public void onResult(MsgResult result) {
            results.add(result);
        }

        @Override
        public void onInfo(String title, String content, String extra) {
            infos.add(new String[]{title, content, extra});
            started.countDown();
            // With a gate set, each onInfo blocks the worker until the gate opens; an interrupt
            // ends the wait quietly.
            try {
                if (gate != null) {
                    gate.await();
                }
            } catch (InterruptedException e) {
            }
        }

        MsgResult next() throws InterruptedException {
            // Fails the test when no result arrives within 20 seconds.
            MsgResult result = results.poll(20, TimeUnit.SECONDS);
            assertNotNull("no result", result);
            return result;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new PayServer();
        context = RuntimeEnvironment.getApplication();
        // commit stores pay_url synchronously before any dispatch in the test.
        context.getSharedPreferences("app_config", 0).edit().putString("pay_url", server.url()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Map params(String... pairs) {
        Map params = new HashMap();
        // Takes alternating keys and values, so params(book_id, 7) gives {book_id=7}; an odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    private Listener dispatch(Action action, Map params) {
        Listener listener = new Listener();
        PayDispatcher.dispatch(context, action, listener, params);
        return listener;
    }

    /** Keeps the worker busy in a task's first info until the listener's gate opens. */
    private Listener busyWorker() throws InterruptedException {
        Listener busy = new Listener();
        busy.gate = new CountDownLatch(1);
        PayDispatcher.dispatch(context, Action.ALIPAYRECHARGE, busy, params("n", "busy"));
        // started proves the worker is inside the busy task, so later dispatches stay queued.
        assertTrue(busy.started.await(20, TimeUnit.SECONDS));
        return busy;
    }

    private static void waitForQueue(int size) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart, about 10 seconds in all, then asserts the exact
        // size.
        for (int i = 0; i < 200 && PayDispatcher.taskExecutor.getQueue().size() < size; i++) {
            Thread.sleep(50);
        }
        assertEquals(size, PayDispatcher.taskExecutor.getQueue().size());
    }

    @Test
    public void requestJobsReachTheServerUnderTheirPath() throws Exception {
        // The third column is the recharge_way value; for null, String.valueOf sends the text
        // null.
        Object[][] jobs = {
                {Action.ALIPAYRECHARGE, "RechargeImpl", null},
                {Action.RECHARGE_RDO, "RdoRechargeImpl", null},
                {Action.RECHARGE_RDO_ENSURE_COMMIT, "RdoWapRechargeImpl", "RDO_WAP_SDK"},
                {Action.ONEKEY, "ImplicitPayImpl", null},
                {Action.USER_NAME_REGIST_COMMIT, "RegisterImpl", null},
                {Action.UPDATE_CHAPTERS, "BookChapterUpdateTask", null},
                {Action.MONTHLY_PAY, "MonthlyPayImpl", null},
                {Action.MONTH_DETAIL, "MonthDetailImpl", null},
                {Action.MONTHLY_CANCEL, "MonthlyCancelImpl", null},
                {Action.REWARD_TICKET, "RewardTicketImpl", null},
                {Action.CM_NET_CONNECT, "CmNetConnectImpl", null},
        };
        for (Object[] job : jobs) {
            Action action = (Action) job[0];
            MsgResult result = dispatch(action, params("book_id", "7", "recharge_way", String.valueOf(job[2]))).next();
            // Expects the server to echo back the path it was called under and the params it
            // received.
            assertEquals(action.name().toLowerCase(), result.map.get("path"));
            assertEquals("7", result.map.get("book_id"));
            // the flow that ran marks the params with its class name
            assertEquals(action + " ran " + job[1], "#", result.map.get("impl_" + job[1]));
            assertEquals(200, result.what);
            // Every request job here expects status 200 with err_code 1.
            assertEquals("1", result.errType.getErrCode());
        }
        // implicit flows leave no thread behind them
        int threads = Thread.getAllStackTraces().size();
        for (int i = 0; i < 5; i++) {
            dispatch(Action.IMPLICIT, params()).next();
            Thread.sleep(100);
        }
        assertTrue(Thread.getAllStackTraces().size() < threads + 5);
    }

    @Test
    public void unknownActionAndMissingServerReportErrors() throws Exception {
        // NONE is expected to come back with an err_page entry.
        MsgResult none = dispatch(Action.NONE, params()).next();
        assertTrue(none.map.containsKey("err_page"));

        context.getSharedPreferences("app_config", 0).edit().remove("pay_url").commit();
        // With pay_url removed, the result must be what -1 and err_code -1, and the server must
        // record no path.
        MsgResult failed = dispatch(Action.MONTHLY_PAY, params()).next();
        assertEquals(-1, failed.what);
        assertEquals("-1", failed.errType.getErrCode());
        assertTrue(server.paths.isEmpty());
    }

    @Test
    public void cmSdkOrderModeOrdersThenConfirms() throws Exception {
        Listener listener = dispatch(Action.SINGLECHAPTER, params("setting", "2048", "book_id", "7", "chapter_id", "9"));
        MsgResult unpaid = listener.next();
        // Unpaid case: four order calls, no confirm, err_code 1; the sleep then checks that no
        // second result follows.
        assertEquals(Arrays.asList("order", "order", "order", "order"), server.paths);
        assertEquals("1", unpaid.errType.getErrCode());
        assertEquals("7", unpaid.map.get("book_id"));
        Thread.sleep(200);
        assertTrue("one result only", listener.results.isEmpty());

        server.paths.clear();
        // Paid case: one order and one confirm, and the result keeps the order id the server gave.
        server.paid = true;
        MsgResult paid = dispatch(Action.SINGLECHAPTER, params("setting", "2048", "book_id", "7", "chapter_id", "9")).next();
        assertEquals(Arrays.asList("order", "confirm"), server.paths);
        assertEquals("0", paid.errType.getErrCode());
        assertEquals("order-1", paid.map.get("order_id"));
    }

    @Test
    public void webPayReportsTheDetailRecord() throws Exception {
        // Without the setting param, the same SINGLECHAPTER is expected to go to webpay.
        Listener unpaidListener = dispatch(Action.SINGLECHAPTER, params("book_id", "7", "chapter_id", "9", "desc_from", "LOAD_x"));
        MsgResult unpaid = unpaidListener.next();
        assertEquals(Arrays.asList("webpay"), server.paths);
        assertEquals("1", unpaid.errType.getErrCode());
        assertTrue((String) unpaid.map.get("more_desc"), ((String) unpaid.map.get("more_desc")).contains("@step@webpay>"));
        // The second info is the notify one: its content is the page, and its extra lists the
        // webpay step with its URL.
        String[] notify = unpaidListener.infos.get(1);
        assertEquals("-notify-", notify[0]);
        assertEquals(unpaid.map.get("page"), notify[1]);
        assertTrue(notify[2], notify[2].contains("webpay: <" + server.url() + "webpay/>"));

        server.paid = true;
        Listener paidListener = dispatch(Action.SINGLECHAPTER, params("book_id", "7", "chapter_id", "9", "desc_from", "LOAD_x"));
        assertEquals("0", paidListener.next().errType.getErrCode());
        assertEquals("___pagetype___=\"4\";", paidListener.infos.get(1)[1]);
    }

    @Test
    public void higherPriorityRunsFirst() throws Exception {
        // Holding the worker lets all four tasks wait together, so they leave in queue order
        // rather than dispatch order.
        Listener busy = busyWorker();
        // order_state 3 gives 1, web pay from a LOAD_ page 3, order_state 2 gives 11, pay_times 1 gives 31
        Object[][] tasks = {
                {Action.ALIPAYRECHARGE, params("n", "state3", "order_state", "3")},
                {Action.SINGLECHAPTER, params("n", "load", "order_state", "3", "desc_from", "LOAD_x")},
                {Action.ALIPAYRECHARGE, params("n", "state2", "order_state", "2")},
                {Action.ALIPAYRECHARGE, params("n", "times1", "order_state", "3", "pay_times", "1")},
        };
        Listener queued = new Listener();
        for (int i = 0; i < tasks.length; i++) {
            PayDispatcher.dispatch(context, (Action) tasks[i][0], queued, (Map) tasks[i][1]);
            // Waiting for each task to land keeps creation order, the tiebreak, equal to dispatch
            // order.
            waitForQueue(i + 1);
        }
        busy.gate.countDown();
        assertEquals("busy", busy.next().map.get("n"));
        // Expected in falling priority, after busy's result, because busy already held the worker.
        for (String expected : new String[]{"times1", "state2", "load", "state3"}) {
            assertEquals(expected, queued.next().map.get("n"));
        }
    }

    @Test
    public void delaySettingsHoldLowTasksAndEndTheIdleWorker() throws Exception {
        // The test expects these two keys to set the executor's low-task delay and idle
        // keep-alive.
        context.getSharedPreferences("app_config", 0).edit()
                .putString("task_low_delay", "500").putString("task_empty_delay", "100").commit();
        try {
            long start = System.currentTimeMillis();
            dispatch(Action.ALIPAYRECHARGE, params()).next();
            // The low-priority task must take at least the 500 ms delay.
            assertTrue(System.currentTimeMillis() - start >= 500);
            Thread.sleep(1000);
            // After one idle second with a 100 ms keep-alive, no worker thread should remain.
            assertEquals(0, PayDispatcher.taskExecutor.getPoolSize());
        } finally {
            // The statics outlive this test, so the defaults are restored even when an assertion
            // fails.
            TaskExecutor.setLowTaskDelay(0);
            TaskExecutor.setEmptyTaskDelay(60000);
        }
    }

    @Test
    public void waitingTaskIsDroppedAfterTimeout() throws Exception {
        Listener busy = busyWorker();
        Listener waiting = dispatch(Action.ALIPAYRECHARGE, params("n", "waiting"));
        waitForQueue(1);
        // Advances the main looper 60 seconds while only the first waiting task is queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Listener later = dispatch(Action.ALIPAYRECHARGE, params("n", "later"));
        waitForQueue(2);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After the second advance, only the task queued first is expected to be dropped, with
        // err_page.
        assertTrue(waiting.next().map.containsKey("err_page"));
        busy.gate.countDown();
        // the running task and a later dispatch's task are left alone
        assertEquals("busy", busy.next().map.get("n"));
        assertEquals("later", later.next().map.get("n"));
        // The dropped task never reached the server; only busy and later did.
        assertEquals(Arrays.asList("alipayrecharge", "alipayrecharge"), server.paths);
    }
}
