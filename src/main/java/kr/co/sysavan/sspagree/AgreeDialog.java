/*
 * Builds an in-place agreement panel: the constructor inflates the agree layout, attaches it to
 * the given container at once, fills the two text views from raw resources, and wires two
 * checkboxes and two buttons. The OK button is enabled only while both boxes are checked. OK with
 * both boxes checked reports true, and Cancel reports false, through the AgreeListener, and each
 * then removes the panel from the container. The listener is read at click time, so setListener
 * must be called before the user can press either button.
 */
package kr.co.sysavan.sspagree;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

import kr.co.sysavan.sspagree.ResourceIds.RawIds;
import kr.co.sysavan.sspagree.ResourceIds.ViewIds;

public class AgreeDialog {

	private RelativeLayout dialogView = null;
	private Application application = null;
	private ViewGroup container =null;

	/**
	 * Set through setListener; it must be non-null by the time either button is clicked.
	 */
	AgreeListener listener = null;

	public AgreeDialog(final Activity activity, final ViewGroup container) {

		LayoutInflater inflate = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = (RelativeLayout) inflate.inflate(
				ResourceIds.LayoutIds.agree, null);
		this.container = container;
		
		container.addView(dialogView);
		
		// Must come before the readRawText calls below, which open resources through this
		// application.
		setApplication(activity.getApplication());

		// load and display service agreement
		TextView textView_service = (TextView) dialogView
				.findViewById(ViewIds.service_text);
		if (textView_service != null) {
			textView_service.setText(readRawText(RawIds.service));
		}

		// load and display privacy agreement
		TextView textView_privacy = (TextView) dialogView
				.findViewById(ViewIds.privacy_text);
		if (textView_privacy != null) {
			textView_privacy.setText(readRawText(RawIds.privacy));
		}

		// get checkboxes and buttons
		final CheckBox serviceCheck = (CheckBox) dialogView
				.findViewById(ViewIds.check_service_policy);
		final CheckBox privacyCheck = (CheckBox) dialogView
				.findViewById(ViewIds.check_privacy_policy);
		final Button okButton = (Button) dialogView
				.findViewById(ViewIds.button_ok);
		final Button cancelButton = (Button) dialogView
				.findViewById(ViewIds.button_cancel);
		
		// add callback
		serviceCheck.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// OK is enabled exactly when both boxes are checked; the privacy handler below
				// repeats the same rule.
				if (serviceCheck.isChecked() && privacyCheck.isChecked())
					okButton.setEnabled(true);
				else
					okButton.setEnabled(false);				
			}
		});
		privacyCheck.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (serviceCheck.isChecked() && privacyCheck.isChecked())
					okButton.setEnabled(true);
				else
					okButton.setEnabled(false);				
			}
		});
		
		if (okButton != null) {
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks again on click; if the boxes are not both checked, OK is disabled and
					// a short toast is shown instead of reporting a result.
					if (serviceCheck.isChecked() && privacyCheck.isChecked()) {
						okButton.setEnabled(true);
						listener.onResult(true);
						// The panel is detached only after the listener returns, so during
						// onResult it is still attached.
						container.removeView(dialogView);
					} else {					
						okButton.setEnabled(false);
						Toast.makeText(activity.getApplicationContext(), "모든 약관의 동의하여야합니다."
								, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		if (cancelButton != null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onResult(false);
					container.removeView(dialogView);
				}
			});
		}
	}

	/**
	 * Returns the resource decoded with the platform default charset, or null when the resource is
	 * empty or any exception occurs while reading.
	 */
	private String readRawText(int resourceId) {
		String text = null;
		try {
			InputStream inputStream = application.getResources()
					.openRawResource(resourceId);
			// Buffer size is taken from available(), assumed to equal the whole resource length. An
			// empty resource gives an empty buffer, and a read into it returns 0, never -1.
			int size = inputStream.available();
			byte[] readBuffer = new byte[size];
			// Reads until read returns 0 or -1; any exception falls into the empty catch below and
			// leaves text null.
			while (inputStream.read(readBuffer) > 0)
			;
			inputStream.close();
			text = new String(readBuffer);
		} catch (Exception e) {}
		
		if (text == null || text.length() == 0)
			return null;
		
		return text;
	}
	
	private void setApplication(Application application) {
		this.application = application;
	}
	
	public interface AgreeListener {
		
		void onResult(boolean result);
	}

	public void setListener(AgreeListener listener) {
		this.listener = listener;
	}
}
