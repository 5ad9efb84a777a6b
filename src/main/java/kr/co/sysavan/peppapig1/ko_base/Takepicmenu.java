/*
 * Builds a grid of twelve character buttons. A tap stores the button's tag as the chosen character
 * and opens Takepicaction with it. A photo that comes back is shown in a popup, whose camera
 * button takes another picture with the same character.
 */
package kr.co.sysavan.peppapig1.ko_base;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;

/**
 * Picks a character (char1..char12) for the sticker camera and shows the photo it saved.
 */
public class Takepicmenu extends BaseActivity implements OnClickListener {
	private static final int REQUEST_TAKE_PICTURE = 1;

	private String character;
	private View popup;
	private ImageView photoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takepicmenu);

		GridLayout list = (GridLayout) findViewById(R.id.char_list);
		for (int i = 1; i <= 12; i++) {
			String name = "char" + i;
			ImageButton b = new ImageButton(this);
			// Looked up by name at run time: button i shows drawable "char" + i and carries that
			// name as its tag.
			b.setBackgroundResource(getResources().getIdentifier(name, "drawable", getPackageName()));
			b.setTag(name);
			b.setOnClickListener(this);
			GridLayout.LayoutParams p = new GridLayout.LayoutParams();
			// The size scales with the base activity's scaleX; the 10-pixel margins are not
			// scaled.
			p.width = p.height = (int) (150 * scaleX);
			p.setMargins(10, 10, 10, 10);
			list.addView(b, p);
		}

		popup = findViewById(R.id.rl_popup);
		photoView = (ImageView) findViewById(R.id.pic_photo);
		findViewById(R.id.pic_frame).setLayoutParams(centeredParams(700, 450));
		photoView.setLayoutParams(centeredTopParams(330, 330, 30));

		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.pic_camera).setOnClickListener(this);
		findViewById(R.id.pic_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_close) {
			finish();
		} else if (id == R.id.pic_close) {
			popup.setVisibility(View.GONE);
		} else if (id == R.id.pic_camera) {
			popup.setVisibility(View.GONE);
			takePicture();
		} else if (v.getTag() != null) {
			character = (String) v.getTag();
			takePicture();
		}
	}

	private void takePicture() {
		Intent intent = new Intent(this, Takepicaction.class);
		// Sent under the key DRABLE_IMAGE_NAME. The popup's camera button reuses the character
		// chosen last.
		intent.putExtra("DRABLE_IMAGE_NAME", character);
		startActivityForResult(intent, REQUEST_TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancel, leaves the screen as it is.
		if (resultCode == 1) {
			// Takepicaction saved <storage folder>/<CHAR_CUSTOM_IMAGE>.jpg
			File dir = new File(Environment.getExternalStorageDirectory(), AppConfig.storageDirName);
			File photo = new File(dir, data.getStringExtra("CHAR_CUSTOM_IMAGE") + ".jpg");
			photoView.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
			popup.setVisibility(View.VISIBLE);
		} else if (resultCode == -100) {
			// no camera: back to Mainmenu
			finish();
		}
	}
}
