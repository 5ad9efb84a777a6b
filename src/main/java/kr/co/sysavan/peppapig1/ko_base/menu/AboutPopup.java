/*
 * Builds an about overlay inside the given parent: a button shows the layer, and tapping the layer
 * outside its body hides it. Every size and position comes from BaseActivity's topLeftParams and
 * topRightParams, so sourceActivity must be a BaseActivity or the casts fail. The notice and
 * restore buttons use the listeners passed in; when a listener is null, the button sets
 * RESULT_NOTI or RESULT_RESTORE on the activity and finishes it. After construction, show() and
 * hide() only toggle visibility.
 */
package kr.co.sysavan.peppapig1.ko_base.menu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.sysavan.peppapig1.ko_base.BaseActivity;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds.Id;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds.Layout;
import kr.co.sysavan.peppapig1.ko_base.ResourceIds.StringRes;

public class AboutPopup {
	
	
	/**
	 * Result codes set on the activity by the default notice and restore handlers.
	 */
	public static final int RESULT_NOTI = 10001;
	public static final int RESULT_RESTORE = 10002;
	
	RelativeLayout parent = null;
	Application application = null;
	RelativeLayout aboutLayer = null;
	Activity activity = null;
	
	public void show() {
		aboutLayer.setVisibility(View.VISIBLE);
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	public void setApplication(Application app) {
		this.application = app;
	}
	public void setParent(RelativeLayout parent) {
		this.parent = parent;
	}
	public AboutPopup(Application app, Activity sourceActivity, RelativeLayout parent,  OnClickListener onClickNoti, OnClickListener onClickRestore) {
		setApplication(app);
		setParent(parent);
		setActivity(sourceActivity);
		LayoutInflater inflater = (LayoutInflater)app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout about = (RelativeLayout) inflater.inflate(Layout.forparent_popupview, parent, false);
		about.setLayoutParams(((BaseActivity)sourceActivity).topLeftParams(0, 0));
		this.parent.addView(about);
		about.findViewById(Id.btn_about).setLayoutParams(((BaseActivity)sourceActivity).topRightParams(146, 77, 54, 10));
		// aboutLayer is assigned only further down, but this listener reads the field at click
		// time, after construction has finished.
		about.findViewById(Id.btn_about).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aboutLayer.setVisibility(View.VISIBLE);
			}
		});
		
		aboutLayer = (RelativeLayout) about.findViewById(Id.about_main);
		aboutLayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aboutLayer.setVisibility(View.INVISIBLE);
			}
		});
		
			aboutLayer.findViewById(Id.rl_popup).setLayoutParams(((BaseActivity)sourceActivity).topRightParams(444, 576, 83, 48));
			aboutLayer.findViewById(Id.bg_img).setLayoutParams(((BaseActivity)sourceActivity).topLeftParams(444, 576, 25, 0));
			
			// swallow clicks on the popup body so they don't close it
			aboutLayer.findViewById(Id.bg_img).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
				aboutLayer.findViewById(Id.btn_noti).setLayoutParams(((BaseActivity)sourceActivity).topLeftParams(147, 60, 74, 150));
			if ( onClickNoti != null ) aboutLayer.findViewById(Id.btn_noti).setOnClickListener(onClickNoti);
			else aboutLayer.findViewById(Id.btn_noti).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The result is set before finish() so that the launching activity receives
					// it.
					AboutPopup.this.activity.setResult(RESULT_NOTI, null);
					AboutPopup.this.activity.finish();
					
					AboutPopup.this.hide();
				}
			});
			aboutLayer.findViewById(Id.btn_restore).setLayoutParams(((BaseActivity)sourceActivity).topLeftParams(147, 60, 240, 150));
			if ( onClickRestore != null ) aboutLayer.findViewById(Id.btn_restore).setOnClickListener(onClickRestore);
			else aboutLayer.findViewById(Id.btn_restore).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AboutPopup.this.activity.setResult(RESULT_RESTORE, null);
					AboutPopup.this.activity.finish();
					
					AboutPopup.this.hide();
				}
			});
			aboutLayer.findViewById(Id.btn_close).setLayoutParams(((BaseActivity)sourceActivity).topLeftParams(83, 82, 0, 60));
			aboutLayer.findViewById(Id.btn_close).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					aboutLayer.setVisibility(View.INVISIBLE);
				}
			});
		
					
		// The overlay starts hidden until the about button or show() reveals it.
		aboutLayer.setVisibility(View.INVISIBLE);

		TextView marketNameText = (TextView) about.findViewById(Id.textView1);
		// Sets the text from a string resource id rather than a literal string.
		marketNameText.setText(StringRes.marketname);

	}
	
	public void hide(){
		aboutLayer.setVisibility(View.INVISIBLE);
	}
}
