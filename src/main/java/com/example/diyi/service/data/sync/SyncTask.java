/*
 * Drives periodic sync work through a DeviceDataSync client. Each task checks a gate with a slot
 * number, starts one asynchronous request, and passes the same slot to saveState in both
 * callbacks. Download, config and notice are one-shot tasks: each is switched off by a boolean
 * flag after success and reopened by resetFlags. Two counters pick the rotating work:
 * commonFunctionStatus2 steps runCurrentStage through stages 0 to 3 and then a schedule fetch, and
 * commonFunctionStatus3 steps runPollStage through the hourly policy, ad and daily version checks.
 * Nothing here loops, so each call starts at most one request, and progress depends on the entry
 * points being called again.
 */
package com.example.diyi.service.data.sync;

import android.content.Context;
import android.media.AudioManager;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.event.ResultPair;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;

public class SyncTask implements SyncTaskApi {

    private Context context;
    /**
     * Client behind every request; it is built in the constructor and never replaced in this
     * class.
     */
    private SyncService syncClient;

    /**
     * Cleared after a successful download, so downloadFile does nothing until resetFlags sets it
     * again.
     */
    private boolean isDownload = true;
    /**
     * Closed by a successful checkNotice and reopened by resetFlags or allowNotice.
     */
    private boolean isNoticeOpen = true;
    /**
     * Closed by a successful fetchConfig and reopened by resetFlags.
     */
    private boolean isConfigOpen = true;
    /**
     * Set from checkNotice's reply and cleared by the ad check; while it is false, runAdCheck
     * skips straight on to the daily check.
     */
    private boolean isNoticeTimeAllow = false;
    /**
     * Stays true until an ack succeeds or fails with request code 5001; resetFlags does not reopen
     * it.
     */
    private boolean isDeveliver = true;
    /**
     * Seconds value compared with the current time / 1000 in runDailyCheck; while it is 0 the
     * first daily check is due at once and is sent with forceUpdate false.
     */
    private long lastClearTime = 0;

    /**
     * Together with lastEmqtVersionRequestTime, gates runHourlyCheck: a request goes out only
     * while this is true and at least 3,600,000 ms have passed since the recorded time; the start
     * value 0 lets the first check go out immediately.
     */
    private boolean isEmqtVersionRequestAllow = true;
    private long lastEmqtVersionRequestTime = 0;

    /**
     * Passed with a slot number to every isAvailable, canSubmit and saveState call; the slots used
     * here are 0, 1, 2, 3, 5, 6, 8, 10 and 11 of its 18 entries.
     */
    public int[] commonFunctionStatus = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Stage index for runCurrentStage: 0 to 3 pick the numbered stages, and any other value picks
     * runFinalStage, which resets out-of-range values to 0.
     */
    public int commonFunctionStatus2 = 0;
    /**
     * Poll index for runPollStage: 0 selects the hourly policy check, 1 the ad check, and anything
     * else the daily version check.
     */
    public int commonFunctionStatus3 = 0;


    /**
     * Creates its own DeviceDataSync from the same context; all flags and counters start from
     * their field initializers.
     */
    public SyncTask(Context context) {
        this.context = context;
        syncClient = new DeviceDataSync(context);

    }


    /**
     * Last numbered stage: either callback moves the counter from 3 to 4, so the next
     * runCurrentStage reaches runFinalStage; a refused gate leaves it at 3 for a retry.
     */
    private void runStageThree() {
        if (!syncClient.isAvailable(5, commonFunctionStatus)) {
            return;
        }
        syncClient.syncStage3(new SyncService.Callback2<String>() {
            @Override
            public void onSuccess(int requestCode, String response) {
                // The equality check keeps a late or repeated callback from advancing a counter
                // that has already moved on to another stage.
                if (commonFunctionStatus2 == 3) {
                    commonFunctionStatus2 += 1;
                }
                syncClient.saveState(5, commonFunctionStatus);
            }

            @Override
            public void onFailure(int requestCode, String errorMessage) {
                if (commonFunctionStatus2 == 3) {
                    commonFunctionStatus2 += 1;
                }
                syncClient.saveState(5, commonFunctionStatus);
            }
        });
    }

