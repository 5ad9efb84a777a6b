/*
 * Full-screen agreement activity: onCreate sets the simple_agree layout, gives the dialog a fixed
 * size chosen by orientation, and runs AgreeConfig.init with the matching design size so the scale
 * factors follow the screen's current axes. It then binds views, applies any AgreeConfig style
 * overrides, loads the two agreement texts and rescales the whole view tree with ViewScaler.
 * Pressing either agree button stores the EULA flag as true, starts the configured main activity
 * and closes this one.
 */
package kr.co.sysavan.sspagree;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import kr.co.sysavan.sspagree.ResourceIds.LayoutIds;
import kr.co.sysavan.sspagree.ResourceIds.RawIds;
import kr.co.sysavan.sspagree.ResourceIds.ViewIds;

public class SSSimpleAgree extends Activity {

	private RelativeLayout agreeRoot;
	private RelativeLayout agreeDialog;
	private ScrollView eulaScroll;
	private RelativeLayout eulaBottom;
	private TextView serviceTitle;
	private TextView serviceText;
	private TextView privacyTitle;
	private TextView privacyText;
	private Button agreeButton;
	private ImageButton agreeImageButton;

	private LayoutParams dialogParams;

	// variables for scaling width and height
	private int reservedWidth, reservedHeight;
	/**
	 * Copied from AgreeConfig right after init in onCreate.
	 */
	private float widthScale, heightScale;
	/**
	 * Design screen size in pixels; the dialog sides below are given in the same design pixels.
	 */
	private int designLongSide = 2560;
	private int designShortSide = 1440;
	private int dialogLongSide = 1660;
	private int dialogShortSide = 1300;

