/*
 * Test screen that hosts two ad frames and drives the ad controller from buttons. onCreate turns
 * on AdConfig test mode and acceptance of non-chargeable ads before the controller is initialised,
 * then shows the CPC ad. Buttons call preload, show and show-if-preloaded on the same controller.
 * Lifecycle methods and finalize only log, which makes creation, pausing and collection of each
 * instance visible.
 */
package com.valdalin.haad.test;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.valdalin.haad.AdConfig;
import com.valdalin.haad.AdController;
import com.valdalin.haad.HaadActivityBase;
import com.valdalin.haad.ResourceIds;

import org.json.JSONObject;

public class TestHaadActivity extends HaadActivityBase
{
// log tag
final static String TAG = "HaadAct";

/**
 * Runs when the garbage collector finalizes this instance, so the log line shows when an activity
 * that was closed has actually been freed.
 */
protected void finalize() throws Throwable
{
    super.finalize();
    
    Log.i(TAG, "finalize()");
}

//------------------------------------------------------------------------------
@Override  
protected void onActivityResult (int requestCode, int resultCode, Intent data) 
{
    super.onActivityResult(requestCode , resultCode, data);

    Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
}

//------------------------------------------------------------------------------
@Override
public void onCreate(Bundle savedInstanceState) 
{
    super.onCreate(savedInstanceState);

    // set root layout
    setContentView(ResourceIds.Layouts.haad_test_activity);

    // get ad frames.
    RelativeLayout frameCpc = (RelativeLayout) findViewById(ResourceIds.Ids.haad_test_frame_cpc);
    RelativeLayout frameCpm = (RelativeLayout) findViewById(ResourceIds.Ids.haad_test_frame_cpm);

// load option file  ---------------------------------------------------------
    JSONObject optionJson = AdController.loadOptionFromRaw(this, ResourceIds.Integers.exam_option_haad);
    Log.i(TAG, "option = " + optionJson.toString());

// initialize haad controller --------------------------------------------------------------------------
    try
    {
        // Both flags are static and must be set before initHaad. allowNonChargeable makes the
        // Cauly adapter accept ads it would otherwise reject as NO_AD.
        AdConfig.TEST_MODE = true;
        AdConfig.allowNonChargeable = true;

        // The failure listener is deliberately empty. Any exception from initialisation or showCpc
        // is only logged, so the buttons below are still bound.
        initHaad(frameCpc, frameCpm, 
            true,
            optionJson, 
            new AdController.AdFailListener() {
                @Override
                public void onAdFailed() {
                }
            });

        getAdController().showCpc();
    }
    catch(Exception e)
    {
        Log.e(TAG, "", e);
    }

    // bind testbuttons
    findViewById(ResourceIds.Ids.haad_test_btn_preload).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button forwards to the controller created by initHaad for this activity
            // instance.
            getAdController().preloadInterstitial();
        }
    });

    findViewById(ResourceIds.Ids.haad_test_btn_showcpm).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getAdController().showInterstitial();
        }
    });

    findViewById(ResourceIds.Ids.haad_test_btn_showcpm_if_ready).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getAdController().showInterstitialIfPreloaded();
        }
    });

    findViewById(ResourceIds.Ids.haad_test_btn_run_activity).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stacks another copy of this activity. That pauses this one and runs onCreate again
            // with a new controller, so two instances exist at once.
            Intent intent = new Intent(TestHaadActivity.this, TestHaadActivity.class);
            startActivity(intent);
        }
    });
}

//------------------------------------------------------------------------------
@Override
protected void onDestroy() 
{
    super.onDestroy();

    Log.i(TAG, "onDestroy()");


}


//------------------------------------------------------------------------------
@Override
protected void onPause() 
{
    super.onPause();

    // isFinishing separates a pause caused by closing the activity from one caused by another
    // activity covering it.
    Log.i(TAG, "onPause() isFinishing:" + isFinishing());
}

//------------------------------------------------------------------------------
@Override
protected void onResume() 
{
    super.onResume();

    Log.i(TAG, "onResume()");
}


}
