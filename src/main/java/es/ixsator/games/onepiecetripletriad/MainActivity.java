/*
 * Opening screen of the game. Once the database upgrade calls are done, it wires three image
 * buttons, and each plays a short click before acting. The new-game and continue buttons start the
 * next screen and finish this one, and the exit button only finishes it. Continue is wired only
 * when a player is already stored. Back also only finishes it, while the about item replaces it
 * with AboutActivity.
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

import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

/**
 * Launcher screen. It brings the card and enemy tables up to date, then offers a new game, the
 * saved game (only when a player exists) and exit.
 */
public class MainActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// REQUEST FULL SCREEN
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Must come after requestWindowFeature, because Android refuses window features once
		// content has been set.
		setContentView(R.layout.activity_main);

		// Actualizar la base de datos (each versionN skips its batch once stored)
		DataBaseOperations.version2(getApplicationContext());
		DataBaseOperations.version3(getApplicationContext());
		DataBaseOperations.version4(getApplicationContext());
		DataBaseOperations.version5(getApplicationContext());
		DataBaseOperations.version6(getApplicationContext());
		DataBaseOperations.version7(getApplicationContext());

		// These lookups only work after setContentView has inflated the layout.
		ImageView btnNueva = (ImageView) findViewById(R.id.nuevapartida);
		ImageView btnContinuar = (ImageView) findViewById(R.id.continuar);
		ImageView btnExit = (ImageView) findViewById(R.id.exit);

		btnNueva.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playClick();
				Intent intent = new Intent(MainActivity.this,
						NewPlayerActivity.class);
				MainActivity.this.startActivity(intent);
				// Finishing removes this screen from beneath the one just started.
				MainActivity.this.finish();
			}
		});

		// Continuar solo si hay partida guardada
		if (DataBaseOperations.existPlayer(getApplicationContext())) {
			btnContinuar.setVisibility(View.VISIBLE);
			btnContinuar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					playClick();
					Intent intent = new Intent(MainActivity.this,
							MainPlayerActivity.class);
					MainActivity.this.startActivity(intent);
					MainActivity.this.finish();
				}
			});
		} else {
			// GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
			btnContinuar.setVisibility(View.GONE);
		}

		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playClick();
				// Salir
				MainActivity.this.finish();
			}
		});
	}

	/**
	 * Creates a new player for each click and releases it once the sound ends, so quick clicks
	 * overlap instead of cutting each other off. Any failure to load or play is swallowed, so the
	 * navigation that follows the click still runs.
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
		// Only the first down event of a press counts, so a held key does not call finish again on
		// every repeat.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Salir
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
			// The about screen does not come back here on its own: its Back opens
			// MainPlayerActivity when a player exists and a new MainActivity otherwise.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
