/*
 * Replacement of afinal's AjaxCallBack doing the real work: the callback FinalHttp calls on the
 * main thread: onStart before the request, onLoading while the answer is read, then onSuccess
 * with the answer or onFailure (errorNo = HTTP status, or 0 when no answer came).
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /**
     * @param count   answer length in bytes (-1 when the server did not say)
     * @param current bytes read so far
     */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
