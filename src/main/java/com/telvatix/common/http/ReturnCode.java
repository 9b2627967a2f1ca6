/*
 * Integer codes compared with the server's retCode field and also returned locally by the tasks;
 * success is 1 and fail is 0.
 */
package com.telvatix.common.http;

public class ReturnCode {

    public static final int success = 1;
    
    /**
     * AbstractJsonTask also returns this when a response cannot be fetched or parsed.
     */
    public static final int server_inner_error = 100002;//服务器异常
    public static final int object_not_exist = 200002;//操作不存在

    public static final int not_have_permission = 300002;
    /**
     * AbstractJsonTask.execute answers this code by logging in again and retrying once.
     */
    public static final int not_login = 2;
    public static final int username_pass_error = 3;

 
    public static final int attachment_wrong = 500005;//上传附件损坏

    public static final int fail = 0;
    public static final int network_error = 11;
    public static final int user_not_active = 12;
    public static final int user_forbidden = 15;
    public static final int without_permission = 200005;//没有购买权限
    public static final int verify_code_error = 200004;//验证码错误
    public static final int username_actived = 200006;//用户名已被注册，请重新输入。

    /**
     * AbstractJsonTask.doExecute treats this like success, so the response still goes through
     * convertJson.
     */
    public static final int detect_file_unfinished = 500003;
    public static final int receive_timeout = 108;

}