    @Override
    public long getLastSyncTime() {
        return syncClient.getLastSyncTime();
    }


    /**
     * Reopens the three one-shot tasks and reloads lastClearTime from the string preference stored
     * under the admin_password_update resource key, defaulting to "0"; a non-numeric stored value
     * makes Long.valueOf throw NumberFormatException.
     */
    @Override
    public void resetFlags() {
        isDownload = true;
        isNoticeOpen = true;
        isConfigOpen = true;
        lastClearTime = Long.valueOf(SharedPrefsUtil.getString2(context, context.getString(R.string.admin_password_update), "0"));
    }

    /**
     * Sends the delivery ack until it is settled: success clears isDeveliver, a failure with
     * request code 5001 clears it too, and any other failure leaves it set so the next call
     * retries.
     */
    @Override
    public void confirmDelivery() {
        if (!syncClient.isAvailable(8, commonFunctionStatus)) {
            return;
        }

        if (isDeveliver) {
            syncClient.sendAck(new SyncService.Callback2<String>() {
                @Override
                public void onSuccess(int requestCode, String data) {
                    syncClient.saveState(8, commonFunctionStatus);

                    isDeveliver = false;
                }

                @Override
                public void onFailure(int requestCode, String errorMessage) {
                    if (requestCode == 5001) {
                        isDeveliver = false;
                    }
                    syncClient.saveState(8, commonFunctionStatus);
                }
            });
        }
    }

    /**
     * One-shot: only a success closes isConfigOpen, so failed attempts are repeated on later
     * calls.
     */
    @Override
    public void fetchConfig() {

        if (!isConfigOpen) {
            return;
        }
        if (!syncClient.isAvailable(2, commonFunctionStatus)) {
            return;
        }
        syncClient.fetchConfig(new SyncService.Callback2<String>() {
            @Override
            public void onSuccess(int requestCode, String data) {
                isConfigOpen = false;
                syncClient.saveState(2, commonFunctionStatus);
            }

            @Override
            public void onFailure(int requestCode, String errorMessage) {
                syncClient.saveState(2, commonFunctionStatus);
            }
        });
    }

    /**
     * One-shot notice query: success closes isNoticeOpen whatever the reply. A reply of exactly
     * "true" allows the ad check in runPollStage; any other reply disables it, enables printing on
     * the application and posts ResultPair 1004 to the EventBus.
     */
    @Override
    public void checkNotice() {
        if (!isNoticeOpen) {
            return;
        }
        // The status array is a public field, so it is checked here before being handed to the
        // client.
        if (commonFunctionStatus == null) {
            return;
        }
        if (!syncClient.isAvailable(3, commonFunctionStatus)) {
            return;
        }
        syncClient.checkNotice(new SyncService.Callback2<String>() {
            @Override
            public void onSuccess(int requestCode, String data) {
                isNoticeOpen = false;
                if ("true".equals(data)) {
                    isNoticeTimeAllow = true;
                } else {
                    isNoticeTimeAllow = false;
                    BaseApplication.getInstance().setPrintEnabled(true);
                    EventBus.getDefault().post(new ResultPair(1004, "通知首页更新广告"));
                }

                syncClient.saveState(3, commonFunctionStatus);
            }

            @Override
            public void onFailure(int requestCode, String errorMessage) {
                syncClient.saveState(3, commonFunctionStatus);
            }
        });
    }

