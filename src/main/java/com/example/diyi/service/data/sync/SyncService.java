/*
 * Contract for the client that performs sync requests. Every asynchronous call reports back
 * through Callback2 with a request code plus either data or an error message. The gate methods
 * isAvailable and canSubmit take a slot number and a status array. saveState takes the same pair
 * after a request ends, as SyncTask does for each task. The remaining methods cover queue control,
 * timestamps and stored values.
 */
package com.example.diyi.service.data.sync;

public interface SyncService {
    /**
     * requestCode carries a code from the implementation: SyncTask reads 5001 on ack failure and 0
     * or 1 on ad-check success.
     */
    interface Callback2<T> {
        void onSuccess(int requestCode, T data);
        void onFailure(int requestCode, String errorMessage);
    }

    void reportResult(int code, String msg, Callback2<String> callback);
    void clearQueue();
    void sendAck(Callback2<String> callback);
    void reset();
    void flush();
    void submitCredentials(String account, String password, Callback2<String> callback);
    void release();
    void waitForIdle() throws InterruptedException;
    boolean isAvailable(int fileType, int[] status);
    long getLastSyncTime();
    void pause();
    boolean canSubmit(int fileType, int[] status);
    void storeValue(String key, String value, String metadata);
    void saveState(int fileType, int[] status);
    long getLastUpdate();

    // 各种同步任务入口
    void fetchConfig(Callback2<String> cb);
    void downloadFile(Callback2<String> cb);
    void sendCompletion(Callback2<String> cb);
    void checkNotice(Callback2<String> cb);
    void fetchVoiceConfig(Callback2<String> cb);
    void syncStage0(Callback2<String> cb);
    void syncStage2(Callback2<String> cb);
    void fetchPolicy(Callback2<String> cb);
    void checkVersion(boolean init, Callback2<String> cb);
    void checkAdPolicy(Callback2<String> cb);
    void fetchSchedule(Callback2<String> cb);
    void syncStage3(Callback2<String> cb);
    void uploadLogs(Callback2<String> cb);
}
