/*
 * The page field is the only state, and both button listeners share it with showPage, which turns
 * the number into a drawable name. onCreate sets the first drawable directly because page starts
 * at 1. A click sounds only when the page actually changes. Nothing saves the page, so a recreated
 * screen starts again at page 1, and leaving by Back or the about item ends the tutorial.
 */
package es.ixsator.games.onepiecetripletriad;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Tutorial: shows the pages tuto1 to tuto6, turned with Next and Back, which stop at the first and
 * last page.
 */
public class TutoActivity extends Activity {

	/**
	 * Must not exceed the number of tutoN drawables, or the last pages resolve to no resource.
	 */
	private static final int MAXPAGE = 6;
	/** Page shown, 1..MAXPAGE. */
	private int page = 1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// REQUEST FULL SCREEN
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_tuto);

		final ImageView tutorial = (ImageView) findViewById(R.id.tutorial);
		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		ImageView btnNext = (ImageView) findViewById(R.id.btnNext);
		tutorial.setImageResource(R.drawable.tuto1);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At page 1 Back does nothing, not even the click.
				if (page > 1) {
					playClick();
					page--;
					showPage(tutorial);
				}
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (page < MAXPAGE) {
					playClick();
					page++;
					showPage(tutorial);
				}
			}
		});
	}

	private void showPage(ImageView tutorial) {
		// Builds the name from the page, so page 3 gives tuto3; getIdentifier returns 0 when no
		// drawable has that name.
		int resId = getResources().getIdentifier("tuto" + page, "drawable",
				"es.ixsator.games.onepiecetripletriad");
		tutorial.setImageResource(resId);
	}

	/**
	 * Same click sound as the other screens: a new player for each click, released when the sound
	 * ends, with any failure ignored.
	 */
	private void playClick() {
		try {
			MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(final MediaPlayer mp) {
					mp.release();

				}
			});
		} catch (Exception ex) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Salir
			Intent intent = new Intent(this, MainPlayerActivity.class);
			startActivity(intent);
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu, menu);
		return true;
	}

	// MENU HANDLER
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.about:
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
