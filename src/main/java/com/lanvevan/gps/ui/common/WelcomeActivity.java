/*
 * Splash screen that checks Google Play services on every resume and, when they are available,
 * opens the next screen after one second. If the services are missing but the error is
 * user-resolvable, it shows the resolution dialog and schedules its own finish three seconds
 * later. Cancelling the dialog finishes at once. The next screen depends on the stored login flag
 * and account type, and the intent it starts carries the "checkversion" extra.
 */
package com.lanvevan.gps.ui.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.Login.LoginActivity;
import com.lanvevan.gps.ui.base.BaseActivity;

public class WelcomeActivity extends BaseActivity {
    /**
     * Set once goToMain has added the checkversion extra, so only the first intent from this
     * instance carries it.
     */
    private boolean hasCheckedVersion;
    /**
     * Separate handler so that onPause removes only the delayed finish. The one-second hand-off in
     * goToMain uses its own Handler and is not removed.
     */
    private final Handler mFinishHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int resultCode;
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // An error that is not user-resolvable shows no dialog and starts no screen, so the splash
        // screen stays shown.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                // 2404 is passed as the request code for the resolution.
                googleApiAvailability.getErrorDialog(this, resultCode, 2404,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        }).show();

                // While the resolution dialog is showing, this screen still finishes after 3
                // seconds, unless the user has left it for the resolution by then.
                finishDelayed();
            }
        }else{
            goToMain();
        }

    }

    /**
     * The user leaves for the Play services resolution: the screen waits for the re-check in
     * onResume, which starts the delay again if the services are still missing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mFinishHandler.removeCallbacksAndMessages(null);
    }


    private void goToMain(){
        // Runs after 1000 ms even if the screen is paused in the meantime, since this handler is
        // not cleared in onPause.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                // Not logged in goes to login. A logged-in account first loads its account info
                // and then goes by customertype: device accounts go to DeviceActivity with
                // mShowBack false, Accs accounts go to MainActivity, and any other type goes back
                // to login.
                if(!mShareData.getBoolean("isLogin",false)){
                    intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                }else{
                    GpsApplication.getInstance().iniAccountInfo();
                    // 根据账户类型进入不同页面
                    if(mShareDataUser.getInt("customertype",0) == Constants.ConfigUser.AccountTypeDevice){
                        intent = new Intent(WelcomeActivity.this, DeviceActivity.class);
                        intent.putExtra("mShowBack",false);
                    }else if(mShareDataUser.getInt("customertype",0) == Constants.ConfigUser.AccountTypeAccs){
                        intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    }else{
                        intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    }
                }
                if(!hasCheckedVersion){
                    hasCheckedVersion = true;
                    intent.putExtra("checkversion",hasCheckedVersion);
                }

                startActivity(intent);
                // Finishes so that back from the next screen does not return to the splash screen.
                WelcomeActivity.this.finish();
            }
        },1000);
    }
    private void finishDelayed() {
        mFinishHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }
}
