/*
 * Shows the splash screen. Creating the view logs device details to analytics and empties the
 * app's images folder. Each resume goes full screen and starts a two-second timer, which then
 * replaces this fragment. The timer routes to LoginFragment when the saved user time is more than
 * five minutes old, when no auth id is stored or when the password-changed flag is set, and to
 * DashboardFragment otherwise.
 */
package com.quavavia.newhirereporting.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.analytics.events.AnalyticsTracker;
import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.base.BaseFragment;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

import java.io.File;

public class SplashFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_splash, null);
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String versionRelease = Build.VERSION.RELEASE;
            // Any exception while gathering device details or deleting files is caught below, so
            // the splash still shows.
            // The OS version's name is the VERSION_CODES field whose value is this SDK level.
            String osName = "";
            // getInt(null) reads each static int constant. If several constants hold the current
            // SDK level, the last one the loop visits wins, and osName stays empty when none
            // matches.
            for (java.lang.reflect.Field field : Build.VERSION_CODES.class.getFields()) {
                if (field.getType() == int.class && field.getInt(null) == Build.VERSION.SDK_INT) {
                    osName = field.getName();
                }
            }
            String deviceDetails = "Manufacturer: " + manufacturer + "Model: " + model + " " + versionRelease+"OS version: "+ osName;
            AnalyticsTracker.getInstance().logEvent(".Splash","android_device_model:"+deviceDetails,"android_App_launched",null,null);
            // Only direct children are deleted. listFiles returns null on an I/O error, and
            // File.delete does not remove a subfolder that still holds files.
            File imageFolder=new File(getActivity().getFilesDir(),"images");
            if(imageFolder.isDirectory()){
                File files[]=imageFolder.listFiles();
                if(files!=null){
                    for(File file:files){
                        file.delete();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

        /**
         * Counts down 2000 ms with 500 ms ticks that do nothing; only onFinish acts. For example,
         * a user time saved six minutes earlier gives 360000 ms, which is above 300000, so the
         * login screen opens.
         */
        private void startSplashTimer() {
        new CountDownTimer(2000, 500) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                               // sessions idle for more than five minutes go back to login
                               if((System.currentTimeMillis() - SessionPrefs.getUserTime(getActivity())) > (60000 * 5)) {
                                   replaceFragment(new LoginFragment());
                               }else {
                                   if(SessionPrefs.getAuthId(getActivity()) != null){
                                       if(SessionPrefs.isPasswordChanged(getActivity())){
                                           replaceFragment(new LoginFragment());
                                       }else {
                                           replaceFragment(new DashboardFragment());
                                       }
                                   }else{
                                       replaceFragment(new LoginFragment());
                                   }

                               }
                           } catch (NullPointerException n) {
                               n.printStackTrace();
                           }catch (Exception e){
                               e.printStackTrace();
                           }
            }
        }.start();
    }


    @Override
    public void onResume() {
        // Full screen is set before super.onResume. Each resume starts its own timer, so every
        // return to this fragment leads to another replacement two seconds later.
        setFullScreen(true);
        super.onResume();
        prepareSplash();
        startSplashTimer();
       setupToolbar(true,false,R.string.app_name);
    }

    @Override
    public void initViews(View rootView) {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View view) {

    }

    private void prepareSplash(){}
}
