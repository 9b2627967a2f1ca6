package com.telvatix.common.http;

/**
 * This interface represents a execution unit in different threads.
 * 主要维护发送的http请求参数
 */
public interface Task {

    /**
     * Run the task.
     * 执行
     * @return result code
     */
    public int execute();

    /**
     * 请求后的数据
     * @return result object.
     */
    public Object getResult();
}
