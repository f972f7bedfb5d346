/*
 * Shows a guide screen with looping background music from an app asset, then moves on to
 * MainActivity3 when the confirm button is tapped. onCreate hides the system bars, starts the
 * music, puts focus on the guide button so a screen reader announces it first, and wires the
 * confirm button. One MediaPlayer is shared by playSoundAsset, stopSoundAsset and onDestroy.
 * Confirm stops and resets it before leaving, and onDestroy releases it however the screen ends.
 */
package com.welrenia.jhtgjbgzen.xz.mmActive;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.welrenia.jhtgjbgzen.xz.R;

import java.io.IOException;

public class MainActivity2 extends AppCompatActivity {
	public static MainActivity2 activity;
	private LinearLayout layout;
	private int clickNum = 0;
	private boolean isDoubleClicked;
	private static final long CLICK_INTERVAL_TIME = 300;
	private static long lastClickTime;
	private MediaPlayer mediaPlayer;
	private Handler handler = new Handler();
	private static final int REQUEST_MICROPHONE_PERMISSION = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fullScreen();
		activity = this;
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(R.layout.activity_main2);
		mediaPlayer = new MediaPlayer();
		playSoundAsset();
		final Button guideButton = findViewById(R.id.button4);
		guideButton.setText(R.string.guidename2);
		guideButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		// Posting defers requestFocus until the button has been attached and laid out, after
		// onCreate returns, so the focus request lands on a view that can take it.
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
				Intent intent = new Intent(MainActivity2.this, MainActivity3.class);
				// CLEAR_TOP removes any screens above an existing MainActivity3 in this task
				// instead of stacking another copy on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				MainActivity2.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back or the system may end the screen without confirm: the music ends with it.
		mediaPlayer.release();
	}


	private void fullScreen() {
		View decorView = getWindow().getDecorView();
		// IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again. The LAYOUT_
		// flags lay the content out as if the bars were absent, so it does not shift when they
		// appear.
		int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOption);

	}

	private void playSoundAsset() {
		AssetManager assetManager = getAssets();
		try {
			AssetFileDescriptor afd = assetManager.openFd("zhandoubeijyin.mp3");
			mediaPlayer.reset();
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			// prepare is synchronous and blocks the main thread until the file is ready, so start
			// can follow at once.
			mediaPlayer.prepare();
			mediaPlayer.start();
			// The listener is set after the first start. The first pass therefore plays at the
			// player's default volume, and each restart from position 0 plays at 0.8 on both
			// channels, looping until stopped.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.seekTo(0);
					mediaPlayer.setVolume(0.8f, 0.8f);
					mediaPlayer.start();
				}
			});
		} catch (IOException e) {
			// A missing or unreadable asset is only logged, and the screen carries on without
			// music.
			e.printStackTrace();
		}
	}

	public void stopSoundAsset() {
		// Only a playing player is stopped. reset returns it to the idle state, and it stays valid
		// for the release in onDestroy.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.print("*********************onNewIntent11***************\n");
		// setIntent makes later getIntent calls return this newest launch intent rather than the
		// one the activity was created with.
		setIntent(intent);

	}


}
