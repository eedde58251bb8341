/*
 * Lets an admin pick the serial port for each attached device from the list of ports found on the
 * system, save changed choices, and open the matching test screen. onCreate binds the views, reads
 * the port list, loads saved settings into the spinners and count fields, then wires the buttons.
 * The five port fields mirror the saved settings, so each button saves only when the spinner
 * choice (or board count) differs from them. The back button checks how many distinct port values
 * are set before leaving.
 */
package com.example.diyi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.diyi.R;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.listener.KeyboardClickListener;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.service.control.ControlState;
import com.example.diyi.service.control.DeviceControlService;
import com.example.diyi.util.ToastUtil;
import com.example.diyi.util.apk.RootChecker;
import com.example.diyi.util.keyboard.KeyboardPopupController;
import com.example.diyi.util.SharedPrefsUtil;
import com.brirafen.dynetlib.http.observer.BaseApiObserver;
import com.solbelix.devices.serialport.SerialPortFinder;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

public class BackEnd_DeviceDebugActivity extends BaseAdminActivity{
    private Spinner boardSpinner;       // 驱动板
    private Spinner scannerSpinner;     // 扫描仪
    private Spinner printSpinner;       // 驱动板2
    private Spinner board3Spinner;       // 驱动板
    private Spinner idcardSpinner;      // 身份证

    private Button boardTestButton;     // 驱动板测试
    private Button scannerTestButton;   // 扫描仪测试
    private Button printButton;         // 驱动板2测试
    private Button boardTest3Button;    // 驱动板3测试
    private Button idcardButton;        // 身份证测试
    private Button camTestButton;       // 视频监控测试
    private Button backButton;          // 返回按钮

    private EditText edt_board_1;
    private EditText edt_board_2;

    private String scannerPort;     // 扫描仪
    private String boardPort;       // 驱动板
    private String printPort;       // 驱动板2
    private String board3Port;      // 驱动板
    private String idcardPort;      // 身份证

    /**
     * Filled by initDevices from SerialPortFinder. It is the single data source shared by all five
     * spinners.
     */
    private String[] devicePaths;
    /**
     * Reset and recounted on each back press. It holds how many distinct port strings were seen.
     */
    private int passCount = 0;
    public KeyboardClickListener keyboardListener;
    private KeyboardPopupController keyboardHelper;

    /**
     * Saved board counts as read in initSpinnerData. They may be null when nothing is saved, so
     * the first test click then always saves.
     */
    private String boardNum1, boardNum2;

