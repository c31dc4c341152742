// Stand-in for OkGo 3.x's com.lzy.okgo.model.Progress: the state of a download that
// NetRequest.download emits (bytes so far, total bytes).
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
}
