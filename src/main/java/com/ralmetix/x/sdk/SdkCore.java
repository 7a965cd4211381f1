/*
 * Static singleton behind RalmetixSDK. init builds the one instance, which holds the host
 * activity, the configure object and the LoginCallback, and it runs only once. It then requests
 * runtime permissions, sets up device info, HTTP and account storage, sets the request signing
 * key, and fetches group info and remote config. A login attempt opens with doLogin or
 * doThirdPartyLogin, which set loginInProgress. It closes through completeLogin, which stores the
 * response, rebuilds PayManager with the token and notifies the host, or through
 * onLoginFailedNotify. Payment checks store a PayCheckListener in checkBeforePay, and
 * onPayCheckFinish resolves it. Many static entry points dereference instance without a check, so
 * init must run first.
 */
package com.ralmetix.x.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.ralmetix.x.sdk.account.AccountConfig;
import com.ralmetix.x.sdk.activity.BaseActivity;
import com.ralmetix.x.sdk.activity.BaseContentActivity;
import com.ralmetix.x.sdk.db.LoginRecord;
import com.ralmetix.x.sdk.db.UserLoginStore;
import com.ralmetix.x.sdk.callback.EventCallback;
import com.ralmetix.x.sdk.callback.LoginCallback;
import com.ralmetix.x.sdk.callback2.AccountApi;
import com.ralmetix.x.sdk.callback2.ErrorHandlingCallback;
import com.ralmetix.x.sdk.callback2.ResultCallback;
import com.ralmetix.x.sdk.common.channel.DeviceInfoCollector;
import com.ralmetix.x.sdk.common.util.Constants;
import com.ralmetix.x.sdk.common.util.HttpUtil;
import com.ralmetix.x.sdk.common.util.Logger;
import com.ralmetix.x.sdk.common.util.RequestBuilder;
import com.ralmetix.x.sdk.common.util.TimeUtil;
import com.ralmetix.x.sdk.common.util.XSdkException;
import com.ralmetix.x.sdk.fragment.CertificationFragment;
import com.ralmetix.x.sdk.floatwindow.FloatWindowManager;
import com.ralmetix.x.sdk.model.PlayerUser;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;
import com.ralmetix.x.sdk.pay.PayPlatformConfig;
import com.ralmetix.x.sdk.utils.AccountManager;
import com.ralmetix.x.sdk.utils.LoginType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkCore {
    private static SdkCore instance;
    /**
     * compareAndSet on this flag lets the init body run once per process. Later init calls only
     * log, and the first activity, configure and callback stay in place.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private Activity activity;
    private RalmetixSDKConfigure configure;
    private LoginCallback loginCallback;
    /**
     * The listener of the one pending pay check. A new checkBeforePay replaces it, and
     * onPayCheckFinish clears it once the check is resolved.
     */
    private PayCheckListener payCheckListener;
    private EventCallback loginStateCallback;
    /**
     * Set when a login attempt starts and cleared by completeLogin or onLoginFailedNotify. Both of
     * those return early when it is false, so a result that arrives with no attempt open is
     * dropped.
     */
    private boolean loginInProgress = false;
    private boolean loggedIn = false;
    /**
     * Set from firstLogin in the fetchConfig reply and cleared at every completeLogin.
     * getAutoShowBindPhone reads it.
     */
    private boolean autoShowBindPhone = false;
    /**
     * Set from firstLogin in the fetchConfig reply. consumeRealNameCheck reads it and resets it.
     */
    private boolean realNameCheckPending = false;
    private boolean firstLogin = true;
    private boolean permissionRequested = false;
    private boolean loginDialogShown = false;
    private String[] requiredPermissions;
    private Map<String, String> permissionReasons;

    {
        // 初始化权限说明映射
        permissionReasons = new HashMap<String, String>() {{
            put(Manifest.permission.READ_PHONE_STATE, "读取手机状态和身份");
            //兼容Android6.0及以上设备存储空间读写
            put(Manifest.permission.READ_EXTERNAL_STORAGE, "应用程序从外部存储读取");
            put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "应用程序写入外部存储");
        }};
        // 根据系统版本动态设置权限
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
            // On API 23 to 28 READ_PHONE_STATE is requested along with storage access. On any
            // other level only the two storage permissions are requested.
            requiredPermissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    //兼容Android6.0及以上设备存储空间读写
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        } else {
            requiredPermissions = new String[]{
                    //兼容Android6.0及以上设备存储空间读写
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
    }
    /**
     * 已经拒绝的权限列表集合
     */
    private List<String> deniedPermissions = new ArrayList<>();
    /**
     * handlePermissionResult collects denials only for results carrying this code; results with
     * any other code count as fully granted.
     */
    private final int permissionRequestCode = 100;
    /**
     * Shared by doLogin and doThirdPartyLogin. While an attempt is open, calls 1 to 5 are ignored
     * and the sixth resets the count to 0 and starts over. The count is not reset when a login
     * finishes, so it carries over between attempts.
     */
    private int retryCount = 0;
    private XSdkLoginResponse loginResponse;

    private SdkCore(Activity activity, RalmetixSDKConfigure configure, LoginCallback loginCallback) {
        this.activity = activity;
        this.configure = configure;
        this.loginCallback = loginCallback;
    }

    static synchronized void init(Activity activity, RalmetixSDKConfigure configure, LoginCallback loginCallback){
        if (initialized.compareAndSet(false,true)){
            Logger.debug("XSdk init");
            if (SdkCore.instance==null) {
                SdkCore.instance = new SdkCore(activity, configure, loginCallback);
            }
            // Outside debug mode, and with AccountConfig.ENABLED set, the process is killed at
            // init if a debugger is connected.
            if (!Constants.isDebugMode()){
                if (AccountConfig.ENABLED) {
                    // 判断有无调试器连接调试，连接则杀进程
                    if (Debug.isDebuggerConnected()) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            }
            //android6.0 版本动态权限
            instance.requestPermissions();
            // Each elapsed-time log below measures from this single start point, so the figures
            // add up rather than timing each step alone.
            long startTime = System.currentTimeMillis();
            DeviceInfoCollector.init(activity, configure.getAppId());
            Logger.info("AccessHttpService.init elapsed time:" + (System.currentTimeMillis() - startTime));


            HttpUtil.init(activity);
            // AccountManager.init runs here and may run again in handlePermissionResult after
            // permissions are granted or denied.
            AccountManager.init(activity);
            Logger.info("AccountManager.init elapsed time:" + (System.currentTimeMillis() - startTime));
            // sdk初始化时，请求配置文件
            Logger.info(Constants.BASE_URL_LOG_PREFIX+ configure.getBaseUrl());

            // The signing key is set before the two account API calls below are issued.
            RequestBuilder.setDefaultSignKey(configure.getClientKey());
            // A successful reply is ignored, and an error only shows its message as a toast.
            AccountApi.queryGroupInfo(activity, new ResultCallback<String>(){
                @Override
                public void onSuccess(String data) {
                }

                @Override
                public void onError(Activity activity, XSdkException e) {
                    Toast.makeText(activity,e.getMessage(),Toast.LENGTH_LONG).show();
                }
            });

            AccountApi.fetchConfig(activity, new ResultCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> data) {
                    // A first login offers quick register and opens the register page.
                    instance.firstLogin = Boolean.TRUE.equals(data.get("firstLogin"));
                    // The bind-phone flag and the real-name flag both follow the server's
                    // firstLogin value.
                    instance.autoShowBindPhone = instance.firstLogin;
                    instance.realNameCheckPending = instance.firstLogin;
                    String kefuQQ = (String) data.get("kefuQQ");
                    String kefuPhone = (String) data.get("kefuPhone");
                    Object userList = data.get("userList");
                    // Saved logins are walked in reverse of the stored order. A record is added
                    // with saveAndPrioritize only when AccountManager does not yet know its
                    // username, so known accounts are left as they are.
                    List<LoginRecord> loginRecords = UserLoginStore.getInstance(activity).getSavedLogins();
                    Collections.reverse(loginRecords);
                    for(LoginRecord record : loginRecords){
                        if (AccountManager.findAccount(record.username) == null){
                            AccountManager.saveAndPrioritize(null, record.username, record.password, LoginType.OFFICIAL);
                        }
                    }
                    // userList is imported only when it is a JSONArray. Each element is converted
                    // to a PlayerUser and saved with its pid, username and token.
                    if (userList instanceof JSONArray){
                        for(int i = 0; i <((JSONArray) userList).size(); i++){
                            PlayerUser u = ((JSONArray) userList).getJSONObject(i).toJavaObject(PlayerUser.class);
                            AccountManager.saveAccount(u.getPid(), u.getUserName(), u.getToken(), LoginType.OFFICIAL);
                        }
                    }
                    AccountManager.setKefuContacts(kefuQQ, kefuPhone);

                    Object serverTime = data.get("serverTime");
                    if (serverTime != null){
                        // The offset is the server time minus the local clock. For example, a
                        // server reading of 10,500 ms against a local 10,000 ms gives +500.
                        TimeUtil.setTimeOffset((Long) serverTime - System.currentTimeMillis());
                    }

                    Logger.info("application init success");
                }

                @Override
                public void onError(Activity activity, XSdkException e) {
                    Logger.error("application failed code:"+e.getCode(), e);
                }
            });
            Logger.info("sdk init elapsed time:" + (System.currentTimeMillis() - startTime));
        } else {
            Logger.debug("XSdk is inited");
        }
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        // Skipped below API 23, where permissions are granted at install. If any permission is
        // missing, the whole required list is requested, not only the missing ones.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deniedPermissions.clear();
            for(int i=0; i<this.requiredPermissions.length; i++){
                if(this.activity.checkSelfPermission(this.requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED){
                    deniedPermissions.add(this.requiredPermissions[i]);
                }
            }
            if (deniedPermissions.size() > 0){
               this.activity.requestPermissions(this.requiredPermissions, permissionRequestCode);
            }
        }
    }

    /**
     * Forwards the host's permission result. It requires init to have created the instance.
     */
    public static void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults){
        instance.handlePermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Below API 23 nothing happens. If any permission was denied and username registration is
     * disabled, a blocking dialog is shown; in every other case AccountManager.init runs again.
     */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults){
        List<String> refusePermList = new ArrayList<>();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查请求权限的返回结果，将迷之被拒绝的权限放到列表
            if (this.permissionRequestCode== requestCode) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        refusePermList.add(permissions[i]);
                    }
                }
            }
            //检查被拒绝的权限列表
            if (refusePermList.size() > 0) {
                if (getConfigure().getDisableUsernameRegister()) {
                    showPermissionDeniedDialog(refusePermList);
                }
                else {
                    AccountManager.init(activity);
                }
            } else{
                //所有权限都被允许执行逻辑
                AccountManager.init(activity);
            }
        }
    }

    /**
     * 根据缺少的权限构建提示对话框的信息
     */
    private void showPermissionDeniedDialog(List<String> refusePermList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance.activity);
        List<String> descriptions = new ArrayList<>();
        for (String permission : refusePermList) {
            // A denied permission with no entry in permissionReasons is left out of the message.
            String reason = permissionReasons.get(permission);
            if (reason != null) {
                descriptions.add(reason);
            }
        }

        // The list is printed in its toString form. For example, denying only READ_PHONE_STATE
        // gives "必须接受权限[读取手机状态和身份]才能正常进行游戏".
        String message = "必须接受权限" + descriptions + "才能正常进行游戏";
        builder.setMessage(message)
                       .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               instance.activity.finish();
                               android.os.Process.killProcess(android.os.Process.myPid());
                           }
                       })
                       .show();
    }

    static void setLoginStateCallback(EventCallback loginStateCallback) {
        instance.loginStateCallback = loginStateCallback;
    }

    /**
     * Runs the pre-pay check (type 2 of onPayCheckFinish); the listener hears its result.
     */
    static void checkBeforePay(Activity activity, PayCheckListener listener) {
        // Storing the listener before the type-2 check lets a later onPayCheckFinish call from the
        // real-name page resolve the same payment.
        instance.payCheckListener = listener;
        onPayCheckFinish(activity, 2);
    }

    public static EventCallback getLoginStateCallback() {
        return instance.loginStateCallback;
    }

    public static Activity getActivity(){
        return instance.activity;
    }

    static void login(){
        instance.doLogin();
    }

    static void bindPhone(){
        if (instance == null){
            Logger.error("HLAccountSDK必须先进行初始化");
            return;
        }
        instance.startBindPhonePage();
    }

    static void loginByThirdParty(final String loginType, final String thirdPartyUid, final String thirdPartyToken,  Map<String, String> otherParams ){
        if (instance == null){
            Logger.error("HLAccountSDK必须先进行初始化");
            return ;
        }
        instance.doThirdPartyLogin(loginType, thirdPartyUid, thirdPartyToken, otherParams);
    }

    /**
     * Uses the same retryCount throttle as doLogin, so repeated calls during an open attempt are
     * ignored until the sixth.
     */
    private void doThirdPartyLogin(final String loginType,final String thirdPartyUid, final String thirdPartyToken, Map<String, String> otherParams){
        if (loginInProgress){
            retryCount++;
            if (retryCount>5){
                retryCount = 0;
            }else{
                return;
            }
        }

        loginInProgress = true;
        AccountApi.loginByThirdParty(activity, loginType, thirdPartyUid, thirdPartyToken, otherParams, new ErrorHandlingCallback<XSdkLoginResponse>(){
            @Override
            public void onSuccess(XSdkLoginResponse response) {
                // The third-party identity is attached to the response before completeLogin. The
                // nickname is passed as the login key, and the type is mapped back through
                // LoginType.valueOfIgnoreCase.
                response.setLoginType(loginType);
                response.setThirdPartyUid(thirdPartyUid);
                response.setThirdPartyToken(thirdPartyToken);
                response.setThirdPartyOtherParams(otherParams);
                completeLogin(response, response.getNickName(), LoginType.valueOfIgnoreCase(response.getLoginType()),true);
            }

            @Override
            public void onError(Activity activity, XSdkException e) {
                // Clears the stored login type before the shared error handling runs; the failure
                // then reaches the host's LoginCallback and ends the attempt.
                AccountManager.clearLoginType();
                super.onError(activity, e);
                onLoginFailedNotify(e.getMessage());
            }
        });
    }

    /**
     * Needs a stored login response. It opens content page 7 when the response has no phone and
     * page 6 when it has one.
     */
    private void startBindPhonePage(){
        if(loginResponse == null){
            Logger.error("未登陆！");
            Toast.makeText(activity, "未获取到登陆信息", Toast.LENGTH_LONG).show();
            return;
        }
        if(loginResponse.getPhone() == null){
            Logger.debug("XSdk startMainLoginPage");
            BaseContentActivity.start(activity, 7);
        } else{
            Logger.debug("XSdk startMainLoginPage");
            BaseContentActivity.start(activity, 6);
        }

    }

    /**
     * Returns false before init instead of failing.
     */
    public static boolean isLoggedIn(){
        if (instance == null) {
            return false;
        }
        return instance.loggedIn;
    }

    /**
     * If opening the login page throws, the host gets onLoginFailed with a timeout message and
     * sees a toast.
     */
    private void doLogin(){
        try {
            if (loginInProgress){
                retryCount++;
                if (retryCount>5){
                    retryCount = 0;
                }else{
                    return;
                }
            }
            loginInProgress = true;
            startMainLoginPage(activity);
        } catch (Exception e) {
            Logger.error("初始化失败！", e);
            Toast.makeText(activity, "请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
            loginCallback.onLoginFailed("请求超时，请稍后再试！");
        }
    }

    /**
     * Returns without any log when no user is logged in.
     */
    public static void accountManage() {
        Logger.debug("XSdk accountManage");
        if (instance == null){
            Logger.error("HLAccountSDK必须先进行初始化");
            return;
        }
        if (!instance.loggedIn){
            return;
        }
        BaseContentActivity.start(instance.activity, 1);
    }

    private void startMainLoginPage(Context context){
        Logger.debug("XSdk startMainLoginPage");
        // The context must be an Activity, because it is cast before the page starts.
        BaseContentActivity.start((Activity) context, 0);
    }

    static void logout(){
        if (instance == null){
            Logger.error("HLAccountSDK必须先进行初始化");
            return;
        }
        // The float window is released only when both float-window flags are on. This matches the
        // pause, resume and destroy handlers below.
        if(getConfigure().isShowFloatWindow() && getConfigure().isClientShow()) {
            FloatWindowManager.release();
        }
        AccountManager.clearLoginType();
        instance.loggedIn = false;
        // The host always receives onLogout, even though the stored login response is left in
        // place.
        instance.loginCallback.onLogout("登出SDK");
    }

    static void updateRole(Activity activity, String serverId, String roleId, String roleName, String roleLevel, String rolePower, String serverName){
        if (instance == null){
            Logger.error("HLAccountSDK必须先进行初始化");
            return;
        }

        // Whether the report succeeds or fails, the result is only logged; nothing reaches the
        // caller.
        AccountApi.reportRoleInfo(activity, roleId, roleName, roleLevel, serverId, serverName, rolePower, new ErrorHandlingCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.debug("同步角色信息成功");
            }
            @Override
            public void onError(Activity activity, XSdkException e) {
                Logger.debug("同步角色信息失败");
            }
        });
    }

    /**
     * Returns at once when no listener is pending, so repeated calls do nothing. Type 2 with a
     * setting of 1 or more and an unverified account opens page 3 and returns with the listener
     * still pending. A later type-3 call then succeeds under setting 1 and fails under setting 2.
     * Any other type clears the listener with no callback. With the setting at 1 or more, a login
     * response must already be stored.
     */
    public static void onPayCheckFinish(Context context, int type) {
        Logger.debug("XSdk onPayCheckFinish");
        if(instance.payCheckListener == null)
            return;
        if(type == 2) {
            // 支付前计费点
            if(getConfigure().getShowRealNameAuthBeforePay() >= 1) {
                // 实名认证计费点
               if(!SdkCore.getLoginResponse().isRealNameAuth()) {
                    BaseContentActivity.start((Activity) context, 3);
                    return ;
                } else {
                    instance.payCheckListener.onSuccess();
                }

            } else {
                instance.payCheckListener.onSuccess();
            }
        } else if (type ==3) {
            // 实名认证计费点
            if (getConfigure().getShowRealNameAuthBeforePay() == 2) {
                if (!SdkCore.getLoginResponse().isRealNameAuth()) {
                    instance.payCheckListener.onFailed("实名认证的帐号才可以支付");
                } else {
                    instance.payCheckListener.onSuccess();
                }
            } else {
                instance.payCheckListener.onSuccess();
            }
        }
        instance.payCheckListener = null;
    }

    static void onSdkPause(Context context){
        if (instance == null){
            Logger.debug("HLAccountSDK必须先进行初始化");
            return;
        }
        if(getConfigure().isShowFloatWindow() && getConfigure().isClientShow()) {
            FloatWindowManager.pause();
        }
    }

    static void onSdkResume(Context context){
        if (instance == null){
            // 游戏刚启动时sdk还未初始化，这里也会被调用，所以只打印日志
            Logger.debug("HLAccountSDK 还没有初始化（游戏刚启动时打印这个日志属于正常情况）");
            return;
        }
        if(getConfigure().isShowFloatWindow() && getConfigure().isClientShow()) {
            FloatWindowManager.resume();
        }
    }

    static void onSdkDestroy(Context context){
        if (instance == null){
            Logger.error("HLAccountSDK必须先进行初始化");
            return;
        }
        if(getConfigure().isShowFloatWindow() && getConfigure().isClientShow()) {
            FloatWindowManager.stopFloatTimer();
        }
    }

    public static void onLoginFailedNotify(String message) {
        // A failure that arrives with no login attempt open is dropped, so the host hears of each
        // attempt at most once.
        if (!instance.loginInProgress){
            return;
        }

        instance.loginInProgress = false;
        instance.loginCallback.onLoginFailed(message);
    }


    /**
     * Both Boolean fields are unboxed, so the response must carry them. Certification required on
     * an account without real-name status adds a CertificationFragment that holds the response and
     * key; otherwise the login completes as an official login.
     */
    public static void handleLoginResult(BaseActivity activity, XSdkLoginResponse loginResponse,String loginKey){
        Boolean certificationRequired = loginResponse.getCertification();
        Boolean realNameStatus = loginResponse.getPlayerStatus();
        if (certificationRequired && !realNameStatus) {
            CertificationFragment f = new CertificationFragment();
            f.loginResponse = loginResponse;
            f.cachedKey = loginKey;
            activity.addFragment(f);
        }else{
            onLoginSuccess(loginResponse,loginKey);
        }
    }

    public static void finishLoginAndNotify(BaseActivity activity, XSdkLoginResponse loginResponse,String loginKey,Boolean notifyHost) {
        // When notifyHost is false, the login state is stored but the host callback and float
        // window are skipped.
        activity.finish();
        completeLogin(loginResponse, loginKey, LoginType.OFFICIAL, notifyHost);
    }

    public static void onLoginSuccess(XSdkLoginResponse loginResponse, String loginKey) {
        onLoginSuccess(loginResponse,loginKey, LoginType.OFFICIAL);
    }

    public static void onLoginSuccess(XSdkLoginResponse loginResponse, String loginKey, LoginType loginType) {
        completeLogin(loginResponse, loginKey, loginType, true);
    }

    /**
     * PayManager is rebuilt with the token, and the bind-phone flag is cleared, before the
     * in-progress check. So a late or duplicate result still updates payment but does not log in
     * again. Only official logins are saved to AccountManager, and any exception becomes
     * onLoginFailed.
     */
    public static void completeLogin(XSdkLoginResponse loginResponse, String loginKey, LoginType loginType, Boolean notifyHost){
        try {
            {
                Logger.debug("XSdk onLoginSuccess");
                PayManager.init(new PayPlatformConfig(instance.configure.isLandscape(), instance.configure.getBaseUrl(), instance.configure.getAppId(),
                        instance.configure.getClientKey(), loginResponse.getAccessToken(), loginResponse.getUserId()));
                instance.autoShowBindPhone = false;

                if (!instance.loginInProgress) {
                    return;
                }

                instance.loginInProgress = false;


                //关闭登录页
                if (BaseContentActivity.activity!=null){
                    BaseContentActivity.activity.finish();
                }

                if (LoginType.isOfficialLogin(loginType)) {
                    AccountManager.saveAndPrioritize(loginResponse.getUserId(), loginKey, loginResponse.getAccessToken(), loginType);
                }

                setLoginResponse(loginResponse);
                instance.loggedIn = true;
                // The host receives a copy whose userId is replaced by mgMemId. The stored
                // response keeps the original userId.
                XSdkLoginResponse loginResponseForChannel = new XSdkLoginResponse(loginResponse);
                loginResponseForChannel.setUserId(loginResponseForChannel.getMgMemId());
                if(notifyHost) {
                    // The float window is created only for official logins that notify the host
                    // and have showFloatWindow on.
                    if (LoginType.isOfficialLogin(loginType)) {
                        if (getConfigure().isShowFloatWindow()) {
                            getConfigure().setClientShow(true);
                            FloatWindowManager.init(instance.activity, (WindowManager) instance.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
                        }
                    }
                    instance.loginCallback.onLoginSuccess(loginResponseForChannel);
                }
            }
        } catch (Exception e) {
            instance.loginCallback.onLoginFailed(e.getMessage());
            Logger.error(e.getMessage(), e);
        }
    }

    public static RalmetixSDKConfigure getConfigure(){
        return instance.configure;
    }

    // 当前是否自动弹出绑定手机
    public static synchronized Boolean getAutoShowBindPhone(){

        // A device with any saved account never auto-shows bind phone, whatever the server said.
        if (AccountManager.getAccountCount() > 0){
            return false;
        }else {
            return instance.autoShowBindPhone;
        }
    }

    // 当前是否弹出实名认证
    public static synchronized Boolean consumeRealNameCheck(){
        boolean result = instance.realNameCheckPending;
        // The flag is cleared before the account check, so it yields true at most once, and only
        // when no account is saved.
        instance.realNameCheckPending = false;
        if (AccountManager.getAccountCount() > 0){
            return false;
        }
        return result;
    }


    /**
     * Used by checkBeforePay and onPayCheckFinish; each pending check ends in onSuccess, in
     * onFailed, or with no call at all for an unknown type.
     */
    public interface PayCheckListener {
        void onSuccess();
        void onFailed(String msg);
    }

    public static XSdkLoginResponse getLoginResponse() {
        return instance.loginResponse;
    }

    public static void setLoginResponse(XSdkLoginResponse loginResponse) {
        instance.loginResponse = loginResponse;
    }
}
