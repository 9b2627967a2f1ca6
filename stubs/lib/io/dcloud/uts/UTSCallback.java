// Stand-in for the DCloud uni-app UTS host (io.dcloud.uts.UTSCallback): a callback from the script side that a
// plug-in invokes. As on the host, a page's callback answers once: the host hands the first call on to the page's
// function (call(), supplied by the host or a test) and drops every later one.
package io.dcloud.uts;

public abstract class UTSCallback {

    private Object fnJS;
    private boolean called;

    /** 插件缓存的函数包装，可为 null。 */
    public Object getFnJS() {
        return fnJS;
    }

    public void setFnJS(Object fnJS) {
        this.fnJS = fnJS;
    }

    /** 插件调用页面的回调：只交给页面一次，之后的调用不再送达。 */
    public void invoke(Object... args) {
        if (called) {
            return;
        }
        called = true;
        call(args);
    }

    /** 页面的函数。 */
    protected abstract void call(Object... args);
}
