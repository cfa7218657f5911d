/*
 * Holds the shared state of one pay flow: request params, the observers that receive results and
 * info messages, and step, URL and time logs used to build a detail report. Subclasses implement
 * execute and call recordStep, setPageHtml and notifyObservers as they go. notifyObservers adds
 * the report to the result map when recordDetail is set, accumulates error codes, then passes the
 * result to each observer. waitForNotify and notifyWaiter let a flow block on its own monitor
 * until another thread wakes it.
 */
package com.dalreren.logic;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dalreren.api.UtilDalreren;
import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.net.NetInfo;
import com.dalreren.util.DzLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * 原子动作，支付流程
 * Base for one pay flow. A flow reports to OneKeyPayItem observers and keeps step, URL and
 * timing logs for the detail report.
 */
public abstract class PayFlow {
    /**
     * A single permit, shared by every flow instance.
     */
    public static final Semaphore flowLock = new Semaphore(1);
    public static int instanceCount = 0;
    public Action action = Action.NONE;
    public Context context;
    public Map params;
    protected boolean recordDetail = false;
    protected List<OneKeyPayItem> observers = new ArrayList<>();
    protected String logTag;//订单logTag
    private String pageHtml;
    private long startTime = System.currentTimeMillis();
    private long lastStepTime = System.currentTimeMillis();
    private StringBuilder stepLog = new StringBuilder("@step@");
    private StringBuilder urlLog = new StringBuilder("@url@");
    private StringBuilder timeLog = new StringBuilder("@time@");
    protected String bookId;
    protected String chapterId;
    private String errorCodes = "";
    public PayFlow(Context context, Map params, Action action) {
        this.context = context;
        this.params = params;
        this.action = action;
        if (this.params != null) {
            bookId = (String) params.get("book_id");
            chapterId = (String) params.get("chapter_id");

            // Both ids are needed for the buy- tag; otherwise the action name becomes the tag.
            if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(chapterId)) {
                logTag = "buy-" + bookId + "_" + chapterId;
            }
            //implCheck
            String implKey = "impl_" + this.getClass().getSimpleName();
            if (this.params.containsKey(implKey)) {
                String oldValue = (String) this.params.get(implKey);
                this.params.put(implKey, oldValue + "#");
            } else {
                this.params.put(implKey, "#");
            }
        }
        if (TextUtils.isEmpty(logTag)) {
            logTag = action.name();
        }
    }

    /**
     * Resets both the total-time origin and the step baseline, so the first recordStep after this
     * call measures from the given time.
     */
    protected synchronized void setStartTime(long time) {
        startTime = time;
        lastStepTime = time;
    }

    public abstract boolean execute();

    /**
     * The default refuses cancellation; FlowTask.cancel returns whatever this method returns.
     */
    public boolean cancel(String cancelReason) {
        return false;
    }

    public void notifyObservers(MsgResult result) {
        if (result != null) {
            Map map = result.map;
            long totalMs = System.currentTimeMillis() - startTime;
            //打印全部record
            if (recordDetail) {
                // Rounds to the nearest second: 1499 ms gives 1s, and 1500 ms gives 2s.
                String totalTime = (totalMs + 500) / 1000 + "s";
                String cmSdkLog = "<br>apn=" + NetInfo.apnType(context) + "`apnSub=" + NetInfo.apnSub(context) + "_apnSubName_" + NetInfo.apnSubName(context)
                        + "`<br>!_cm_sdk_`" + UtilDalreren.getPayDexTime()
                        + " cmId=" + map.get("cm_id_from")
                        + "`<br>" + stepLog.toString()
                        + "<br>" + timeLog.toString()
                        + "ms_total_" + totalTime + "_!";

                map.put("more_desc", cmSdkLog);
                // When the page contains this marker string, only the marker is broadcast in place
                // of the full HTML.
                if (!TextUtils.isEmpty(pageHtml) && pageHtml.contains("___pagetype___=\"4\";")) {
                    broadcastLog("-notify-", "___pagetype___=\"4\";", urlLog.toString());//不需要记录页面的html
                } else {
                    broadcastLog("-notify-", pageHtml, urlLog.toString());//需要记录页面的html
                }
            }
            String errCode = result.errType.getErrCode();
            logError("pay_result error_code=" + errCode);
            // errorCodes persists across calls, so two results log, for example, E1,E2.
            if (TextUtils.isEmpty(errorCodes)) {
                errorCodes += errCode;
            } else {
                errorCodes += "," + errCode;
            }
            if (map != null && DzLog.isDebug()) {
                map.put("err_record_tag", logTag);
            }
            DzLog.log("notifyObservers result {what=" + result.what + " errorCode=" + errorCodes + " errorDes=" + result.errType.getErrDes() + "}", Log.VERBOSE);
        } else {
            DzLog.log("notifyObservers result is null", Log.VERBOSE);
        }
        // Observers are called even when result is null.
        for (OneKeyPayItem item : observers) {
            item.onResult(result);
        }
    }

    public void addObserver(OneKeyPayItem item) {
        observers.add(item);
    }

    public void removeObserver(OneKeyPayItem item) {
        observers.remove(item);
    }

    public synchronized void recordStep(String step, String url) {
        stepLog.append(step).append(">");
        //记录时间消耗
        long tNow = System.currentTimeMillis();
        long interval = tNow - lastStepTime;
        // Only gaps from 1 ms up to 999999 ms are written, for example 250 ms gives 250>. A zero,
        // negative or larger gap writes -> instead, so the step list and the time list keep the
        // same number of entries.
        if (interval > 0 && interval < 1000000) {
            timeLog.append(interval).append(">");
        } else {
            timeLog.append("->");
        }
        lastStepTime = tNow;
        if (!TextUtils.isEmpty(url)) {
            urlLog.append("<br>").append(step).append(": <").append(url).append("/>");
        }
    }

    public void broadcastLog(String infoTitle, String infoContent, String infoExtra) {
        for (OneKeyPayItem item : observers) {
            item.onInfo(infoTitle, infoContent, infoExtra);
        }
    }

    public synchronized void setPageHtml(String pageHtml) {
        this.pageHtml = pageHtml;
    }

    public boolean isSdCardMounted() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Blocks on this flow's monitor until notifyWaiter runs, and an interrupt simply ends the
     * wait. No flag is kept, so a notify sent before the wait starts is not seen.
     */
    public void waitForNotify() {
        DzLog.logDebug("mWait");
        try {
            synchronized (this) {
                this.wait();
            }
        } catch (InterruptedException e) {
        }
    }

    public void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    public void waitTimeout(long millis) {
        try {
            // Object.wait requires the caller to already hold this flow's monitor, for example
            // from a synchronized method; otherwise it throws IllegalMonitorStateException, which
            // is not caught here.
            wait(millis);
        } catch (InterruptedException e) {
        }
    }

    public void logDebug(String message) {
        // The constructor always sets logTag, to the buy- tag or the action name, so this check
        // passes unless a subclass clears it.
        if (!TextUtils.isEmpty(logTag)) {
            DzLog.logWithTag(false, logTag, message);
        }
    }

    public void logError(String message) {
        if (!TextUtils.isEmpty(logTag)) {
            DzLog.logWithTag(true, logTag, message);
        }
    }

    public void notifyWaiter() {
        DzLog.logInfo("========一个订购流程结束========");
        DzLog.logDebug("mNotify");
        synchronized (this) {
            try {
                // Wakes one thread waiting on this flow in waitForNotify or waitTimeout.
                notify();
            } catch (Exception e) {
            }
        }
    }
}
