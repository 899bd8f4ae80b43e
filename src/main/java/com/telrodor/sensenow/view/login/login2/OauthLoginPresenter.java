/*
 * Drives third-party sign-in through Facebook, Google and Twitter and turns a successful provider
 * login into an app session. Each provider callback records the identity in the shared fields
 * signInType, account, oauthId, oauthSecret and oauthType, then asks LoginModel whether that OAuth
 * identity exists. The model's replies come back through onSuccess or onError, keyed by a status
 * code. Code 17 either shows a dialog or logs in with the stored fields, code 6 stores the session
 * token and profile flags, and code 7 caches the user, opens the home screen and reports
 * analytics. The hosting activity must forward its results to onActivityResult, and it must call
 * registerFacebookCallback before any result arrives.
 */
package com.telrodor.sensenow.view.login.login2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zaldenor.log.Config;
import com.zaldenor.log.util.DateUtils;
import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.ActivityHelper;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.login.LoginModel;
import com.telrodor.sensenow.view.login.bean.JWLoginBean;
import com.telrodor.sensenow.view.login.setting.JWEditUserInfoActivity;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OauthLoginPresenter extends BasePresenter implements ResponseCallback {
    CallbackManager callbackManager;
    TwitterAuthClient twitterAuthClient;

    /**
     * Starts at 0. The callbacks set it to 3 for Facebook, 2 for Google and 4 for Twitter, and
     * getSignInTypeValue maps it to a Config value.
     */
    int signInType = 0;
    /**
     * These fields are written by the most recent provider callback and read later, when the
     * server reply arrives. A second sign-in started before that reply overwrites them. The
     * Twitter path leaves account unchanged.
     */
    String account;
    String oauthId;
    int oauthType;
    String oauthSecret;


    @Override
    protected Object initModel() {
        return createModel();
    }

    @Override
    public void onSuccess(int statusCode,Object rst) throws Exception {
        super.onSuccess(rst);
        if(statusCode==6){
            JWLoginBean bean = GsonHolder.getGson().fromJson(rst.toString(), JWLoginBean.class);
            if (bean != null) {
                InformationCollector.getInstance(getContext()).recordSignInEvent(account, getSignInTypeValue(), Config.SingInRes.SUCCESS.value(), Config.Flag.SUCCESS.value());
                // A null password is stored, because an OAuth login has no password of its own.
                AppPrefs.saveLoginInfo(getContext(), signInType, account, null);
                AppPrefs.saveToken(getContext(), bean.getToken());
                AppPrefs.updateStatusFromLogin(getContext(), bean);


                // activeToken is dereferenced directly, so AppPrefs has to return a non-null
                // string. When the string is non-empty it is forwarded to the model's onActive.
                String activeToken = AppPrefs.getActiveToken(getContext());
                AppPrefs.savePerfect(getContext(), bean.getPerfect());
                AppPrefs.saveLocked(getContext(), bean.getLocked());
                if (activeToken.length() > 0) {
                    ((LoginModel) getModel()).onActive(activeToken);
                }
                // When isLocked is true, perfect == 0 opens the profile editor with no user. Any
                // other value requests the user's info, whose reply takes the status-7 branch
                // below. When isLocked is false, only the lockout toast is shown.
                if(bean.isLocked()){
                    if (bean.getPerfect() == 0) {//没有完成完善资料操作
                        JWEditUserInfoActivity.start(getContext(),(JWUserBean) null);
                    } else {
                        ((LoginModel) getModel()).getMeInfo();//获取用户信息
                    }
                }else{
                    getView().showToast(getContext().getResources().getString(R.string.error_account_lockout));
                }
            } else {
                InformationCollector.getInstance(getContext()).recordSignInEvent(account, getSignInTypeValue(), Config.SingInRes.FAIL_NET.value(), Config.Flag.FAIL.value());
                getView().showToast(getContext().getResources().getString(R.string.Network_Error));
            }
        }else if(statusCode==17){
            if(rst instanceof JSONObject){
                int code=((JSONObject) rst).getInt("code");
                if(code==1033){
                    ToastUtils.showDialogIfActivity(getContext(),getContext().getResources().getString(R.string.other_login_tip),true,false);
                }else{
                    ((LoginModel) getModel()).login(oauthType,oauthId,oauthSecret);
                }
            }

        }else if(statusCode==7){
            // The user is cached and the raw JSON is persisted before the home screen opens with
            // showBlockDialog = 3. The login activity is then finished, so getContext() must be an
            // Activity.
            JWUserBean bean =GsonHolder.getGson().fromJson(rst.toString(),JWUserBean.class);
            if (bean != null) {
                UserCache.setCurrentUser(bean);
                AppPrefs.saveUserInfoJson(getContext(), rst.toString());
                Bundle bundle=new Bundle();
                bundle.putInt("showBlockDialog",3);
                getView().goToNewActivity(JWHomeActivity.class,bundle);
                ActivityHelper.finishActivity((Activity) getContext());

                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("UID", bean.getUuid());
                // Both trackers receive the same timestamp format, for example "2024-01-31
                // 18:05:09". AppsFlyer receives the UUID, while the Facebook event receives the
                // numeric id.
                eventValue.put("Date", DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                eventValue.put("account", account);
                AppsFlyerLib.getInstance().trackEvent(getContext(), "sign_in", eventValue);
                AppEventsLogger logger = AppEventsLogger.newLogger(getContext());
                Bundle params=new Bundle();
                params.putString("UID",""+bean.getId());
                params.putString("Date",DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                params.putString("account", account);
                logger.logEvent("sign_in",params);

            } else {
                ToastUtils.showToastInDebug(getContext(),"发生了一个不应该的异常,都已经登录成功,却获取不到用户信息");

            }
        }
    }


    /**
     * For example, signInType 2 gives GOOGLE, and 0, before any provider callback has run, falls
     * through to SENSEPLATFORM.
     */
    public int getSignInTypeValue() {
        if (signInType == 3) {
            return Config.SignInType.FACEBOOK.value();
        } else if (signInType == 2) {
            return Config.SignInType.GOOGLE.value();
        } else if (signInType == 4) {
            return Config.SignInType.TWITTER.value();
        }
        return Config.SignInType.SENSEPLATFORM.value();

    }

    @Override
    public void onError(int statusCode, int statusFlag, String msg) {
        // The base handler receives only the flag. The branches below add sign-in logging and the
        // dialog.
        super.onError(statusFlag);
        if(statusCode== 6){
           // For a status-6 failure, flag 1031 is recorded as FAIL_PWD and every other flag as
           // FAIL_NET.
           if (statusFlag == 1031) {
                InformationCollector.getInstance(getContext()).
                        recordSignInEvent(account,getSignInTypeValue(), Config.SingInRes.FAIL_PWD.value(), Config.Flag.FAIL.value());

            } else {
                InformationCollector.getInstance(getContext()).recordSignInEvent(account, getSignInTypeValue(),  Config.SingInRes.FAIL_NET.value(), Config.Flag.FAIL.value());
            }
        }else if(statusCode==17){
          // The same dialog as the 1033 success path appears when the check fails with that flag.
          if(statusFlag==1033){
              ToastUtils.showDialogIfActivity(getContext(),getContext().getResources().getString(R.string.other_login_tip),true,false);
          }
        }

    }

    public OauthLoginPresenter(Object view) {
        super(view);
    }


    /******************************FACEBOOK相关***********************************/
    public void registerFacebookCallback() {
        // This has to run before loginWithFacebook and before onActivityResult, which dereferences
        // callbackManager for every request code.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                signInType = 3;
                // The Facebook user id serves as both the account and the oauthId, and the access
                // token string becomes the secret.
                account = loginResult.getAccessToken().getUserId();
                oauthId=loginResult.getAccessToken().getUserId();
                oauthSecret=loginResult.getAccessToken().getToken();
                oauthType=3;
                ((LoginModel) getModel()).existsOauth(""+oauthType,oauthId);

            }

            @Override
            public void onCancel() {
                Log.e("TAG", "取消");

            }

            @Override
            public void onError(FacebookException error) {
                Log.e("TAG", "失败:" + error.toString());
                error.printStackTrace();
                // Errors are classified by substring. For example, a message containing "network"
                // shows Network_Error, while any other message only gets a debug toast.
                if (error.toString().contains("net") || error.toString().contains("Net")) {
                    getView().showToast(getContext().getResources().getString(R.string.Network_Error));
                } else {
                    ToastUtils.showToastInDebug(getContext(),"测试专用:"+error.toString());
                }
            }
        });
    }

    public void loginWithFacebook() {
        // The result returns through onActivityResult into callbackManager, which then invokes the
        // callback registered above.
        LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), Arrays.asList("public_profile"));
    }

    public void logOutFacebook() {
        LoginManager.getInstance().logOut();
    }


    /******************************start google***********************************/

    GoogleApiClient googleApiClient;

    /**
     * This must run before startGoogleSignIn or signOutGoogle, because both use googleApiClient.
     * enableAutoManage ties the client to the FragmentActivity's lifecycle. requestIdToken with
     * the server client id is what makes getIdToken return a token later.
     */
    public void buildGoogleClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getContext().getResources().getString(R.string.server_client_id))
                .requestEmail()
                .requestId()
                .build();
        googleApiClient = new GoogleApiClient.Builder(getContext())
                .enableAutoManage(((FragmentActivity) getContext()), new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        LogUtils.logger.info(TAG, "connectionResult" + connectionResult.getErrorMessage());
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }


    public void startGoogleSignIn() {
        // Request code 9001 is matched in onActivityResult to route the result to
        // handleGoogleSignInResult.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        ((Activity) getContext()).startActivityForResult(signInIntent, 9001);
    }

    public void signOutGoogle() {
        Auth.GoogleSignInApi.signOut(googleApiClient);
    }

    /**
     * Code 9001 goes to Google, and every other code goes to the Twitter client. In both cases the
     * Facebook callbackManager also receives the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        } else {
            getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void handleGoogleSignInResult(GoogleSignInResult result) {
        // A failure, such as a null account, is logged and swallowed, so the user sees no message.
        try {
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();

                LogUtils.logger.debug("JWLoginPresenter2", "account:" + acct.toString());
                signInType = 2;
                // The empty-string prefix turns a null id into the text "null" for account, while
                // oauthId keeps the raw value.
                account = "" + acct.getId();
                oauthId=acct.getId();
                // The Google ID token is sent as the OAuth secret.
                oauthSecret=acct.getIdToken();
                oauthType=2;
                ((LoginModel) getModel()).existsOauth(""+oauthType,oauthId);

            } else {
                LogUtils.logger.info(TAG, "登录不成功");
                LogUtils.logger.debug(TAG, "登录不成功:" + result.getStatus().toString());
            }
        } catch (Exception e) {
            LogUtils.logger.debug(TAG, "e:" + e.getMessage());
            e.printStackTrace();
        }

    }
/******************************end google***********************************/


