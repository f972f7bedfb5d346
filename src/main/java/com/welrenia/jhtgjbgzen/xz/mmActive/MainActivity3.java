/*
 * Second guide screen in the same chain. It plays the same looping asset music, focuses its guide
 * button for screen readers, and on confirm stops the music and opens MainLoginWebViewActivity.
 * The MediaPlayer is created in onCreate before playSoundAsset uses it. stopSoundAsset runs only
 * on the confirm path, while onDestroy releases the player on every exit.
 */
package com.welrenia.jhtgjbgzen.xz.mmActive;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.welrenia.jhtgjbgzen.xz.R;

import java.io.IOException;

public class MainActivity3 extends AppCompatActivity {
	public static MainActivity3 activity;
	private LinearLayout layout;
	private int clickNum = 0;
	private boolean isDoubleClicked;
	private static final long CLICK_INTERVAL_TIME = 300;
	private static long lastClickTime;
	private MediaPlayer mediaPlayer;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fullScreen();
		activity = this;
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(R.layout.activity_main3);
		mediaPlayer = new MediaPlayer();
		playSoundAsset();
		final Button guideButton = findViewById(R.id.button4);
		guideButton.setText(R.string.guidename3);
		guideButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		// requestFocus runs from the button's message queue once the view is attached, so the
		// guide text is the first thing announced.
		guideButton.post(new Runnable() {
			@Override
			public void run() {
				guideButton.requestFocus();
			}
		});

		Button confirmButton = findViewById(R.id.button3);
		confirmButton.setText(R.string.confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopSoundAsset();
				// The login screen is next. Finishing this activity keeps it from staying on the
				// back stack behind the login flow.
				Intent intent = new Intent(MainActivity3.this, MainLoginWebViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				MainActivity3.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back or the system may end the screen without confirm: the music ends with it.
		mediaPlayer.release();
		Log.d("MainActivity", "onDestroy invoked");
	}


	private void fullScreen() {
		// Full screen comes from the window attribute FLAG_FULLSCREEN plus FLAG_LAYOUT_NO_LIMITS,
		// which lets the window extend past the screen's decor areas. Sticky immersive mode hides
		// the navigation bar and brings it back only briefly after a swipe.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

	}

	private void playSoundAsset() {
		AssetManager assetManager = getAssets();
		try {
			AssetFileDescriptor afd = assetManager.openFd("zhandoubeijyin.mp3");
			// reset first returns the player to the idle state, which setDataSource requires, even
			// if it had been used before.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
			// Looping is done by hand. Each completion seeks to 0, sets both channels to 0.8 and
			// restarts, so only the first pass plays at the default volume.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.seekTo(0);
					mediaPlayer.setVolume(0.8f, 0.8f);
					mediaPlayer.start();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopSoundAsset() {
		// A player that is not playing is left alone. After stop, reset makes it reusable, and
		// onDestroy still releases it.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		// The intent passed in replaces the stored one, so getIntent reflects the latest launch.
		super.onNewIntent(intent);
		System.out.print("*********************onNewIntent11***************\n");
		setIntent(intent);

	}


}
