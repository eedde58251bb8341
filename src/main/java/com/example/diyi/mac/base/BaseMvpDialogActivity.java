/*
 * Shows where a box sits in its cabinet. It draws the box's desk with DyCommonDesk, fills in the
 * desk and box numbers, shows the side panel for the box's side and plays spoken hints. Each step
 * reads currentBox, so it and the views must be set first, and boxes feeds the desk view.
 * layoutDesks builds a list of desk configs around the box's desk from DeskConfigFacade and hands
 * it to addDeskViews, which sizes each slot from deskWidth. Hint files are queued and played one
 * after another by a shared MediaPlayer, which is released when the queue empties.
 */
package com.example.diyi.mac.base;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.facade.DeskConfigFacade;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.view.desk.DyCommonDesk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseMvpDialogActivity<V extends BaseView, P extends Presenter<V>> extends BaseMvpActivity<V, P> implements BaseView{

    public LinearLayout deskContainer;
    public TextView deskNoText;
    public TextView boxNumText;
    public RelativeLayout leftLayout;
    public RelativeLayout rightLayout;
    public List<Box> boxes;
    public Box currentBox;
    /**
     * Passed to setSelectedIndex on each desk view that is built.
     */
    public int deskMode = 0;
    /**
     * Set by initDeskWidth and 0 until then.
     */
    private int deskWidth;
    private DyCommonDesk deskView;
    /**
     * Asset file names still to play; the head is the one playing now.
     */
    private ArrayList<String> soundQueue = new ArrayList<>();
    private MediaPlayer mediaPlayer;

    public void layoutDesks() {
        // deskAB 2 is drawn as one desk with no side neighbours.
        if(currentBox.getDeskAB() == 2) {
            addDeskView();
            return;
        }
        // Type 2 ignores deskNo, so this is the main cabinet list. Its first entry is marked -2,
        // or a placeholder is added when the list is empty, so index 0 exists for the inserts
        // below.
        ArrayList<DeskConfig> halfDeskConfig = queryDeskConfigs(2, currentBox.getDeskNo());
        if(halfDeskConfig.size() == 0) {
            halfDeskConfig.add(new DeskConfig(-1, -2, "", 0, 0, "", 0, "", 0));
        } else {
            halfDeskConfig.get(0).setDeskType(-2);
        }
        ArrayList<DeskConfig> deskConfigs = queryDeskConfigs(currentBox.getDeskAB(), currentBox.getDeskNo());
        // No configs for this side and desk leaves the container empty.
        if(deskConfigs == null || deskConfigs.size() <= 0) {
            return;
        }
        // With up to six side desks, side 0 puts the half desk last and keeps startPos 0, while
        // side 1 puts it first and sets startPos to the last index. For example, three configs on
        // side 1 grow to four and startPos becomes 3.
        if(deskConfigs.size() <= 6) {
            int startPos = 0;
            if(currentBox.getDeskAB() == 0){
                deskConfigs.add(halfDeskConfig.get(0));
            } else if(currentBox.getDeskAB() == 1) {
                deskConfigs.add(0, halfDeskConfig.get(0));
                startPos = deskConfigs.size() - 1;
            }
            addDeskViews(deskConfigs, startPos, 0);
        } else {
            // More than six side desks shrink to three slots. Side 0 gives the first config, a
            // placeholder and then the half desk, with startPos 0. Side 1 gives the half desk, a
            // placeholder and then the last config, with startPos 2.
            int startPos = 0;
            int endPos = -1;
            ArrayList<DeskConfig> deskConfigList = new ArrayList<>();
            if(currentBox.getDeskAB() == 0) {
                endPos = deskConfigs.size() - 1;
                deskConfigList.add(deskConfigs.get(0));
                deskConfigList.add(new DeskConfig(-1, -5, "", 0, 0, "", 0, "", 0));
            } else if(currentBox.getDeskAB() == 1) {
                endPos = deskConfigs.size() -1;
                deskConfigList.add(new DeskConfig(-1, -5, "", 0, 0, "", 1, "", 0));
                deskConfigList.add(deskConfigs.get(deskConfigs.size() - 1));
                startPos = 2;
            }
            if(currentBox.getDeskAB() == 0) {
                deskConfigList.add(halfDeskConfig.get(0));
            } else if(currentBox.getDeskAB() == 1) {
                deskConfigList.add(0, halfDeskConfig.get(0));
            }
            addDeskViews(deskConfigList, startPos, endPos);
        }
    }

    private void addDeskViews(ArrayList<DeskConfig> deskConfigs, int startPos, int endPos) {
        // Only the slot at startPos is built into a desk view and added to deskContainer. The
        // margin is computed for every slot: 0 for the first and a 10px left margin after it.
        for(int i = 0; i < deskConfigs.size(); i++) {
            LinearLayout deskItem = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(deskWidth, deskWidth * 3);
            if(i == 0) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(10, 0, 0, 0);
            }
            deskItem.setLayoutParams(layoutParams);
            if(i == startPos) {
                deskView = new DyCommonDesk(this, deskWidth, deskWidth*3).setMode(1).setSelectedIndex(deskMode);
                deskView.setBoxes(boxes);
                deskItem.addView(deskView);
                deskContainer.addView(deskItem);
            }
        }
    }

    public void addDeskView() {
        LinearLayout deskItem = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(deskWidth, deskWidth * 3);
        deskItem.setLayoutParams(layoutParams);
        // Replaces deskView, so onDestroy resets only the most recent desk view.
        deskView = new DyCommonDesk(this, deskWidth, deskWidth*3).setMode(1).setSelectedIndex(deskMode);
        deskView.setBoxes(boxes);
        deskItem.addView(deskView);
        deskContainer.addView(deskItem);
    }

    public void showDeskInfo() {
        int deskNo = currentBox.getDeskNo();
        int boxNo = currentBox.getDeskBoxNum();
        deskNoText.setText(String.valueOf(deskNo));
        boxNumText.setText(String.valueOf(boxNo));
    }

    public void showSideLayout() {
        int deskArea = currentBox.getDeskAB();
        // Side 0 shows the right panel, side 1 the left, and any other value hides both.
        if(deskArea == 0) {
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
        } else if(deskArea == 1) {
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.GONE);
        } else {
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
        }
    }

    public void playDeskSounds() {
        int deskArea = currentBox.getDeskAB();
        int deskNo = currentBox.getDeskNo();
        int boxNo = currentBox.getDeskBoxNum();
        // Clearing first drops any hints from an earlier call that have not played yet.
        soundQueue.clear();
        if(deskArea == 0) {
            soundQueue.add("left.wav");
        } else if(deskArea == 1) {
            soundQueue.add("right.wav");
        }
        // For example, side 1, desk 5, box 12 queues right.wav, desk5.wav, box12.wav and
        // close.wav, while desk 25 on side 0 queues left.wav and then closeOver20.wav.
        if(deskNo <= 20) {
            String name = "desk" + deskNo + ".wav";
            soundQueue.add(name);
            //拍子在1-30号之间才有拍子的声音
            if(boxNo<=30){
                String nameBox = "box" + boxNo + ".wav";
                soundQueue.add(nameBox);
            }
            soundQueue.add("close.wav");
        } else {
            soundQueue.add("closeOver20.wav");
        }
        playNextSound();
    }

    public void playNextSound() {
        if(soundQueue.size() > 0) {
            try {
                // Files come from the hintbox folder of the app's assets.
                AssetFileDescriptor afd = context.getAssets().openFd("hintbox/" + soundQueue.get(0));
                if(mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                // reset returns the reused player to its idle state, which MediaPlayer requires
                // before setDataSource.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mediaPlayer.prepare();
                mediaPlayer.start();
                // Each completion drops the finished head and calls this method again, so the
                // queue plays in order; once the queue is empty that call releases the player.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if(soundQueue.size() > 0) {
                            soundQueue.remove(0);
                        }
                        playNextSound();
                    }
                });
            } catch (IOException e) {

            }
        } else {
            if(mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    // subclasses read their box after this; the desk width is set first
    public void initPresenter() {
        // BaseMvpActivity's initPresenter is private, so this method does not override it and
        // onCreate does not run it. deskWidth is computed only when a subclass calls this method
        // or initDeskWidth.
        initDeskWidth();
    }

    /**
     * This activity has no countdown, so the call is ignored.
     */
    @Override
    public void setCountdown(int countdown) {
    }

    // desk width in dp: a twelfth of the screen width
    public void initDeskWidth() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        float density = outMetrics.density;
        int widthPixels = outMetrics.widthPixels;
        // Pixels divided by density give dp. For example, 1080 pixels at density 1.5 are 720 dp,
        // so deskWidth is 60 and each desk slot is 60 by 180.
        deskWidth = (int) ((widthPixels / density) / 12.0F);
    }

    /**
     * Side 0 gives left configs and side 1 gives right configs. Any other side lists the main
     * cabinet (deskAB 2) configs and ignores deskNo.
     */
    public ArrayList<DeskConfig> queryDeskConfigs(int type, int deskNo) {
        if(type == 0) {
            return DeskConfigFacade.getConfigsForAB0(context, deskNo);
        } else if(type == 1) {
            return DeskConfigFacade.getConfigsForAB1(context, deskNo);
        } else {
            return DeskConfigFacade.getConfigsForAB2(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(deskView != null) {
            // Only the most recently built desk view is reset.
            deskView.reset();
            deskView = null;
        }
    }


}
