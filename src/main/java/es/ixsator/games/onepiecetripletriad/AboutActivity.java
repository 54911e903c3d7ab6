package es.ixsator.games.onepiecetripletriad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

/**
 * Information about the game. Every screen's "about" menu item opens it.
 */
public class AboutActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// REQUEST FULL SCREEN
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_about);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Back to the player's screen, or to the start screen when there is no player yet.
			Intent intent;
			if (DataBaseOperations.existPlayer(getApplicationContext()))
				intent = new Intent(this, MainPlayerActivity.class);
			else
				intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

}
