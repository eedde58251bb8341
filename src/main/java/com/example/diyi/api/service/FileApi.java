package com.example.diyi.api.service;

import com.example.diyi.domain.ZiYuan;
import com.example.diyi.net.response.AbnormalOrderEntity;
import com.example.diyi.net.response.AccountInformationEntity;
import com.example.diyi.net.response.ApplyExpressInEntity;
import com.example.diyi.net.response.ApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.ApplyExpressOutEntity;
import com.example.diyi.net.response.BackEndOrderEntity;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.BoxStatusEntity;
import com.example.diyi.net.response.CancelApplyExpressInEntity;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.CheckOrderPayStatusEntity;
import com.example.diyi.net.response.CheckVerificationCodeEntity;
import com.example.diyi.net.response.ConfirmExpressInEntity;
import com.example.diyi.net.response.ConfirmExpressOutByPasswordEntity;
import com.example.diyi.net.response.ConfirmExpressOutEntity;
import com.example.diyi.net.response.DepositAgreementEntity;
import com.example.diyi.net.response.DepositApplyExpressInEntity;
import com.example.diyi.net.response.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.DepositApplyPaidEntity;
import com.example.diyi.net.response.DepositCancelApplyExpressInEntity;
import com.example.diyi.net.response.DepositConfirmExpressInEntity;
import com.example.diyi.net.response.DepositPageUrlEntity;
import com.example.diyi.net.response.DepositSetExpressOutPhotoEntity;
import com.example.diyi.net.response.DeviceInfoEntity;
import com.example.diyi.net.response.ExpressInfoEntity;
import com.example.diyi.net.response.InitEntity;
import com.example.diyi.net.response.IsSetForbidCastEntity;
import com.example.diyi.net.response.LoginEntity;
import com.example.diyi.net.response.LogoCodeEntity;
import com.example.diyi.net.response.OrderBoxEntity;
import com.example.diyi.net.response.OrderInBoxEntity;
import com.example.diyi.net.response.OrderInBoxListEntity;
import com.example.diyi.net.response.PayQrCodeEntity;
import com.example.diyi.net.response.PickUpQrCodeEntity;
import com.example.diyi.net.response.PostOrderDetailEntity;
import com.example.diyi.net.response.PostOrderEntity;
import com.example.diyi.net.response.PreInitEntity;
import com.example.diyi.net.response.QiniuTokenEntity;
import com.example.diyi.net.response.RegisterQrCodeEntity;
import com.example.diyi.net.response.SendVerificationCodeEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.net.response.SetForbidCastEntity;
import com.example.diyi.net.response.ShadowDataBean;
import com.example.diyi.net.response.SmartBoxExpressCompanyEntity;
import com.example.diyi.net.response.SmartVerificationEntity;
import com.example.diyi.net.response.SystemEntity;
import com.example.diyi.net.response.UserListEntity;
import com.example.diyi.net.response.UserOrderSmsInfo;
import com.example.diyi.net.response.base.HttpResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileApi {

    @POST("api/applyDepositIn")
    Observable<HttpResponse<DepositApplyExpressInEntity>> applyDepositIn(@Body RequestBody body);

    @POST("api/applyDepositOut")
    Observable<HttpResponse<DepositApplyExpressOutByPasswordEntity>> applyDepositOut(@Body RequestBody body);

    @POST("api/applyExpressIn")
    Observable<HttpResponse<ApplyExpressInEntity>> applyExpressIn(@Body RequestBody body);

    @POST("api/applyExpressOut")
    Observable<HttpResponse<ApplyExpressOutEntity>> applyExpressOut(@Body RequestBody body);

    @POST("api/applyExpressOutByPassword")
    Observable<HttpResponse<ApplyExpressOutByPasswordEntity>> applyExpressOutByPassword(@Body RequestBody body);

    @POST("api/applyOutByPhone")
    Observable<HttpResponse<ApplyExpressOutByPasswordEntity>> applyOutByPhone(@Body RequestBody body);

    @POST("api/cancelApplyExpressIn")
    Observable<HttpResponse<CancelApplyExpressInEntity>> cancelApplyExpressIn(@Body RequestBody body);

    @POST("api/cancelDepositIn")
    Observable<HttpResponse<DepositCancelApplyExpressInEntity>> cancelDepositIn(@Body RequestBody body);

    @POST("api/cancelOrder")
    Observable<HttpResponse<BaseEntity>> cancelOrder(@Body RequestBody body);

    @POST("api/cancelPayment")
    Observable<HttpResponse<BaseEntity>> cancelPayment(@Body RequestBody body);

    @POST("api/checkApplyPaid")
    Observable<HttpResponse<DepositApplyPaidEntity>> checkApplyPaid(@Body RequestBody body);

    @POST("api/checkPayStatus")
    Observable<HttpResponse<CheckOrderPayStatusEntity>> checkPayStatus(@Body RequestBody body);

    @POST("api/checkVerificationCode")
    Observable<HttpResponse<CheckVerificationCodeEntity>> checkVerificationCode(@Body RequestBody body);

    @POST("api/collectPostOrder")
    Observable<HttpResponse<BaseEntity>> collectPostOrder(@Body RequestBody body);

    @POST("api/confirmAbnormalExpressOut")
    Observable<HttpResponse<ConfirmExpressOutEntity>> confirmAbnormalExpressOut(@Body RequestBody body);

    @POST("api/confirmCollect")
    Observable<HttpResponse<BaseEntity>> confirmCollect(@Body RequestBody body);

    @POST("api/confirmDepositIn")
    Observable<HttpResponse<DepositConfirmExpressInEntity>> confirmDepositIn(@Body RequestBody body);

    @POST("api/confirmDepositOut")
    Observable<HttpResponse<ConfirmExpressOutByPasswordEntity>> confirmDepositOut(@Body RequestBody body);

    @POST("api/confirmExpressIn")
    Observable<HttpResponse<ConfirmExpressInEntity>> confirmExpressIn(@Body RequestBody body);

    @POST("api/confirmExpressOut")
    Observable<HttpResponse<ConfirmExpressOutEntity>> confirmExpressOut(@Body RequestBody body);

    @POST("api/confirmExpressOutByPassword")
    Observable<HttpResponse<ConfirmExpressOutByPasswordEntity>> confirmExpressOutByPassword(@Body RequestBody body);

    @POST("api/confirmOrderStatus")
    Observable<HttpResponse<BaseEntity>> confirmOrderStatus(@Body RequestBody body);

    @POST("api/courierLogin")
    Observable<HttpResponse<LoginEntity>> courierLogin(@Body RequestBody body);

    @POST("api/deviceLogin")
    Observable<HttpResponse<InitEntity>> deviceLogin(@Body RequestBody body);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    @POST("api/fetchPostOrderDetail")
    Observable<HttpResponse<PostOrderDetailEntity>> fetchPostOrderDetail(@Body RequestBody body);

    @POST("api/getAbnormalOrders")
    Observable<HttpResponse<List<AbnormalOrderEntity>>> getAbnormalOrders(@Body RequestBody body);

    @POST("api/getAccountInformation")
    Observable<HttpResponse<AccountInformationEntity>> getAccountInformation(@Body RequestBody body);

    @POST("api/getAdResources")
    Observable<HttpResponse<List<ZiYuan>>> getAdResources(@Body RequestBody body);

    @POST("api/getAgreement")
    Observable<HttpResponse<DepositAgreementEntity>> getAgreement(@Body RequestBody body);

    @POST("api/getAppQrCode")
    Observable<HttpResponse<RegisterQrCodeEntity>> getAppQrCode(@Body RequestBody body);

    @POST("api/getBackEndOrders")
    Observable<HttpResponse<BackEndOrderEntity>> getBackEndOrders(@Body RequestBody body);

    @POST("api/getBoxStatus")
    Observable<HttpResponse<List<BoxStatusEntity>>> getBoxStatus(@Body RequestBody body);

    @POST("api/getCellCount")
    Observable<HttpResponse<List<CellCountEntity>>> getCellCount(@Body RequestBody body);

    @POST("api/getCellCountList")
    Observable<HttpResponse<List<CellCountEntity>>> getCellCountList(@Body RequestBody body);

    @POST("api/getCellCounts")
    Observable<HttpResponse<List<CellCountEntity>>> getCellCounts(@Body RequestBody body);

    @POST("api/getCourierAppQrCode")
    Observable<HttpResponse<RegisterQrCodeEntity>> getCourierAppQrCode(@Body RequestBody body);

    @POST("api/getDepositPageUrl")
    Observable<HttpResponse<DepositPageUrlEntity>> getDepositPageUrl(@Body RequestBody body);

    @POST("api/getDeviceInfo")
    Observable<HttpResponse<DeviceInfoEntity>> getDeviceInfo(@Body RequestBody body);

    @POST("api/getExpressCompanies")
    Observable<HttpResponse<List<SmartBoxExpressCompanyEntity>>> getExpressCompanies(@Body RequestBody body);

    @POST("api/getExpressInfo")
    Observable<HttpResponse<ExpressInfoEntity>> getExpressInfo(@Body RequestBody body);

    @POST("api/getLogoCode")
    Observable<HttpResponse<LogoCodeEntity>> getLogoCode(@Body RequestBody body);

    @POST("api/getOrderInBoxList")
    Observable<HttpResponse<List<OrderInBoxListEntity>>> getOrderInBoxList(@Body RequestBody body);

    @POST("api/getOrdersInBox")
    Observable<HttpResponse<List<OrderInBoxEntity>>> getOrdersInBox(@Body RequestBody body);

    @POST("api/getPayQrCode")
    Observable<HttpResponse<PayQrCodeEntity>> getPayQrCode(@Body RequestBody body);

    @POST("api/getPickUpQrCode")
    Observable<HttpResponse<PickUpQrCodeEntity>> getPickUpQrCode(@Body RequestBody body);

    @POST("api/getPostOrderDetail")
    Observable<HttpResponse<PostOrderDetailEntity>> getPostOrderDetail(@Body RequestBody body);

    @POST("api/getPostOrderDetailByExpress")
    Observable<HttpResponse<PostOrderDetailEntity>> getPostOrderDetailByExpress(@Body RequestBody body);

    @POST("api/getPostOrderList")
    Observable<HttpResponse<List<PostOrderEntity>>> getPostOrderList(@Body RequestBody body);

    @POST("api/getQiniuToken")
    Observable<HttpResponse<QiniuTokenEntity>> getQiniuToken(@Body RequestBody body);

    @POST("api/getRegisterQrCode")
    Observable<HttpResponse<RegisterQrCodeEntity>> getRegisterQrCode(@Body RequestBody body);

    @POST("api/getShadowData")
    Observable<HttpResponse<List<ShadowDataBean>>> getShadowData(@Body RequestBody body);

    @POST("api/getSmartVerification")
    Observable<HttpResponse<SmartVerificationEntity>> getSmartVerification(@Body RequestBody body);

    @POST("api/getSystemInfo")
    Observable<HttpResponse<SystemEntity>> getSystemInfo(@Body RequestBody body);

    @POST("api/getUserList")
    Observable<HttpResponse<List<UserListEntity>>> getUserList(@Body RequestBody body);

    @FormUrlEncoded
    @POST
    Observable<String> getback(@Url String url, @Field("data") String params);

    @POST("api/isSetForbidCast")
    Observable<HttpResponse<IsSetForbidCastEntity>> isSetForbidCast(@Body RequestBody body);

    @FormUrlEncoded
    @POST
    Observable<String> login(@Url String url, @Field("data") String params);

    @POST("api/openCellByPayment")
    Observable<HttpResponse<BaseEntity>> openCellByPayment(@Body RequestBody body);

    @POST("api/preInitDevice")
    Observable<PreInitEntity> preInitDevice(@Body RequestBody body);

    @POST("api/queryOrderBox")
    Observable<HttpResponse<OrderBoxEntity>> queryOrderBox(@Body RequestBody body);

    @POST("api/queryUserOrderSms")
    Observable<HttpResponse<List<UserOrderSmsInfo>>> queryUserOrderSms(@Body RequestBody body);

    @POST("api/refundPayment")
    Observable<HttpResponse<BaseEntity>> refundPayment(@Body RequestBody body);

    @POST("api/rejectOrder")
    Observable<HttpResponse<BaseEntity>> rejectOrder(@Body RequestBody body);

    @POST("api/rejectPostOrder")
    Observable<HttpResponse<BaseEntity>> rejectPostOrder(@Body RequestBody body);

    @POST("api/reportConfigStatus")
    Observable<HttpResponse<BaseEntity>> reportConfigStatus(@Body RequestBody body);

    @POST("api/resendMessage")
    Observable<HttpResponse<BaseEntity>> resendMessage(@Body RequestBody body);

    @POST("api/sendVerificationCode")
    Observable<HttpResponse<SendVerificationCodeEntity>> sendVerificationCode(@Body RequestBody body);

    @POST("api/setCellFault")
    Observable<HttpResponse<SetCellFaultEntity>> setCellFault(@Body RequestBody body);

    @POST("api/setExpressOutPhoto")
    Observable<HttpResponse<DepositSetExpressOutPhotoEntity>> setExpressOutPhoto(@Body RequestBody body);

    @POST("api/setForbidCast")
    Observable<HttpResponse<SetForbidCastEntity>> setForbidCast(@Body RequestBody body);

    @POST("api/submitFaceAuth")
    Observable<HttpResponse<BaseEntity>> submitFaceAuth(@Body RequestBody body);

    @POST("api/submitOrderId")
    Observable<HttpResponse<BaseEntity>> submitOrderId(@Body RequestBody body);

    @POST("api/submitOutImage")
    Observable<HttpResponse<BaseEntity>> submitOutImage(@Body RequestBody body);

    @POST("api/submitSmsStatus")
    Observable<HttpResponse<BaseEntity>> submitSmsStatus(@Body RequestBody body);

    @POST("api/updateAdminPassword")
    Observable<HttpResponse<BaseEntity>> updateAdminPassword(@Body RequestBody body);

    @POST("api/updateBoxStatus")
    Observable<HttpResponse<BaseEntity>> updateBoxStatus(@Body RequestBody body);

    @POST("api/uploadConfigs")
    Observable<HttpResponse<BaseEntity>> uploadConfigs(@Body RequestBody body);

    @POST("api/uploadOperateLogs")
    Observable<HttpResponse<BaseEntity>> uploadOperateLogs(@Body RequestBody body);

    @POST("api/uploadPendingLogs")
    Observable<HttpResponse<BaseEntity>> uploadPendingLogs(@Body RequestBody body);

    @POST("api/uploadRouterInfo")
    Observable<HttpResponse<BaseEntity>> uploadRouterInfo(@Body RequestBody body);
}
