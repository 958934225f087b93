/*
 * Callback with two outcomes: onSuccess passes the task items and onFail passes nothing.
 */
package com.taltedex.compass.task.listener;

import java.util.List;
import com.taltedex.compass.task.entities.TaskItem;

public interface TaskResultListener {

    void onSuccess(List<TaskItem> list);

    void onFail();
}
