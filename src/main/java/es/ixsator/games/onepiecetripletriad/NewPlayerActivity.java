/*
 * Creates a new player. The user types a name and cycles through avatar images with previous and
 * next arrows. Accept stores the player with the chosen avatar number, deals five random starting
 * cards and opens MainPlayerActivity. The avatar choice is a static field, so it outlives this
 * screen within the same process. Cancel and the back key both return to MainActivity without
 * saving.
 */
package es.ixsator.games.onepiecetripletriad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

import java.util.Random;

public class NewPlayerActivity extends Activity {

	/**
	 * Avatar images are the drawables band1 to band10. The arrow handlers keep avatar within
	 * 1..MAXAVATAR.
	 */
	private static final int MAXAVATAR = 10;
	private static int avatar = 1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// REQUEST FULL SCREEN
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_newplayer);

		// LOGIC
		// Inicializar el listener para el banner de anuncios
		final AdView adv = (AdView) findViewById(R.id.ad);
		if (adv != null) {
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

		Button btnAceptar = (Button) findViewById(R.id.btn_NP_Aceptar);
		Button btnCancelar = (Button) findViewById(R.id.btn_NP_Cancelar);
		final ImageView imgAvatar = (ImageView) findViewById(R.id.avatar);
		// Shows the kept avatar, the one that accept saves.
		imgAvatar.setImageResource(getResources().getIdentifier("band" + NewPlayerActivity.avatar,
				"drawable", "es.ixsator.games.onepiecetripletriad"));
		ImageView btnPreview = (ImageView) findViewById(R.id.btnpreview);
		ImageView btnNext = (ImageView) findViewById(R.id.btnnext);
		final EditText et_nombre = (EditText) findViewById(R.id.nombre);

		btnAceptar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String name = et_nombre.getText().toString();
				// With an empty name nothing is saved: the field turns red and the screen stays
				// open.
				if (name != null && !name.equals("")) {

					try {
						MediaPlayer mp = MediaPlayer.create(getBaseContext(),
								R.raw.click);
						mp.start();
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(final MediaPlayer mp) {
								mp.release();

							}
						});
					} catch (Exception ex) {

					}

					// Player creation and card dealing share one try. If either throws, the error
					// text is shown in a dialog, and the jump below runs in both cases.
					try {
						// Crear el nuevo jugador
						DataBaseOperations.createPlayer(
								v.getContext(), name,
								NewPlayerActivity.avatar);
						
						// Equipo para introducir (cartas aleatorias)
						Random r = new Random();
						int card;
						for (int i = 1; i <= 5; i++) {
							// nextInt(7) yields 0–6, and 0 is moved up to 1. Ids 1–6 are dealt,
							// with id 1 at 2/7 and each other id at 1/7. The five draws are
							// independent, so duplicates can occur.
							card = r.nextInt(7);
							if (card <= 0)
								card = 1;
							DataBaseOperations.insertCardToPlayer(
									v.getContext(), card, 0);
						}

					} catch (Exception eX) {
						new AlertDialog.Builder(v.getContext())
								.setTitle("ERROR").setMessage(eX.toString())
								.setIcon(android.R.drawable.ic_dialog_info)
								.setNegativeButton(android.R.string.ok, null)
								.show();
					}

					// Saltar a la pagina principal
					Intent intent = new Intent(NewPlayerActivity.this,
							MainPlayerActivity.class);
					NewPlayerActivity.this.startActivity(intent);
					NewPlayerActivity.this.finish();
				} else {
					et_nombre.setBackgroundColor(Color.RED);
				}
			}
		});

		// Cancel saves nothing and returns to MainActivity.
		btnCancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					MediaPlayer mp = MediaPlayer.create(getBaseContext(),
							R.raw.click);
					mp.start();
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(final MediaPlayer mp) {
							mp.release();

						}
					});
				} catch (Exception ex) {

				}

				// Salir
				Intent intent = new Intent(NewPlayerActivity.this,
						MainActivity.class);
				NewPlayerActivity.this.startActivity(intent);
				NewPlayerActivity.this.finish();

			}
		});

		btnPreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Decremento el avatar (en circular)
				NewPlayerActivity.avatar--;
				if (NewPlayerActivity.avatar <= 0) {
					NewPlayerActivity.avatar = NewPlayerActivity.MAXAVATAR;
				}

				// Cargar la nueva imagen (seleccionada)
				int resId = getResources().getIdentifier(
						"band" + NewPlayerActivity.avatar, "drawable",
						"es.ixsator.games.onepiecetripletriad");
				imgAvatar.setImageResource(resId);

			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Incremento el avatar (en circular)
				NewPlayerActivity.avatar++;
				// Wraps forwards: from 10 the value reaches 11 and is reset, so 10 becomes 1.
				if (NewPlayerActivity.avatar > NewPlayerActivity.MAXAVATAR)
					NewPlayerActivity.avatar = 1;

				// Cargar la nueva imagen (seleccionada)
				int resId = getResources().getIdentifier(
						"band" + NewPlayerActivity.avatar, "drawable",
						"es.ixsator.games.onepiecetripletriad");
				imgAvatar.setImageResource(resId);

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, on its first press only, leaves without saving and still passes the event to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Salir

			Intent intent = new Intent(this, MainActivity.class);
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
