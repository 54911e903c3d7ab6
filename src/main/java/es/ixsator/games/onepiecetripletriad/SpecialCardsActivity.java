/*
 * Builds the special-cards screen, where three owned cards can be turned into one special card. It
 * reads the player's cards from the database and joins their ids into a comma-delimited string.
 * For each entry in specialsCards it checks that string to see whether the target card is owned,
 * and if not, how many of its requirements are owned. It then updates views whose ids are built
 * from the card numbers. When every requirement is owned, the target image becomes clickable and
 * performs the exchange in the database.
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

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import es.ixsator.games.onepiecetripletriad.beans.Card;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

public class SpecialCardsActivity extends Activity {
	/**
	 * Each entry is "target#req1,req2,req3". For example, "227#86,135,127" gives card[0] = "227"
	 * and needs = {"86","135","127"}. Every entry lists exactly three requirements, which the
	 * check for have == 3 relies on.
	 */
	String[] specialsCards = new String[] {
			// NUMERO_CARTA#NUMERO1,NUMERO2,NUMERO...
			"227#86,135,127", "237#138,226,170", "236#33,217,32",
			"235#32,236,215", "232#139,163,234", "230#141,167,95",
			"228#137,194,229", "224#142,122,231", "221#140,204,175",
			"219#143,228,230", "217#136,147,209", "205#114,227,182" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_specialcards);
		final AdView adv = (AdView) findViewById(R.id.ad);
		if (adv != null) {
			// Only onDismissScreen does anything: it destroys the ad and hides its view. The other
			// callbacks are empty.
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
		Card[] cards = DataBaseOperations
				.getCardPlayToPlayer(getApplicationContext());
		// Leading comma so that an id only matches whole entries
		String strCards = ",";
		// With owned ids 5, 86 and 135 the string becomes ",5,86,135,", so each id is wrapped in
		// commas on both sides.
		for (int i = 0; i < cards.length; i++) {
			strCards += cards[i].id + ",";
		}
		for (int j = 0; j < specialsCards.length; j++) {
			String[] card = specialsCards[j].split("#");
			// The target is not owned yet, so its requirements are checked. For example, ",227,"
			// is absent from ",5,86,135,".
			if (strCards.indexOf("," + card[0] + ",") == -1) {
				int have = 0;
				String[] needs = card[1].split(",");
				for (int x = 0; x < needs.length; x++) {
					if (strCards.indexOf("," + needs[x] + ",") != -1) {
						have++;
					} else {
						// A missing requirement's image, with a view id such as "card86", is
						// replaced by the cardneed drawable. If that view id does not exist in the
						// layout, the cast call fails.
						int resID = getResources().getIdentifier(
								"card" + needs[x], "id",
								"es.ixsator.games.onepiecetripletriad");
						((ImageView) findViewById(resID))
								.setImageResource(R.drawable.cardneed);
					}
				}
				// Three matches means all listed requirements are owned, because every entry has
				// three.
				if (have == 3) {
					int resID = getResources().getIdentifier(
							"finalcard" + card[0], "id",
							"es.ixsator.games.onepiecetripletriad");
					ImageView img = (ImageView) findViewById(resID);
					img.setImageResource(R.drawable.get);
					final int newCard = Integer.parseInt(card[0]);
					// Only the first listed requirement is captured. The click removes that one
					// card, adds the target, and then hides the row whose view id is "cards" plus
					// the target number.
					final int oldCard = Integer.parseInt(needs[0]);
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							DataBaseOperations.removeCardToPlayer(
									getApplicationContext(), oldCard);
							DataBaseOperations.addCardToPlayer(
									getApplicationContext(), newCard);
							int resID = getResources().getIdentifier(
									"cards" + newCard, "id",
									"es.ixsator.games.onepiecetripletriad");
							((LinearLayout) findViewById(resID))
									.setVisibility(LinearLayout.GONE);
						}
					});
				}
			} else {
				// The target is already owned, so its whole row, with a view id like "cards227",
				// is hidden.
				int resID = getResources().getIdentifier("cards" + card[0],
						"id", "es.ixsator.games.onepiecetripletriad");
				((LinearLayout) findViewById(resID)).setVisibility(LinearLayout.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back, with repeat count 0, opens MainPlayerActivity and finishes
		// this screen. The event is still passed to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, MainPlayerActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The options menu is inflated from R.layout.menu and holds the about entry handled below.
		inflater.inflate(R.layout.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// About opens AboutActivity and finishes this screen, so returning does not come back
		// here.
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
