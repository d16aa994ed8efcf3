// Stand-in for OkGo's download record (com.lzy.okgo.model.Progress; OkGo is not served).
package com.lzy.okgo.model;

import com.lzy.okgo.request.GetRequest;
import java.io.Serializable;

/**
 * Lacks the speed, priority, date, extra2 and extra3 fields of OkGo's Progress.
 */
public class Progress implements Serializable {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    /** 0..1 */
    public volatile float fraction;
    /** -1 while unknown */
    public volatile long totalSize = -1;
    public volatile long currentSize;
    public volatile int status;
    public GetRequest<?> request;
    public Serializable extra1;
    public Throwable exception;
}
