// Stand-in for the DCloud uni-app UTS host (io.dcloud.uts.UTSCallback): a callback from the script side that a
// plug-in invokes; the host (or a test) supplies invoke().
package io.dcloud.uts;

public abstract class UTSCallback {

    private Object fnJS;

    /** 插件缓存的函数包装，可为 null。 */
    public Object getFnJS() {
        return fnJS;
    }

    public void setFnJS(Object fnJS) {
        this.fnJS = fnJS;
    }

    public abstract void invoke(Object... args);
}