    private void setListeners() {

        boardTestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the saved count is null, num.equals(boardNum1) is false, and the port and
                // count are saved even when the port is unchanged.
                String num = edt_board_1.getText().toString().trim();
                String currentBoardPort = (String) boardSpinner.getSelectedItem();

                if (!currentBoardPort.equals(boardPort) || !num.equals(boardNum1)) {
                    SystemSettingFacade.saveSetting(getApplicationContext(),getString(R.string.com_main_board),
                            currentBoardPort, "驱动板主串口号");
                    SystemSettingFacade.saveSetting(getApplicationContext(), getString(R.string.board_num), num, "驱动板主串口数量");
                    boardPort = currentBoardPort;
                    // The control service is stopped and started again only after both settings
                    // are saved. Without this step it keeps running as it was started.
                    stopService(new Intent(BackEnd_DeviceDebugActivity.this, DeviceControlService.class));
                    startService(new Intent(BackEnd_DeviceDebugActivity.this, DeviceControlService.class));
                }

                // All three board buttons open this same test screen, whether or not anything was
                // saved.
                Intent intent = new Intent(context4, BackEnd_DeviceDebugTestBoardActivitySec.class);
                startActivity(intent);
            }
        });

        printButton.setOnClickListener(v -> {
            String num = edt_board_2.getText().toString().trim();
            String currentBoardPort = (String) printSpinner.getSelectedItem();
            if (!currentBoardPort.equals(printPort) || !num.equals(boardNum2)) {
                SystemSettingFacade.saveSetting(getApplicationContext(), getString(R.string.com_main_board2),
                        currentBoardPort, "驱动板2串口号");
                SystemSettingFacade.saveSetting(getApplicationContext(),getString(R.string.board_num2),
                        num, "驱动板2串口数量");
                printPort = currentBoardPort;
                stopService(new Intent(BackEnd_DeviceDebugActivity.this,DeviceControlService.class));
                startService(new Intent(BackEnd_DeviceDebugActivity.this, DeviceControlService.class));
            }
            startActivity(new Intent(context4, BackEnd_DeviceDebugTestBoardActivitySec.class));
        });

        boardTest3Button.setOnClickListener(v -> {
            String currentBoardPort = (String) board3Spinner.getSelectedItem();
            // Unlike the first two boards, board 3 has no count field, so only the port choice
            // decides whether to save and restart.
            if (!currentBoardPort.equals(board3Port)) {
                SystemSettingFacade.saveSetting(getApplicationContext(),getString(R.string.com_main_board3),
                        currentBoardPort,"驱动板3串口号");
                board3Port = currentBoardPort;
                stopService(new Intent(BackEnd_DeviceDebugActivity.this, DeviceControlService.class));
                startService(new Intent(BackEnd_DeviceDebugActivity.this, DeviceControlService.class));
            }
            startActivity(new Intent(context4, BackEnd_DeviceDebugTestBoardActivitySec.class));
        });

        scannerTestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String currentScannerPort = (String) scannerSpinner.getSelectedItem();
                if (!currentScannerPort.equals(scannerPort)) {
                    SystemSettingFacade.saveSetting(getApplicationContext(), getString(R.string.com_scan),
                            currentScannerPort, "扫描仪串口号"); // 需要重新启动扫描仪串口监听
                    scannerPort = currentScannerPort;
                    // The scanner change is announced on the default EventBus rather than by
                    // restarting the control service.
                    EventBus.getDefault().post(new ControlState(1000,""));
                }
                Intent intent = new Intent(context4, BackEnd_DeviceDebugTestScannerActivity.class);
                startActivity(intent);
            }
        });

        idcardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String currentIdcardPort = (String) idcardSpinner.getSelectedItem();
                // The ID card port is only saved. No service restart or event follows.
                if (!currentIdcardPort.equals(idcardPort)) {
                    SystemSettingFacade.saveSetting(getApplicationContext(), getString(R.string.com_idcard),
                            currentIdcardPort, "身份证串口号");
                    idcardPort = currentIdcardPort;
                }

                startActivity(new Intent(context4, BackEnd_DeviceTestIdcardActivity.class));
            }
        });

        camTestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context4, BackEnd_DeviceDebugTestCamActivity.class);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passCount = 0;
                // String.valueOf turns an unset (null) port into "null", so two unset ports count
                // once. Observable.just with no scheduler emits on this thread, so passCount is
                // final before the check below. For example, ports S1, S2, S3, S4, S4 give 4
                // distinct values and the screen closes at once. Five different ports give 5, and
                // the dialog is shown.
                Observable.just(String.valueOf(boardPort), String.valueOf(scannerPort), String.valueOf(printPort),
                        String.valueOf(idcardPort), String.valueOf(board3Port)).distinct()
                        .subscribe(new BaseApiObserver<String>() {
                            @Override
                            public void onResult(String s) {
                                passCount++;
                            }
                        });
                if (passCount != 4) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BackEnd_DeviceDebugActivity.this);
                    builder.setTitle(getString(R.string.debug_tips));
                    // Not cancelable, so the admin must pick one of the two buttons.
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.debug_tips1));
                    // The positive button only closes the dialog and keeps this screen open. The
                    // negative button leaves the screen.
                    builder.setPositiveButton(getString(R.string.debug_tips2), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setNegativeButton(getString(R.string.debug_tips3), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    AlertDialog alertDialog1 = builder.create(); // 创建对话框
                    alertDialog1.show(); // 显示对话框
                } else {
                    finish();
                }

            }
        });
        findViewById(R.id.bt_test_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(context4,BackEnd_Device_Test_Light_Activity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.bt_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a successful check stores "true" under IsAppRoot and shows a toast. A
                // failed check changes nothing and shows nothing.
                boolean hasRoot = RootChecker.checkRoot();
                if (hasRoot) {
                    SharedPrefsUtil.putString(BackEnd_DeviceDebugActivity.this, "IsAppRoot", "true");
                    ToastUtil.showToast(BackEnd_DeviceDebugActivity.this,getString(R.string.authorized));
                }
            }
        });
    }

    /**
     * 初始化 Spinner的值 即先 赋值于成员变量 再赋值给Spinner
     */
    private void initSpinnerData() {
        // One adapter is shared by all five spinners, so every spinner offers the same port list
        // in the same order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, devicePaths);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);

        boardSpinner.setAdapter(adapter);
        scannerSpinner.setAdapter(adapter);
        printSpinner.setAdapter(adapter);
        board3Spinner.setAdapter(adapter);
        idcardSpinner.setAdapter(adapter);

        // 由于初始是 数组 所以界面上没有显示要通过监听的方式进行选中的状态设置,
        // 这里初始显示目前保存的值
        scannerPort = SystemSettingFacade.getSetting(context4, getString(R.string.com_scan));
        boardPort = SystemSettingFacade.getSetting(context4, getString(R.string.com_main_board));
        printPort = SystemSettingFacade.getSetting(context4, getString(R.string.com_main_board2));
        board3Port = SystemSettingFacade.getSetting(context4, getString(R.string.com_main_board3));
        idcardPort = SystemSettingFacade.getSetting(context4, getString(R.string.com_idcard));

        // A saved port that is not in devicePaths matches no index, so that spinner keeps its
        // default first entry. If a path appears twice, the later index wins.
        for (int i = 0; i < devicePaths.length; i++) {
            if (devicePaths[i].equals(scannerPort)) {
                scannerSpinner.setSelection(i); // 直接选中
            }
            if (devicePaths[i].equals(boardPort)) {
                boardSpinner.setSelection(i); // 直接选中
            }
            if (devicePaths[i].equals(printPort)) {
                printSpinner.setSelection(i); // 直接选中
            }
            if (devicePaths[i].equals(idcardPort)) {
                idcardSpinner.setSelection(i); // 直接选中
            }
            if (devicePaths[i].equals(board3Port)) {
                board3Spinner.setSelection(i); // 直接选中
            }
        }

        boardNum1 = SystemSettingFacade.getSetting(this, getString(R.string.board_num));
        boardNum2 = SystemSettingFacade.getSetting(this,getString(R.string.board_num2));

        // An empty or missing saved count leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(boardNum1)) {
            edt_board_1.setText(boardNum1);
        }
        if (!TextUtils.isEmpty(boardNum2)) {
            edt_board_2.setText(boardNum2);
        }
    }

    /**
     * Must run before initSpinnerData and setListeners, which use these views.
     */
    private void bindViews() {
        boardSpinner = (Spinner) findViewById(R.id.boardCom);
        scannerSpinner = (Spinner) findViewById(R.id.scannerCom);

        boardTestButton = (Button) findViewById(R.id.boardTestBtn);
        scannerTestButton = (Button) findViewById(R.id.scannerTestBtn);
        camTestButton = (Button) findViewById(R.id.camTestBtn);
        backButton = (Button) findViewById(R.id.backBtn);

        printSpinner = (Spinner) findViewById(R.id.printCom);
        printButton = (Button) findViewById(R.id.printBtn);

        boardTest3Button = (Button) findViewById(R.id.boardTestBtn3);
        board3Spinner = (Spinner) findViewById(R.id.boardCom3);

        idcardSpinner = (Spinner) findViewById(R.id.idcardCom);
        idcardButton = (Button) findViewById(R.id.idcardBtn);

        edt_board_1 = findViewById(R.id.edt_board_1);
        edt_board_2 = findViewById(R.id.edt_board_2);
        keyboardHelper = new KeyboardPopupController(this);
        // Board count fields take input through this popup keyboard via the click listener below.
        keyboardHelper.setKeyboardMode(2);

        keyboardListener = new KeyboardClickListener(this, keyboardHelper);
        edt_board_1.setOnClickListener(keyboardListener);
        edt_board_2.setOnClickListener(keyboardListener);
    }

    /**
     * 初始化设备通讯串口列表。
     */
    private void initDevices() {
        // Must run before initSpinnerData, which builds the adapter from this array.
        devicePaths = new SerialPortFinder().getAllDevicesPath(); // 查询所有底层的串口

        // context4 is set here rather than at declaration. initSpinnerData and every click handler
        // use it, so initDevices must run first.
        context4 = this;
    }

    private Context context4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changes how this window interacts with the system input method. The count fields get
        // their input from the popup keyboard set up in bindViews.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_back_end_device_debug);
        // Order matters: views first, then the port list and context, then saved values, then
        // listeners.
        bindViews();
        initDevices();
        initSpinnerData();
        setListeners();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected int onAdminTimeout() {
        return 0;
    }

    @Override
    public Presenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }
}
