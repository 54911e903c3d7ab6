/*
 * Builds the world map from the player's saved progress: one dimmed, replayable image for each
 * cleared chapter, galley-island images at the positions listed in Constants.stepsGalley, then the
 * next playable chapter. Tapping a chapter loads that enemy's deck into the static
 * Constants.enemyCards, sets the static reward fields on EndBattleActivity and opens
 * PreviewBattleActivity. Tapping a galley sets MainGalleyActivity.lvlGalley and opens
 * MainGalleyActivity. Data passes to those screens through these statics rather than intent
 * extras, so they are filled before startActivity. Every jump finishes this activity, and the back
 * key is handled so that it returns to MainPlayerActivity.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import es.ixsator.games.onepiecetripletriad.beans.Card;
import es.ixsator.games.onepiecetripletriad.beans.Enemy;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

public class MundoActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// REQUEST FULL SCREEN
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_mundo);

		// LOGIC
		// Inicializar el listener para el banner de anuncios
		final AdView adv = (AdView) findViewById(R.id.ad);
		if (adv != null) {
			// Only dismissal is acted on: the banner is destroyed and hidden. The other callbacks
			// are left empty.
			adv.setAdListener(new AdListener() {
				@Override
				public void onDismissScreen(Ad arg0) {
					if (adv != null)
						adv.destroy();
					adv.setVisibility(View.GONE);
				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {

				}

				@Override
				public void onLeaveApplication(Ad arg0) {

				}

				@Override
				public void onPresentScreen(Ad arg0) {

				}

				@Override
				public void onReceiveAd(Ad arg0) {

				}
			});
		}

		// Cargar los capitulos del mundo (que hemos visitado ya)
		LinearLayout mundo = (LinearLayout) findViewById(R.id.historychapters);
		// The walk field has the form "<cleared chapters>#<galley markers>". For example, "3#G1@"
		// gives step 3, so chapters 1–3 are drawn as passed, chapter 4 is playable and galley 1
		// shows as visited. A first part that is not an integer throws NumberFormatException.
		String[] steps = DataBaseOperations.getPlayer(getApplicationContext()).walk.split("#");
		final int step = Integer.parseInt(steps[0]);
		for (int i = 0; i < step; i++) {
			final int idenemy = i + 1;
			ImageView iv = new ImageView(this);
			// Drawables are looked up by name at run time, so chap1off, chap2off and so on must
			// exist up to the cleared count.
			int resID = getResources().getIdentifier("chap" + (i + 1) + "off",
					"drawable", "es.ixsator.games.onepiecetripletriad");
			iv.setImageResource(resID);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Each tap plays the sound on a new MediaPlayer that is released when it
					// completes. Any failure, including a null player, is swallowed so the battle
					// still starts.
					try {
						MediaPlayer mp = MediaPlayer.create(getBaseContext(),
								R.raw.selmapa);
						mp.start();
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();

							}
						});
					} catch (Exception ex) {

					}

					// Obtener los datos del enemigo
					Enemy enemy = DataBaseOperations.getEnemy(v.getContext(),
							idenemy);
					Card[] cartasplayer = DataBaseOperations
							.getCardPlayToPlayer(v.getContext());
					// Wrapping each id in commas gives ",3,,40,", so that indexOf(",4,") cannot
					// match id 40 or 14.
					String strcartas = "";
					for (int i = 0; i < cartasplayer.length; i++) {
						strcartas += "," + cartasplayer[i].id + ",";
					}

					// enemy.cards must hold at most five '#'-separated ids, or the loop writes
					// past this array. Slots beyond a shorter list stay null.
					Constants.enemyCards = new Card[5];
					String[] temp = enemy.cards.split("#");
					for (int i = 0; i < temp.length; i++) {
						int card = Integer.parseInt(temp[i]);
						// An enemy card above id 6 that the player already owns is replaced: by
						// 122 once more than 30 chapters are cleared, otherwise by 1. Ids 1–6, the
						// range NewPlayerActivity deals, are never replaced. For example, with
						// step 12, enemy "3#40#7" and only 40 owned, the enemy gets 3, 1 and 7.
						if (card > 6 && strcartas.indexOf("," + card + ",") != -1) {
							if (step > 30)
								card = 122;
							else
								card = 1;
						}
						Card carta = DataBaseOperations.getCard(
								v.getContext(), card);
						Constants.enemyCards[i] = carta;
					}

					// Actualizar el recurso del luchador para que en la proxima
					// vista se sepa quien era
					EndBattleActivity.berries = Constants.BASICORO;
					EndBattleActivity.recompensa = Constants.BASICRECOMPENSA;
					EndBattleActivity.idenemy = enemy.id;

					// Saltar a la actividad
					Intent intent = new Intent(MundoActivity.this,
							PreviewBattleActivity.class);
					MundoActivity.this.startActivity(intent);
					MundoActivity.this.finish();

				}
			});
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			mundo.addView(iv, params);

			// Añadir las islas galeón en el hueco correspondiente (apagadas si
			// ya las ha pasado)
			for (int j = 0; j < Constants.stepsGalley.length; j++) {
				int lvlgalley = Constants.stepsGalley[j];
				if (i == lvlgalley) {
					ImageView ivg = new ImageView(this);
					// A galley shows as visited when the part after '#' contains "G<j+1>@". With
					// no such part, every galley shows as not visited.
					if (steps.length > 1
							&& steps[1].indexOf("G" + (j + 1) + "@") != -1)
						ivg.setImageResource(R.drawable.chapgalleyoff);
					else
						ivg.setImageResource(R.drawable.chapgalley);

					final int numgalley = j + 1;
					ivg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try {
								MediaPlayer mp = MediaPlayer.create(
										getBaseContext(), R.raw.selmapa);
								mp.start();
								mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(
											final MediaPlayer mp) {
										mp.release();

									}
								});
							} catch (Exception ex) {

							}

							// Saltar a la actividad
							MainGalleyActivity.lvlGalley = numgalley;
							Intent intent = new Intent(MundoActivity.this,
									MainGalleyActivity.class);
							MundoActivity.this.startActivity(intent);
							MundoActivity.this.finish();

						}
					});
					RelativeLayout.LayoutParams paramsg = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					mundo.addView(ivg, paramsg);
				}
			}
		}

		// Añadir el siguiente capitulo (el que toca jugar)
		final int idenemy = step + 1;
		ImageView iv = new ImageView(this);
		int resID;
		if (step + 1 == Constants.MAXHISTORY)
			resID = getResources().getIdentifier("chapend", "drawable",
					"es.ixsator.games.onepiecetripletriad");
		else
			resID = getResources().getIdentifier("chap" + (step + 1),
					"drawable", "es.ixsator.games.onepiecetripletriad");
		iv.setImageResource(resID);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					MediaPlayer mp = MediaPlayer.create(getBaseContext(),
							R.raw.selmapa);
					mp.start();
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();

						}
					});
				} catch (Exception ex) {

				}

				if (idenemy == Constants.MAXHISTORY) {
					Intent intent = new Intent(MundoActivity.this,
							DonateActivity.class);
					MundoActivity.this.startActivity(intent);
					MundoActivity.this.finish();
				}
				// Obtener los datos del enemigo
				else {
					Enemy enemy = DataBaseOperations.getEnemy(
							v.getContext(), idenemy);
					Card[] cartasplayer = DataBaseOperations
							.getCardPlayToPlayer(v.getContext());
					String strcartas = "";
					for (int i = 0; i < cartasplayer.length; i++) {
						strcartas += "," + cartasplayer[i].id + ",";
					}

					Constants.enemyCards = new Card[5];
					
					String[] temp = enemy.cards.split("#");
					for (int i = 0; i < temp.length; i++) {
						int card = Integer.parseInt(temp[i]);
						if (card > 6
								&& strcartas.indexOf("," + card + ",") != -1) {
							// Here the 30 threshold tests the chapter id itself, so chapter 31
							// already uses 122 as the replacement.
							if (idenemy > 30)
								card = 122;
							else
								card = 1;
						}
						Card carta = DataBaseOperations.getCard(
								v.getContext(), card);
						Constants.enemyCards[i] = carta;
					}

					// Actualizar el recurso del luchador para que en la
					// proxima
					// vista se sepa quien era
					EndBattleActivity.berries = enemy.oro;
					EndBattleActivity.recompensa = enemy.exp;
					EndBattleActivity.idenemy = enemy.id;

					// Saltar a la actividad
					Intent intent = new Intent(MundoActivity.this,
							PreviewBattleActivity.class);
					MundoActivity.this.startActivity(intent);
					MundoActivity.this.finish();
				}
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mundo.addView(iv, params);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts, since key repeats are ignored. It returns to the player
		// screen and closes the map, and the event is still passed to the superclass.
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
		// About opens AboutActivity, closes this screen and returns true to mark the item handled.
		// Any other item goes to default handling.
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