    /**
     * Sets the music and system stream volumes from four stored settings: open time, close time,
     * volume percent and a next-day flag. Volumes stay untouched if either time does not match two
     * digits, a colon and two digits (e.g. "08:30"), if the volume is not one to three digits, or
     * if the next-day flag is empty.
     */
    @Override
    public void applyVolumeSchedule() {

        String stFresh = context.getString(R.string.voice_open_time);
        String voiceSpecialStartTime = SystemSettingFacade.getSetting(context, stFresh);
        String voiceCloseTimeStart = SystemSettingFacade.getSetting(context, context.getString(R.string.voice_close_time));
        String volume = SystemSettingFacade.getSetting(context, context.getString(R.string.volume));
        String isHornEndTimeIsNextDay = SystemSettingFacade.getSetting(context, context.getString(R.string.horn_end_time_is_next_day));

        String timeRegExpression = "\\d{2}:\\d{2}";
        String percentExpression = "\\d{1,3}";
        if (!voiceSpecialStartTime.matches(timeRegExpression)) {
            return;
        }
        if (!voiceCloseTimeStart.matches(timeRegExpression)) {
            return;
        }
        if (!volume.matches(percentExpression)) {
            return;
        }
        if ("".equals(isHornEndTimeIsNextDay)) {
            return;
        }

        // E.g. volume "80" becomes 0.8, which is later scaled into stream levels.
        int volumePercent = Integer.parseInt(volume);
        double percentDouble = 1.0 * volumePercent / 100;

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Equal open and close times without the next-day flag set both streams to 0 right away,
        // without consulting the time window.
        if (voiceSpecialStartTime.equals(voiceCloseTimeStart) && !"true".equals(isHornEndTimeIsNextDay) && audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
            return;
        }

        // DateUtil.isInTimeWindow decides from the two times, and whether the flag is exactly
        // "true", if the horn is currently open.
        boolean isOpenHornTime = DateUtil.isInTimeWindow(voiceSpecialStartTime, voiceCloseTimeStart, "true".equals(isHornEndTimeIsNextDay));
        if (audioManager != null) {
            // Inside the window the fraction is multiplied by 5 for the system stream and by 13
            // for the music stream, then truncated: 0.8 gives system 4 and music 10 (from 10.4);
            // outside the window both are 0.
            int maxVolume = isOpenHornTime ? (int) (percentDouble * 5) : 0;
            int finalVolume = isOpenHornTime ? (int) (percentDouble * 13) : 0;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, finalVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, maxVolume, 0);
        }
    }

    /**
     * Sends the same ack request as confirmDelivery, but under slot 10 and with no one-shot flag,
     * so it runs whenever its gate allows.
     */
    @Override
    public void syncOrders() {
        if (!syncClient.isAvailable(10, commonFunctionStatus)) {
            return;
        }

        syncClient.sendAck(new SyncService.Callback2<String>() {
            @Override
            public void onSuccess(int requestCode, String data) {
                syncClient.saveState(10, commonFunctionStatus);
            }

            @Override
            public void onFailure(int requestCode, String errorMessage) {
                syncClient.saveState(10, commonFunctionStatus);
            }
        });
    }

    @Override
    public long getLastUpdate() {
        return syncClient.getLastUpdate();
    }

    /**
     * One-shot download. On success it closes isDownload, posts SyncResult 1004 "onDownload" to
     * the EventBus, saves slot 1, and then sends a completion notice whose outcome is ignored. A
     * failure only saves the slot, so the download is tried again on the next call.
     */
    @Override
    public void downloadFile() {
        if (!isDownload) {
            return;
        }
        if (!syncClient.isAvailable(1, commonFunctionStatus)) {
            return;
        }
        syncClient.downloadFile(new SyncService.Callback2<String>() {
            @Override
            public void onSuccess(int requestCode, String data) {
                isDownload = false;
                EventBus.getDefault().post(new SyncResult(1004, "onDownload"));
                syncClient.saveState(1, commonFunctionStatus);

                if (syncClient != null) {
                    syncClient.sendCompletion(new SyncService.Callback2<String>() {
                        @Override
                        public void onSuccess(int requestCode, String data) {

                        }

                        @Override
                        public void onFailure(int requestCode, String errorMessage) {

                        }
                    });
                }
            }

            @Override
            public void onFailure(int requestCode, String errorMessage) {
                syncClient.saveState(1, commonFunctionStatus);
            }
        });
    }

    /**
     * Runs whenever its gate allows; beyond saving slot 11, the outcome is not recorded.
     */
    @Override
    public void uploadLogs() {
        if (!syncClient.isAvailable(11, commonFunctionStatus)) {
            return;
        }
        syncClient.uploadLogs(new SyncService.Callback2<String>() {
            @Override
            public void onSuccess(int requestCode, String response) {
                syncClient.saveState(11, commonFunctionStatus);
            }

            @Override
            public void onFailure(int requestCode, String errorMessage) {
                syncClient.saveState(11, commonFunctionStatus);

            }
        });
    }

    /**
     * The counter moves only inside the started request's callback, so until that callback runs,
     * further calls select the same stage. Full cycle: 0, 1, 2, 3, then the final stage, which
     * returns the counter to 0.
     */
    @Override
    public void runCurrentStage() {
        switch (commonFunctionStatus2) {
            case 0:
                runStageZero();
                break;
            case 1:
                runStageOne();
                break;
            case 2:
                runStageTwo();
                break;
            case 3:
                runStageThree();
                break;
            default:
                runFinalStage();
                break;
        }
    }

    /**
     * Reopens only the notice query, unlike resetFlags, which also reopens download and config.
     */
    @Override
    public void allowNotice() {
        isNoticeOpen = true;
    }

    /**
     * Cycle: hourly policy (0), ad check (1), then the daily version check (2 and above), which
     * sets the counter back to 0 once it has finished or when it is not yet due.
     */
    @Override
    public void runPollStage() {
        switch (commonFunctionStatus3) {
            case 0:
                runHourlyCheck();

                break;
            case 1:
                runAdCheck();
                break;
            default:
                runDailyCheck();
                break;
        }
    }

    /**
     * Requests the policy only when allowed and an hour has passed; otherwise it moves straight on
     * to the ad check. Success sets isEmqtVersionRequestAllow to false, and only the failure
     * callback sets it true again, so after one success later rounds skip this request. A failure
     * keeps requests allowed but records the time, which delays the retry by an hour.
     */
    public void runHourlyCheck() {
        // E.g. with a failure recorded at time T, a call at T + 59 minutes skips the request, and
        // one at T + 60 minutes sends it.
        boolean despatch = isEmqtVersionRequestAllow && (System.currentTimeMillis() - lastEmqtVersionRequestTime) >= 60 * 60 * 1000;
        if (!despatch) {
            commonFunctionStatus3 += 1;
            return;
        }

        // A refused gate returns without moving the counter, so the next runPollStage retries this
        // same check.
        if (!syncClient.isAvailable(6, commonFunctionStatus)) {
            return;
        }
        syncClient.fetchPolicy(new SyncService.Callback2<String>() {
            @Override
            public void onSuccess(int requestCode, String data) {
                if (commonFunctionStatus3 == 0) {
                    commonFunctionStatus3 += 1;
                }
                isEmqtVersionRequestAllow = false;
                syncClient.saveState(6, commonFunctionStatus);
            }

            @Override
            public void onFailure(int requestCode, String errorMessage) {
                if (commonFunctionStatus3 == 0) {
                    commonFunctionStatus3 += 1;
                }
                isEmqtVersionRequestAllow = true;
                lastEmqtVersionRequestTime = System.currentTimeMillis();
                syncClient.saveState(6, commonFunctionStatus);
            }

        });
    }

    /**
     * Runs only while checkNotice has allowed it. Request code 0 with "true" turns the ad check
     * off; code 1 with "true" enables printing and posts ResultPair 1004; any other reply only
     * advances. Both callbacks move the counter from 1 to 2.
     */
    public void runAdCheck() {
        if (!isNoticeTimeAllow) {
            commonFunctionStatus3 += 1;
        } else {
            if (!syncClient.isAvailable(6, commonFunctionStatus)) {
                return;
            }
            syncClient.checkAdPolicy(new SyncService.Callback2<String>() {
                @Override
                public void onSuccess(int requestCode, String data) {
                    if (commonFunctionStatus3 == 1) {
                        commonFunctionStatus3 += 1;
                    }

                    if (requestCode == 0 && "true".equals(data)) {
                        isNoticeTimeAllow = false;
                    } else if (requestCode == 1 && "true".equals(data)) {
                        BaseApplication.getInstance().setPrintEnabled(true);
                        EventBus.getDefault().post(new ResultPair(1004, "通知首页更新广告"));
                    }
                    syncClient.saveState(6, commonFunctionStatus);
                }

                @Override
                public void onFailure(int requestCode, String errorMessage) {
                    if (commonFunctionStatus3 == 1) {
                        commonFunctionStatus3 += 1;
                    }
                    syncClient.saveState(6, commonFunctionStatus);
                }
            });
        }
    }

    /**
     * Due once at least 86,400 seconds have passed since lastClearTime: with lastClearTime
     * 1,000,000, a call at second 1,086,399 is not due and resets the counter to 0, while second
     * 1,086,400 is due.
     */
    public void runDailyCheck() {
        boolean isNeedUpdate = System.currentTimeMillis() / 1000 - lastClearTime >= 24 * 60 * 60;
        if (!isNeedUpdate) {
            commonFunctionStatus3 = 0;
            return;
        }

        if (!syncClient.isAvailable(6, commonFunctionStatus)) {
            return;
        }
        try {
            // forceUpdate is false only while no time has been recorded, that is, while
            // lastClearTime is 0 from the start or from the stored preference.
            boolean forceUpdate = lastClearTime != 0;
            syncClient.checkVersion(forceUpdate, new SyncService.Callback2<String>() {
                @Override
                public void onSuccess(int requestCode, String data) {
                    // Sets the counter back to 0 so the next poll round starts at the hourly
                    // check; a value already at 0 or 1 is left alone.
                    if (commonFunctionStatus3 < 0 || commonFunctionStatus3 >= 2) {
                        commonFunctionStatus3 = 0;
                    }
                    // stored in seconds, like the value it is compared with
                    lastClearTime = System.currentTimeMillis() / 1000;
                    syncClient.saveState(6, commonFunctionStatus);
                }

                @Override
                public void onFailure(int requestCode, String errorMessage) {
                    // A failure leaves lastClearTime unchanged, so the check is due again on the
                    // next round.
                    if (commonFunctionStatus3 < 0 || commonFunctionStatus3 >= 2) {
                        commonFunctionStatus3 = 0;
                    }
                    syncClient.saveState(6, commonFunctionStatus);
                }
            });
        } catch (Exception e) {
            // If starting the call throws, polling restarts at the hourly check and the status
            // slot is saved.
            commonFunctionStatus3 = 0;
            syncClient.saveState(6, commonFunctionStatus);
        }
    }

    /**
     * Fetches the schedule and, in either callback, wraps the stage counter back to 0 when it is
     * outside 0 to 3, which restarts the stage cycle.
     */
    public void runFinalStage() {
        if (!syncClient.isAvailable(5, commonFunctionStatus)) {
            return;
        }
        syncClient.fetchSchedule(new SyncService.Callback2<String>() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (commonFunctionStatus2 < 0 || commonFunctionStatus2 >= 4) {
                    commonFunctionStatus2 = 0;
                }
                syncClient.saveState(5, commonFunctionStatus);
            }

            @Override
            public void onFailure(int requestCode, String errorMessage) {
                if (commonFunctionStatus2 < 0 || commonFunctionStatus2 >= 4) {
                    commonFunctionStatus2 = 0;
                }
                syncClient.saveState(5, commonFunctionStatus);
            }
        });
    }

    /**
     * Stage 1 fetches the voice configuration; either outcome moves the counter from 1 to 2.
     */
    public void runStageOne() {
        if (!syncClient.isAvailable(5, commonFunctionStatus)) {
            return;
        }

        syncClient.fetchVoiceConfig(new SyncService.Callback2<String>() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (commonFunctionStatus2 == 1) {
                    commonFunctionStatus2 += 1;
                }
                syncClient.saveState(5, commonFunctionStatus);
            }

            @Override
            public void onFailure(int requestCode, String errorMessage) {
                if (commonFunctionStatus2 == 1) {
                    commonFunctionStatus2 += 1;
                }
                syncClient.saveState(5, commonFunctionStatus);
            }
        });
    }

    /**
     * Stage 0: either outcome moves the counter from 0 to 1, so a failed stage is not retried
     * within the same cycle.
     */
    public void runStageZero() {
        if (!syncClient.isAvailable(5, commonFunctionStatus)) {
            return;
        }
        syncClient.syncStage0(new SyncService.Callback2<String>() {
            @Override
            public void onSuccess(int requestCode, String data) {
                if (commonFunctionStatus2 == 0) {
                    commonFunctionStatus2 += 1;
                }
                syncClient.saveState(5, commonFunctionStatus);
            }

            @Override
            public void onFailure(int requestCode, String errorMessage) {
                if (commonFunctionStatus2 == 0) {
                    commonFunctionStatus2 += 1;
                }
                syncClient.saveState(5, commonFunctionStatus);
            }
        });
    }

    /**
     * Stage 2: either outcome moves the counter from 2 to 3.
     */
    public void runStageTwo() {
        if (!syncClient.isAvailable(5, commonFunctionStatus)) {
            return;
        }
        syncClient.syncStage2(new SyncService.Callback2<String>() {
            @Override
            public void onSuccess(int requestCode, String data) {
                if (commonFunctionStatus2 == 2) {
                    commonFunctionStatus2 += 1;
                }
                syncClient.saveState(5, commonFunctionStatus);
            }

            @Override
            public void onFailure(int requestCode, String errorMessage) {
                if (commonFunctionStatus2 == 2) {
                    commonFunctionStatus2 += 1;
                }
                syncClient.saveState(5, commonFunctionStatus);
            }
        });
    }

    /**
     * release, waitForIdle, clearQueue, pause, flush, reset and storeValue delegate directly to
     * the client and change no state in this class.
     */
    @Override
    public void release() {
        syncClient.release();
    }

    @Override
    public void waitForIdle() throws InterruptedException {
        syncClient.waitForIdle();
    }

    @Override
    public void clearQueue() {
        syncClient.clearQueue();
    }

    @Override
    public void pause() {
        syncClient.pause();
    }

    @Override
    public void flush() {
        syncClient.flush();
    }

    /**
     * Uses canSubmit instead of isAvailable for slot 0; both outcomes only save that slot, and the
     * credentials are passed to the client unchanged.
     */
    @Override
    public void submitCredentials(String username, String password) {
        if (!syncClient.canSubmit(0, commonFunctionStatus)) {
            return;
        }
        syncClient.submitCredentials(username, password, new SyncService.Callback2<String>() {
            @Override
            public void onSuccess(int requestCode, String data) {
                syncClient.saveState(0, commonFunctionStatus);
            }

            @Override
            public void onFailure(int requestCode, String errorMessage) {
                syncClient.saveState(0, commonFunctionStatus);
            }
        });
    }

    @Override
    public void reset() {
        syncClient.reset();
    }

    /**
     * Both callbacks are empty, so the outcome of the report is never observed here.
     */
    @Override
    public void reportResult(int requestCode, String message) {
        syncClient.reportResult(requestCode, message, new SyncService.Callback2<String>() {
            @Override
            public void onSuccess(int resultCode, String data) {

            }

            @Override
            public void onFailure(int resultCode, String errorMessage) {

            }
        });
    }

    @Override
    public void storeValue(String key, String value, String label) {
        syncClient.storeValue(key, value, label);
    }

}
