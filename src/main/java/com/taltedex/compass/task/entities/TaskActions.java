/*
 * String constants used as action names, each under the com.taltedex.compass.action prefix, for
 * task finish, task alarm, sys task data and WeChat authorization success.
 */
package com.taltedex.compass.task.entities;

public class TaskActions {

    public static final String DOUDOU_ACTION_TASK_FINISH
            = "com.taltedex.compass.action.task.finish";

    // 设置计时器
    public static final String DOUDOU_ACTION_TASK_ALARM
            = "com.taltedex.compass.action.task.alarm";

    public static final String DOUDOU_ACTION_SYS_TASK_DATA
            = "com.taltedex.compass.action.sys.task.data";

     // 微信授权
    public static final String DOUDOU_ACTION_WX_EMPOWER_SUCCESS
            = "com.taltedex.compass.action.wx.empower.success";

}
