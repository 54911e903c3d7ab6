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
import android.widget.TextView;

import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

/**
 * Entry to a galley island of the map. It opens the galley game unless the player's walk already
 * marks this galley as done.
 */
public class MainGalleyActivity extends Activity {

	/**
	 * Galley chosen on the map, 1 to 4. MundoActivity sets it before opening this screen and
	 * GalleyPlayActivity reads it.
	 */
	public static int lvlGalley = 1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// REQUEST FULL SCREEN
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_galleymain);

		TextView lbl = (TextView) findViewById(R.id.lblmaingalley);
		ImageView btnContinuar = (ImageView) findViewById(R.id.btncontinuargalley);

		// walk's second '#' field lists the galleys done as "G<n>@".
		String[] steps = DataBaseOperations.getPlayer(getApplicationContext()).walk.split("#");
		if (steps.length > 1 && steps[1].indexOf("G" + lvlGalley + "@") != -1) {
			lbl.setText(R.string.maingalleyoff);
			btnContinuar.setVisibility(View.GONE);
		} else {
			lbl.setText(R.string.maingalley);
			btnContinuar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					playClick();
					Intent intent = new Intent(MainGalleyActivity.this,
							GalleyPlayActivity.class);
					MainGalleyActivity.this.startActivity(intent);
					MainGalleyActivity.this.finish();
				}
			});
		}
	}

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
			Intent intent = new Intent(this, MundoActivity.class);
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
