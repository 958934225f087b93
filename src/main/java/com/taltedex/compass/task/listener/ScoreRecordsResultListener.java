/*
 * Callback with two outcomes: onSuccess passes the score records and onFail passes nothing.
 */
package com.taltedex.compass.task.listener;

import java.util.List;
import com.taltedex.compass.task.entities.ScoreRecord;

public interface ScoreRecordsResultListener {

    void onSuccess(List<ScoreRecord> list);

    void onFail();
}