	private void bindViews() {

		agreeRoot = (RelativeLayout) findViewById(ViewIds.agree_root);
		eulaScroll = (ScrollView) findViewById(ViewIds.sv_eula);
		eulaBottom = (RelativeLayout) findViewById(ViewIds.rl_eula_bottom);
		serviceTitle = (TextView) findViewById(ViewIds.tv_service_title);
		serviceText = (TextView) findViewById(ViewIds.tv_service);
		privacyTitle = (TextView) findViewById(ViewIds.tv_privacy_title);
		privacyText = (TextView) findViewById(ViewIds.tv_privacy);
		agreeButton = (Button) findViewById(ViewIds.btn_agree);
		agreeImageButton = (ImageButton) findViewById(ViewIds.ibtn_agree);

		// Each override applies only when set: 0 leaves resources and colors as laid out, and
		// sizes must be above 0, so a fully transparent color, whose value is 0, cannot be chosen
		// here.
		if (AgreeConfig.rootBgRes != 0)
			agreeRoot.setBackgroundResource(AgreeConfig.rootBgRes);
		if (AgreeConfig.textSize > 0) {
			serviceText.setTextSize(AgreeConfig.textSize);
			privacyText.setTextSize(AgreeConfig.textSize);
		}
		if (AgreeConfig.textColor != 0) {
			serviceText.setTextColor(AgreeConfig.textColor);
			privacyText.setTextColor(AgreeConfig.textColor);
		}
		if (AgreeConfig.eulaBgColor != 0)
			eulaScroll.setBackgroundColor(AgreeConfig.eulaBgColor);
		if (AgreeConfig.bottomBgColor != 0)
			eulaBottom.setBackgroundColor(AgreeConfig.bottomBgColor);
		if (AgreeConfig.buttonTextColor != 0)
			agreeButton.setTextColor(AgreeConfig.buttonTextColor);
		if (AgreeConfig.buttonTextSize > 0)
			agreeButton.setTextSize(AgreeConfig.buttonTextSize);
		if (AgreeConfig.buttonText != null)
			agreeButton.setText(AgreeConfig.buttonText);
		if (AgreeConfig.buttonBgColor != 0)
			agreeButton.setBackgroundColor(AgreeConfig.buttonBgColor);
		if (AgreeConfig.imageButtonBgRes != 0)
			agreeImageButton.setBackgroundResource(AgreeConfig.imageButtonBgRes);

		// The image button replaces the text button only when asked; otherwise both keep the
		// visibility set in the layout.
		if (AgreeConfig.showImageButton) {
			agreeButton.setVisibility(View.GONE);
			agreeImageButton.setVisibility(View.VISIBLE);
		}

		// Both buttons lead to the same onAgreed, so whichever one is visible completes the
		// agreement.
		agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAgreed();
			}
		});

		agreeImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAgreed();
			}
		});
	}

	/**
	 * Each text is read line by line with the default charset, and every line gets a trailing
	 * newline; an empty resource or an IOException hides both the title and the text of that
	 * section.
	 */
	private void loadAgreementText() {

		// load and display service agreement
		InputStream in = getResources().openRawResource(RawIds.simple_service);
		InputStreamReader inr = new InputStreamReader(in);
		BufferedReader br = new BufferedReader(inr);
		StringBuilder service_contents = new StringBuilder();
		try {
			String line;
			while ((line = br.readLine()) != null) {
				service_contents.append(line);
				service_contents.append('\n');
			}
			br.close();
		} catch (IOException e) {
			service_contents = null;
		}
		if (service_contents == null || service_contents.length() < 1) {
			serviceTitle.setVisibility(View.GONE);
			serviceText.setVisibility(View.GONE);
		} else {
			serviceText.setText(service_contents);
		}

		// load and display privacy agreement
		in = getResources().openRawResource(RawIds.simple_privacy);
		inr = new InputStreamReader(in);
		br = new BufferedReader(inr);
		StringBuilder privacy_contents = new StringBuilder();
		String line;
		try {
			while ((line = br.readLine()) != null) {
				privacy_contents.append(line);
				privacy_contents.append('\n');
			}
			br.close();
		} catch (IOException e) {
			privacy_contents = null;
		}
		if (privacy_contents == null || privacy_contents.length() < 1) {
			privacyTitle.setVisibility(View.GONE);
			privacyText.setVisibility(View.GONE);
		} else {
			privacyText.setText(privacy_contents);
		}
	}

	/**
	 * Writes key EULA into AgreeConfig's preference file, which relies on the init call made
	 * earlier in onCreate. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
	 * instance of the main activity.
	 */
	private void onAgreed() {

		AgreeConfig.putPreference("EULA", true);

		// Any exception while building or starting the intent is swallowed and finish is skipped,
		// so this screen stays open although the flag is already saved.
		try {
			final Intent mainActivityIntent = new Intent(SSSimpleAgree.this,
					AgreeConfig.getMainActivityClass());
			mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainActivityIntent);
			finish();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.simple_agree);

		agreeDialog = (RelativeLayout) findViewById(ViewIds.agree_dialog);
		// Landscape uses the long side as width, e.g. a 1920x1080 screen against 2560x1440 gives
		// widthScale 0.75 and heightScale 0.75.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			dialogParams = new LayoutParams(dialogLongSide, dialogShortSide);
			dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			agreeDialog.setLayoutParams(dialogParams);

			AgreeConfig.init(getApplication(), designLongSide, designShortSide);
		} else {
			dialogParams = new LayoutParams(dialogShortSide, dialogLongSide);
			dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			agreeDialog.setLayoutParams(dialogParams);

			AgreeConfig.init(getApplication(), designShortSide, designLongSide);
		}
		widthScale = AgreeConfig.getWidthScale();
		heightScale = AgreeConfig.getHeightScale();

		// Style overrides are applied before scaling, so ViewScaler starts from the overridden
		// text sizes.
		bindViews();
		loadAgreementText();

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ViewScaler.scaleView(widthScale, heightScale, agreeRoot, true);
		} else {
			// The portrait scales were taken on portrait axes by AgreeConfig.init above.
			ViewScaler.scaleView(widthScale, heightScale, agreeRoot, true);
		}
	}

}
