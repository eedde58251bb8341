package com.example.diyi.service.data.sync;

public interface SyncTaskApi {
    long getLastSyncTime();
    void resetFlags();
    void confirmDelivery();
    void fetchConfig();
    void checkNotice();
    void applyVolumeSchedule();
    void syncOrders();
    long getLastUpdate();
    void downloadFile();
    void uploadLogs();
    void runCurrentStage();
    void allowNotice();
    void runPollStage();
    void release();
    void waitForIdle() throws InterruptedException;
    void clearQueue();
    void pause();
    void flush();
    void submitCredentials(String username, String password);
    void reset();
    void reportResult(int requestCode, String message);
    void storeValue(String key, String value, String label);
}
