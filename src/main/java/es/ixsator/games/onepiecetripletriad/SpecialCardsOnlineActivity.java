/*
 * Shows the special cards unlocked by online wins. Each card in specialsCards is paired by index
 * with a win threshold in winsNeeds. On creation it loads the player's owned cards and the online
 * tallies from the database. Each card's row then falls into one of three cases: hidden if owned,
 * claimable if the win count reaches the threshold, or marked as needed with a label showing the
 * target and remaining wins. Claiming stores the card in NewNakamaActivity.newcard and switches to
 * that activity.
 */
package es.ixsator.games.onepiecetripletriad;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import es.ixsator.games.onepiecetripletriad.beans.Card;
import es.ixsator.games.onepiecetripletriad.beans.InfoOnline;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

public class SpecialCardsOnlineActivity extends Activity {
	/**
	 * Parallel to winsNeeds: index j pairs specialsCards[j] with winsNeeds[j], so both arrays must
	 * keep the same length and order.
	 */
	String[] specialsCards = new String[] { "246", "245", "247", "248", "249" };
	/**
	 * Thresholds rise with the index. For example, card "249" needs 5000 wins.
	 */
	int[] winsNeeds = new int[] { 50, 100, 500, 1000, 5000 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_specialcardsonline);
		final AdView adv = (AdView) findViewById(R.id.ad);
		if (adv != null) {
			// Only dismissing the ad has an effect, which destroys and hides the ad view.
			adv.setAdListener(new AdListener() {
				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				}

				@Override
				public void onDismissScreen(Ad arg0) {
					if (adv != null) {
						adv.destroy();
					}
					adv.setVisibility(LinearLayout.GONE);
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
		// The card ids and the win count read here decide each row's state below.
		Card[] cards = DataBaseOperations
				.getCardPlayToPlayer(getApplicationContext());
		InfoOnline info = DataBaseOperations
				.getInfoOnline(getApplicationContext());
		// There is no leading comma, so ownership is tested as the id followed by a comma. For
		// example, ids 3 and 246 give "3,246,".
		String strCards = "";
		for (int i = 0; i < cards.length; i++) {
			strCards += cards[i].id + ",";
		}
		for (int j = 0; j < specialsCards.length; j++) {

			// Owned special cards have their row, with a view id like "cards246", hidden.
			if (strCards.indexOf(specialsCards[j] + ",") != -1) {
				int resID = getResources().getIdentifier(
						"cards" + specialsCards[j], "id",
						"es.ixsator.games.onepiecetripletriad");
				((LinearLayout) findViewById(resID)).setVisibility(LinearLayout.GONE);
			} else if (info.win >= winsNeeds[j]) {
				// Enough wins to claim. For example, a win count of 120 against the 100 threshold
				// for "245" shows the get image and makes it clickable.
				int resID = getResources().getIdentifier(
						"card" + specialsCards[j], "id",
						"es.ixsator.games.onepiecetripletriad");
				ImageView img = (ImageView) findViewById(resID);
				img.setImageResource(R.drawable.get);
				// The card number is captured as a final int so the click listener can load that
				// card from the database.
				final int numcard = Integer.parseInt(specialsCards[j]);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Obtener card
						Card card = DataBaseOperations.getCard(
								view.getContext(), numcard);
						// Añadir newcard
						NewNakamaActivity.newcard = card;
						// Abrir
						Intent intent = new Intent(
								SpecialCardsOnlineActivity.this,
								NewNakamaActivity.class);
						// The static newcard field must be set before this start, because the
						// field is how the card reaches NewNakamaActivity.
						startActivity(intent);
						finish();
					}
				});
				// The label with a view id like "lbl245" switches to the claimable text.
				resID = getResources().getIdentifier("lbl" + specialsCards[j],
						"id", "es.ixsator.games.onepiecetripletriad");
				TextView lblinfo = (TextView) findViewById(resID);
				lblinfo.setText(R.string.especialCardOnlineget);
			} else {
				// Not yet earned: the image shows the cardneed drawable and the label gets the
				// needed text.
				int resID = getResources().getIdentifier(
						"card" + specialsCards[j], "id",
						"es.ixsator.games.onepiecetripletriad");
				((ImageView) findViewById(resID))
						.setImageResource(R.drawable.cardneed);
				resID = getResources().getIdentifier("lbl" + specialsCards[j],
						"id", "es.ixsator.games.onepiecetripletriad");
				TextView lblinfo = (TextView) findViewById(resID);
				lblinfo.setText(R.string.especialCardOnlineneed);
				// obtener el texto
				String temp = (String) lblinfo.getText();
				// "###" becomes the threshold and "@@@" the remaining wins. For example, 30 wins
				// against 50 gives "50" and "20".
				temp = temp.replaceAll("###", winsNeeds[j] + "");
				temp = temp.replaceAll("@@@", (winsNeeds[j] - info.win) + "");
				lblinfo.setText(temp);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// The first Back press returns to OnlineInfoActivity and finishes this screen.
			Intent intent = new Intent(this, OnlineInfoActivity.class);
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// About opens AboutActivity and finishes this screen.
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
