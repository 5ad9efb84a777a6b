/*
 * Splash activity. In onCreate it handles a gift token from the intent and stores the push
 * message, then starts the first intro image after 10 ms. Once the intro image has faded for 1700
 * ms, scheduleNextScreen waits another 500 ms. It then re-runs AppUtils.initialize and starts
 * either the main menu or, on NStore when the EULA flag is unset, the agreement screen. The
 * original push_msg extra is passed on, and the splash finishes itself.
 */
package kr.co.sysavan.peppapig1.ko_base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import kr.co.sysavan.valdalin.CachedDrawable;
import kr.co.sysavan.valdalin.ImageManager;
import kr.co.sysavan.peppapig1.ko_base.store.KakaoGiftManager;
import kr.co.sysavan.ssiap.IapManager;
import kr.co.sysavan.sspagree.AgreeConfig;
import kr.co.sysavan.sspagree.SSSimpleAgree;

public class Cover extends TransitionActivity {
	
	/**
	 * introContainer is looked up in onCreate, and it must exist before showIntro1 or showIntro2
	 * adds an image to it.
	 */
	ImageView introImage1 = null;
	ImageView introImage2 = null;
	RelativeLayout introContainer = null;
	
	// stores the push message passed with the launching intent
	private void readPushMessage() {
		Intent intent = getIntent();
		// This is null when the launching intent carries no push_msg extra.
		Settings.pendingMessage = intent.getStringExtra("push_msg");
	}
	
	private void scheduleNextScreen() {
		
		// isFinishing is checked only when the delayed step is scheduled. The posted runnable does
		// not check it again.
		if(!isFinishing()){
            //wait a while before moving on
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() { 
                @Override 
                public void run() { 
                	AppUtils.initialize(getApplication());
                	
                	Intent intent;
            		// For NStore, AgreeConfig is pointed at Mainmenu and the main menu background
            		// before the agreement screen might be opened.
            		if (IapManager.getInstance().getStoreType() == IapManager.StoreType.NStore) {
            			{
                    		AgreeConfig.prefName = "bodlebookiap_pref";
                    		AgreeConfig.setMainActivityClass(Mainmenu.class);
                    		AgreeConfig.rootBgRes = ResourceIds.Drawable.mainmenu_bg;
                    	}
            			
            			// if agree is not checked, show agree first.
            			if(!AppUtils.getBoolean("EULA", false)){
            				// The "EULA" flag defaults to false, so the agreement screen is shown
            				// until that flag has been stored as true.
            				intent = new Intent(Cover.this, SSSimpleAgree.class);
            			} else{
            				intent = new Intent(Cover.this, Mainmenu.class);
            			}
            		} else {
            			intent = new Intent(Cover.this, Mainmenu.class);
            		}
                    
        			// CLEAR_TOP removes any activities above an existing instance of the target in
        			// the task.
        			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			// This passes on the raw extra from the launching intent, not the copy stored
        			// in Settings.pendingMessage.
        			intent.putExtra("push_msg", getIntent().getStringExtra("push_msg"));
        			startActivity(intent);
        			// The splash finishes after launching the next screen, so pressing back does
        			// not return to it.
        			Cover.this.finish();
                } 
            }, 500);
		}
	}
	
	public void showIntro1() {
		introImage1 = new ImageView(this);
		introImage1.setImageDrawable(CachedDrawable.create(ImageManager.getInstance(),   getResources(),  ResourceIds.Drawable.intro_1, false, true));

		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		introImage1.setLayoutParams(params);
		introImage1.setScaleType(ScaleType.CENTER_CROP);
		introImage1.setVisibility(View.INVISIBLE);
		introContainer.addView(introImage1);
		
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), ResourceIds.Anim.fadeinout);
		introImage1.startAnimation(anim);
		
		// The next screen starts about 1700 + 500 = 2200 ms after this method runs.
		introContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				scheduleNextScreen();
			}
		}, 1700);
	}
	
	public void showIntro2() {
		introImage2 = new ImageView(this);
		introImage2.setImageDrawable(CachedDrawable.create(ImageManager.getInstance(),   getResources(),  ResourceIds.Drawable.intro_2, false, true));
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		introImage2.setLayoutParams(params);
		introImage2.setScaleType(ScaleType.CENTER_CROP);
		introImage2.setVisibility(View.INVISIBLE);
		introContainer.addView(introImage2);
		
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), ResourceIds.Anim.fadeinout);
		introImage2.startAnimation(anim);
		
		introContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				scheduleNextScreen();
			}
		}, 1800);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.activity_cover);
		
		KakaoGiftManager.handleIntentToken(this);
		
		readPushMessage();
		
		introContainer = (RelativeLayout) findViewById(ResourceIds.Id.intro);
		// The intro is posted with a 10 ms delay instead of being shown directly in onCreate.
		introContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				showIntro1();
			}
		}, 10);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu items are added; the method only returns true.
		return true;
	}

}
