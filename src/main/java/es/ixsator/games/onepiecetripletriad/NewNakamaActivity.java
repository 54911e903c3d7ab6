/*
 * Lets the player place a newly won card, held in the static newcard, next to the current crew.
 * The player either keeps the crew as it is, with the new card highlighted, or taps one crew card
 * to swap out. The choice lives in the static nakamadelete: -1 means drop the new card, and an
 * index means replace that crew card. Continue applies the choice through DataBaseOperations and
 * returns to MainPlayerActivity. newcard must be set before this activity starts, because onCreate
 * reads its name at once.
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
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import es.ixsator.games.onepiecetripletriad.beans.Card;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

public class NewNakamaActivity extends Activity {

	/**
	 * View ids of the crew images, in the order getCardPlayToPlayer returned them, so index i here
	 * matches cardsplayer[i].
	 */
	private static int[] idsCards;
	public static Card newcard = null;
	/**
	 * -1 keeps the crew, and 0 or more is the index of the crew card to replace. The initial -2
	 * lasts only until the first onCreate.
	 */
	private static int nakamadelete = -2;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// REQUEST FULL SCREEN
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_newnakama);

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

		// Reset on every creation so the default choice matches the new card, which is highlighted
		// further down.
		nakamadelete = -1;

		// Cargo los eventos
		LinearLayout newnakamacards = (LinearLayout) findViewById(R.id.newnakamacards);
		final ImageView newnakamanew = (ImageView) findViewById(R.id.newnakamanew);
		ImageView newnakamacontinue = (ImageView) findViewById(R.id.newnakamacontinue);

		int resID = getResources().getIdentifier(newcard.name, "drawable",
				"es.ixsator.games.onepiecetripletriad");
		newnakamanew.setImageResource(resID);

		Card[] cardsplayer = DataBaseOperations
				.getCardPlayToPlayer(getApplicationContext());
		NewNakamaActivity.idsCards = new int[cardsplayer.length];
		for (int i = 0; i < cardsplayer.length; i++) {
			resID = getResources().getIdentifier(cardsplayer[i].name,
					"drawable", "es.ixsator.games.onepiecetripletriad");
			ImageView iv = new ImageView(this);
			iv.setImageResource(resID);
			// A fixed base plus the index gives each crew image a distinct id, which the click
			// handlers find again through idsCards.
			iv.setId(28092007 + i);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LinearLayout parent = (LinearLayout) v.getParent();
					// Clears every crew highlight and records the tapped card's index by matching
					// view ids. It then unmarks the new card and marks the tapped one, so exactly
					// one image stays highlighted.
					for (int i = 0; i < NewNakamaActivity.idsCards.length; i++) {

						if (NewNakamaActivity.idsCards[i] == v.getId()) {
							nakamadelete = i;
						}

						ImageView iv = (ImageView) parent.findViewById(
								NewNakamaActivity.idsCards[i]);
						iv.setBackgroundResource(0);
					}

					newnakamanew.setBackgroundResource(0);

					((ImageView) v)
							.setBackgroundResource(R.drawable.backplayer);
				}
			});

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					75, 100);
			iv.setPadding(5, 0, 5, 0);
			newnakamacards.addView(iv, params);

			idsCards[i] = iv.getId();

			// Numero maximo de nakamas segun el nivel del barco
			int max = 0;
			// Capacity follows ship levels 1–5, and any other level leaves max at 0. It is
			// recomputed on each pass with the same result. With no crew cards the loop never
			// runs, so the title is not rewritten.
			switch (DataBaseOperations.getPlayer(getApplicationContext()).shiplevel) {
			case 1:
				max = Constants.MAXCREW1;
				break;
			case 2:
				max = Constants.MAXCREW2;
				break;
			case 3:
				max = Constants.MAXCREW3;
				break;
			case 4:
				max = Constants.MAXCREW4;
				break;
			case 5:
				max = Constants.MAXCREW5;
				break;
			}

			TextView lbltitle = (TextView) findViewById(R.id.lblnewnakama);
			lbltitle.setText(R.string.newnakama);
			// The cast holds only while the string resource is plain text without styling.
			String temp = (String) lbltitle.getText();
			// The "###" placeholder is replaced by the capacity, e.g. max 4 puts "4" in its place.
			temp = temp.replaceAll("###", max + "");
			lbltitle.setText(temp);

		}

		newnakamanew.setBackgroundResource(R.drawable.backplayer);
		newnakamanew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout parent = (LinearLayout) v.getParent();
				// findViewById searches only the parent's subtree, so the crew images must sit
				// beneath the new card's parent for this loop to find them.
				for (int i = 0; i < NewNakamaActivity.idsCards.length; i++) {
					ImageView iv = (ImageView) parent
							.findViewById(NewNakamaActivity.idsCards[i]);
					iv.setBackgroundResource(0);
				}

				newnakamanew.setBackgroundResource(R.drawable.backplayer);

				nakamadelete = -1;
			}
		});

		newnakamacontinue.setOnClickListener(new View.OnClickListener() {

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

				// With -1 the crew is left untouched and newcard is never stored.
				if (nakamadelete == -1) {
					Intent intent = new Intent(NewNakamaActivity.this,
							MainPlayerActivity.class);
					NewNakamaActivity.this.startActivity(intent);
					NewNakamaActivity.this.finish();
				} else {
					// Elimino la carta seleccionada antes de añadir la nueva
					Card[] cardsplayer = DataBaseOperations
							.getCardPlayToPlayer(getApplicationContext());
					Card carddelete = cardsplayer[nakamadelete];

					DataBaseOperations.removeCardToPlayer(
							getApplicationContext(), carddelete.id);

					DataBaseOperations.addCardToPlayer(getApplicationContext(),
							newcard.id);

					Intent intent = new Intent(NewNakamaActivity.this,
							MainPlayerActivity.class);
					NewNakamaActivity.this.startActivity(intent);
					NewNakamaActivity.this.finish();

				}

			}
		});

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