/******************************twitter***********************************/

public void initTwitter(){
    // Twitter is initialized twice: first with the context defaults, then with an explicit config
    // that has debug logging enabled.
    Twitter.initialize(getContext());
    TwitterConfig config = new TwitterConfig.Builder(getContext())
            .logger(new DefaultLogger(Log.DEBUG))
            .twitterAuthConfig(new TwitterAuthConfig("CONSUMER_KEY", "CONSUMER_SECRET"))
            .debug(true)
            .build();
   Twitter.initialize(config);
}
    public void loginWithTwitter(){
        getTwitterAuthClient().authorize((Activity) getContext(), new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                signInType = 4;
                // The numeric Twitter user id is converted to text, for example 12345 becomes
                // "12345".
                oauthId="" + result.data.getUserId();
                // The secret packs three parts as token:secret@consumerKey, for example
                // "abc:xyz@KEY", using the consumer key from resources.
                oauthSecret=result.data.getAuthToken().token + ":" + result.data.getAuthToken().secret + "@" + getContext().getResources().getString(R.string.TWITTER_CONSUMER_KEY);
                oauthType=4;
                ((LoginModel) getModel()).existsOauth(""+oauthType,oauthId);

                LogUtils.logger.info(TAG, "userID:" + result.data.getUserName() + "--" + result.data.getUserId());

            }

            @Override
            public void failure(TwitterException exception) {
                LogUtils.logger.debug(TAG, "e:" + exception.toString());
                exception.printStackTrace();
            }
        });
    }
    public void logOutTwitter(){
        getTwitterAuthClient().cancelAuthorize();
    }
    /**
     * The client is created lazily and kept, so authorize and the onActivityResult forwarding use
     * the same instance.
     */
    public  TwitterAuthClient getTwitterAuthClient() {
        if (twitterAuthClient == null) {
            twitterAuthClient = new TwitterAuthClient();
        }
        return twitterAuthClient;
    }




    protected LoginModel createModel() {
        // The model receives this presenter as its ResponseCallback, so its replies arrive in
        // onSuccess and onError.
        return new LoginModel(this);
    }
}
