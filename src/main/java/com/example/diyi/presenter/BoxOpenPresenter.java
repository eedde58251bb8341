/*
 * Drives the dialog shown after a cell is opened for pickup: a countdown shown as toasts once a
 * second, confirmation of the pickup over the network, fault reporting, and handling of cell-open
 * results. refreshStatus starts countdownTask on handler, and the task reposts itself each second
 * until counting is cleared or the count runs out. stopCountdown removes pending posts and drops
 * the handler, so the countdown cannot be started again afterwards. bindAdapter counts failed
 * opens in retryCount and records errorMessage, which setProgressStep later sends with the fault
 * report.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.os.Handler;

import com.example.diyi.contract.DialogView;
import com.example.diyi.contract.DoorPresenter;
import com.example.diyi.contract.NetworkModel;
import com.example.diyi.domain.Box;
import com.example.diyi.event.CommandPair;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.model.impl.CellOperationApi;
import com.example.diyi.presenter.base2.BasePresenter;

import org.greenrobot.eventbus.EventBus;

import app.serial.core.event.CellEvent;

/**
 * @description 开箱Presenter
 **/
public class BoxOpenPresenter extends BasePresenter<DialogView, NetworkModel> implements DoorPresenter<DialogView> {

	private boolean counting = true;
	/**
	 * Seconds left; it is decremented before it is shown, so the first toast, one second after
	 * refreshStatus, reads 29 and the loading view is dismissed on the thirtieth tick.
	 */
	private int countdown = 30;
	/**
	 * Remaining open attempts: starting from 2, the first failed open shows "重新开箱(1)", and the
	 * second reaches 0 and shows the fault label.
	 */
	private int retryCount = 2;
	private String errorMessage = "格口打开失败";
	/**
	 * Set to null by stopCountdown; refreshStatus and stopCountdown both check for null, so both
	 * do nothing after a stop.
	 */
	public Handler handler = new Handler();
	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			countdown--;
			if ((counting) && countdown > 0) {
				if (hasView()) {
					getView().showToast2(String.valueOf(countdown));
				}
				handler.postDelayed(this, 1000);
			} else {
				// A stopped countdown ends silently; only a countdown that ran out dismisses the
				// loading view.
				if ((counting) && countdown <= 0) {
					if (hasView()) {
						getView().dismissLoading();
					}
				}
			}
		}
	};

	public BoxOpenPresenter(Context context) {
		super(context);
	}

	@Override
	public void onReady() {
		if (!this.hasView()) {
			return;
		}
		stopCountdown();
		this.getView().cancelOperation();
	}

	public void stopCountdown() {
		counting = false;
		if (handler != null) {
			// A null token removes every pending callback and message on this handler, including
			// countdownTask.
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
	}

	@Override
	public void refreshStatus() {
		if (handler != null) {
			handler.postDelayed(countdownTask, 1000);
		}
	}

	@Override
	public void showResult(final boolean timeout, String expressId, String expressNo, final int boxNo, final String expressCode, final String orderNo) {
		// Confirms the pickup with the express id and number; timeout only selects the wording
		// "超时自动" or "用户手动" in the log entries.
		this.getModel().confirmExpressOutByPassword(expressId, expressNo, new NetworkModel.StoreCallback() {
			@Override
			public void onFailure(String error) {
				if (!BoxOpenPresenter.this.hasView()) {
					return;
				}
				LogFacade.insertAlarmLog(context,"接口日志","用户取件,格口确认" ,(timeout ? "超时自动" : "用户手动") + "确认失败(离线上传),单号:" + expressCode + "," + "格口:" + boxNo + ",error:" + error);
				stopCountdown();
				getView().hideDialogView();
				onReady();
			}

			@Override
			public void onSuccess(String error) {
				if (!BoxOpenPresenter.this.hasView()) {
					return;
				}
				// Broadcasts code 1001 with "PhoneSuccess" to EventBus subscribers before closing
				// the dialog through onReady.
				EventBus.getDefault().post(new CommandPair(1001, "PhoneSuccess"));
				LogFacade.insertOperateLog(context, "派件日志", "用户取件,格口确认", (timeout ? "超时自动" : "用户手动") + "确认成功" + ",单号:" + expressCode + ",格口:" + boxNo);
				onReady();
			}
		});
	}

	@Override
	public void showErrorDialog(final int boxNo, final String expressCode) {
		// Both outcomes stop the countdown and cancel the view, and only the log entries differ;
		// the logs are written even when no view is attached.
		this.getModel().submitOrderId(expressCode, new NetworkModel.StoreCallback() {
			@Override
			public void onFailure(String error) {
				LogFacade.insertAlarmLog(context,"接口日志","寄件取退件成功","接口异常:" + error);
				LogFacade.insertAlarmLog(context, "寄件日志", "取退件确认接口失败", "格口:"+boxNo+"" + ",单号:"+expressCode);
				stopCountdown();
				if (BoxOpenPresenter.this.hasView()) {
					BoxOpenPresenter.this.getView().cancelOperation();
				}
			}

			@Override
			public void onSuccess(String error) {
				LogFacade.insertOperateLog(context, "寄件日志", "用户取件,格口确认(寄)", "拒收取件用户确认格口打开,单号:" + expressCode + ",格口:" + boxNo);
				stopCountdown();
				if (BoxOpenPresenter.this.hasView()) {
					BoxOpenPresenter.this.getView().cancelOperation();
				}
			}
		});
	}

	@Override
	public void setProgressStep(int step) {
		// Reports cell number step as faulty with the message from the latest failed open; the
		// result is ignored either way.
		this.getModel().setCellFault(String.valueOf(step), errorMessage, new NetworkModel.StoreCallback() {
			@Override
			public void onSuccess(String result) {

			}

			@Override
			public void onFailure(String result) {

			}

		});
	}

	@Override
	public void showBoxNumber(Box entity, String expressNo) {
		this.getModel().updateBoxCode(entity, expressNo);
	}

	@Override
	public void bindAdapter(CellEvent event) {
		// Only results for the pickup-failed dialog are handled; result "0" means the door opened.
		if (event == null || !"PicUpFailedDialog".equals(event.getTag())) {
			return;
		}
		String code = event.getResult();
		if ("0".equals(code)) {
			//开箱成功
			getView().showTip("箱门打开成功");
		} else {
			--retryCount;
			getView().showConfirm(retryCount == 0, retryCount == 0 ? "格口故障" : "重新开箱(" + retryCount + ")");
			// Runs after showConfirm, so errorMessage matches this failure by the time
			// setProgressStep can send it.
			updateErrorMessage(code);
		}
	}

	@Override
	public void openPage(Context context, String expressCode, String userName, int boxNo) {
		LogFacade.insertAlarmLog(this.context, "派件日志", "用户取件,格口确认", userName + "手动确认故障" + ",单号:" + expressCode + ",格口:" + boxNo);
		stopCountdown();
		getView().showMessage(0, "格口故障联系站点管理员！");
		if (BoxOpenPresenter.this.hasView()) {
			BoxOpenPresenter.this.getView().cancelOperation();
		}
	}


	@Override
	public NetworkModel createModel() {
		return new CellOperationApi(this.context);
	}

	private void updateErrorMessage(String code) {
		// Any code other than "1" or "-2", including null, is treated as no response.
		if ("1".equals(code)) {
			//门锁打开失败
			errorMessage = "格口打开失败";
		} else if ("-2".equals(code)) {
			//数据异常
			errorMessage = "格口数据异常";
		} else {
			//超时无响应
			errorMessage = "格口无响应";
		}
	}
}
