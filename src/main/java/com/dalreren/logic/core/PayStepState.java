/*
 * Holds the mutable state of one payment step for a PayImpl: four string arguments, an attempt
 * counter and the latest PARAMS_RESULT outcome. Each transition method sets the result and returns
 * the same instance so callers can chain it.
 */
package com.dalreren.logic.core;

class PayStepState {

    final PayImpl payImpl;

    /**
     * Counts attempts made through checkRetry; the other transitions reset it to zero.
     */
    int retryCount;
    public PayImpl.PARAMS_RESULT result;
    String firstArg;
    String orderId;
    String thirdArg;
    String fourthArg;

    /**
     * 初始化步骤参数  可以多应用于当前步骤的之后步骤使用
     */
    PayStepState( PayImpl payImpl, String firstArg, String orderId, String thirdArg, String fourthArg ) {
        this.payImpl = payImpl;

        retryCount = 0;
        result = PayImpl.PARAMS_RESULT.UN_INIT;

        this.firstArg = firstArg;
        this.orderId = orderId;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
    }

    /**
     * 表示当前计费重置
     */
    PayStepState restart() {
        retryCount = 0;
        result = PayImpl.PARAMS_RESULT.RESTART;
        return this;
    }

    /**
     * Unlike checkRetry, this zeroes the counter, so the next checkRetry counts as attempt one
     * again.
     */
    PayStepState retry() {
        retryCount = 0;
        result = PayImpl.PARAMS_RESULT.RETRY;
        return this;
    }

    PayStepState finish() {
        retryCount = 0;
        result = PayImpl.PARAMS_RESULT.FINISH;
        return this;
    }

    /**
     * Each call counts one attempt: calls one to three give RETRY and clear orderId, the fourth
     * and later give NOTIFY_FINISH.
     */
    PayStepState checkRetry() {
        retryCount++;
        if ( retryCount > 3 ) //超过重试次数则通知结束
        {
            result = PayImpl.PARAMS_RESULT.NOTIFY_FINISH;
        } else {
            orderId = "";
            result = PayImpl.PARAMS_RESULT.RETRY;
        }
        return this;
    }
}
