/*
 * Runs one coliseum battle of a Triple Triad style card game on a 3x3 board, with five player
 * cards raised by the coliseum extra against five enemy cards. onCreate resets the static battle
 * state through init, binds the hand and board views, and sometimes lets the enemy open.
 * ClickCardPlayer picks a hand card, ClickPosition places it, and turnEnemy then answers with a
 * random card on a random free square. putCardInTablet draws each placed card and flips adjacent
 * opposing cards whose touching value is lower. Once nine cards are down the board is scored, and
 * a tap on the result image moves the run on, opens an event, or returns to the intro.
 */
package es.ixsator.games.onepiecetripletriad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.util.Random;

public class ColiseoBattleActivity extends Activity {

	/**
	 * Marks the hand card the player has picked; ClickCardPlayer keeps at most one entry true, and
	 * placing a card clears it again.
	 */
	private static boolean[] selections = new boolean[5];
	/**
	 * Enemy hand cards already played; turnEnemy skips true entries, so an entry only goes from
	 * false to true until init runs.
	 */
	private static boolean[] selectionsenemy = new boolean[5];
	/**
	 * View ids of the player and enemy hand images, indexed like Constants.playerCards and
	 * Constants.enemyCards; they are static so the static helpers can find the views.
	 */
	private static int[] idscards = new int[5];
	private static int[] idscardsenemy = new int[5];

	/**
	 * choice is true while a hand card is picked; ClickPosition places a card only when choice is
	 * true and wait is false.
	 */
	public static boolean choice = false;
	public static boolean wait = false;
	/**
	 * Board state per square 0 to 8 as "owner#hand index": P and E are cards held by their own
	 * side, EC is an enemy card taken by the player, PC is a player card taken by the enemy, and
	 * null means empty. The neighbor rules treat 0-2, 3-5 and 6-8 as lines of three, with index-1
	 * above and index+3 to the east.
	 */
	private static String[] positions = new String[9];
	private static int[] IDpos = new int[9];

	/**
	 * True when the player opened; the side that did not open keeps one card in hand and scores it
	 * at the end.
	 */
	private static boolean startplayer = false;

	/**
	 * Scores and outcome of the finished battle; win holds an EndBattleActivity result code and
	 * stays -1 until scoring.
	 */
	private static int pointplayer = 0;
	private static int pointenemy = 0;
	private static int win = -1;
	/**
	 * Hand card view last pushed out by ClickCardPlayer.
	 */
	private static ImageView imgchoice = null;

	/**
	 * Builds the battle screen. The order matters: init zeroes idscards and IDpos, so they must be
	 * refilled from the views before any click or enemy move reads them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_battle_coliseo);

		// Publicidad
		final AdView adv = (AdView) findViewById(R.id.ad);

		// Of the listener's callbacks, only dismissal of the ad's screen acts: it destroys the ad
		// and removes its view from the layout.
		if (adv != null)
			adv.setAdListener(new AdListener() {

				@Override
				public void onReceiveAd(Ad arg0) {
				}

				@Override
				public void onPresentScreen(Ad arg0) {

				}

				@Override
				public void onLeaveApplication(Ad arg0) {

				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {

				}

				@Override
				public void onDismissScreen(Ad arg0) {
					if (adv != null) {
						adv.destroy();
					}
					adv.setVisibility(View.GONE);
				}
			});

		init();

		// TURNO counts placements by both sides; the board is full at 9.
		TURNO = 0;

		ImageView card1 = (ImageView) findViewById(R.id.card1);
		ImageView card2 = (ImageView) findViewById(R.id.card2);
		ImageView card3 = (ImageView) findViewById(R.id.card3);
		ImageView card4 = (ImageView) findViewById(R.id.card4);
		ImageView card5 = (ImageView) findViewById(R.id.card5);

		ImageView carde1 = (ImageView) findViewById(R.id.carde1);
		ImageView carde2 = (ImageView) findViewById(R.id.carde2);
		ImageView carde3 = (ImageView) findViewById(R.id.carde3);
		ImageView carde4 = (ImageView) findViewById(R.id.carde4);
		ImageView carde5 = (ImageView) findViewById(R.id.carde5);

		ImageView pos1 = (ImageView) findViewById(R.id.pos1);
		ImageView pos2 = (ImageView) findViewById(R.id.pos2);
		ImageView pos3 = (ImageView) findViewById(R.id.pos3);
		ImageView pos4 = (ImageView) findViewById(R.id.pos4);
		ImageView pos5 = (ImageView) findViewById(R.id.pos5);
		ImageView pos6 = (ImageView) findViewById(R.id.pos6);
		ImageView pos7 = (ImageView) findViewById(R.id.pos7);
		ImageView pos8 = (ImageView) findViewById(R.id.pos8);
		ImageView pos9 = (ImageView) findViewById(R.id.pos9);

		TextView lblExtra = (TextView) findViewById(R.id.lblextra);
		// Positive extras get a leading plus, while zero and negative values print as they are: 2
		// shows +2 and -1 shows -1.
		if (Constants.ColiseoExtra > 0)
			lblExtra.setText("+" + Constants.ColiseoExtra);
		else
			lblExtra.setText("" + Constants.ColiseoExtra);

		TextView lblNumBattle = (TextView) findViewById(R.id.lblnumcoliseo);
		// Shows progress such as 3/10.
		lblNumBattle.setText(Constants.ColiseoActualBattle + "/" + Constants.ColiseoMaxBattles);

		ClickCardPlayer clickcard = new ClickCardPlayer();

		idscards[0] = card1.getId();
		idscards[1] = card2.getId();
		idscards[2] = card3.getId();
		idscards[3] = card4.getId();
		idscards[4] = card5.getId();

		idscardsenemy[0] = carde1.getId();
		idscardsenemy[1] = carde2.getId();
		idscardsenemy[2] = carde3.getId();
		idscardsenemy[3] = carde4.getId();
		idscardsenemy[4] = carde5.getId();

		card1.setOnClickListener(clickcard);
		card2.setOnClickListener(clickcard);
		card3.setOnClickListener(clickcard);
		card4.setOnClickListener(clickcard);
		card5.setOnClickListener(clickcard);

		IDpos[0] = pos1.getId();
		IDpos[1] = pos2.getId();
		IDpos[2] = pos3.getId();
		IDpos[3] = pos4.getId();
		IDpos[4] = pos5.getId();
		IDpos[5] = pos6.getId();
		IDpos[6] = pos7.getId();
		IDpos[7] = pos8.getId();
		IDpos[8] = pos9.getId();

		ClickPosition clickpos = new ClickPosition();

		pos1.setOnClickListener(clickpos);
		pos2.setOnClickListener(clickpos);
		pos3.setOnClickListener(clickpos);
		pos4.setOnClickListener(clickpos);
		pos5.setOnClickListener(clickpos);
		pos6.setOnClickListener(clickpos);
		pos7.setOnClickListener(clickpos);
		pos8.setOnClickListener(clickpos);
		pos9.setOnClickListener(clickpos);

		// Each battle recomputes the stats from the untouched coliseum copies, so the extra never
		// stacks: a base north of 5 with extra 2 gives 7 however many battles have run.
		for (int i = 0; i < 5; i++) {
			// Sumamos el extra a las cartas
			Constants.playerCards[i].n = Constants.playerCardsColiseo[i].n + Constants.ColiseoExtra;
			Constants.playerCards[i].s = Constants.playerCardsColiseo[i].s + Constants.ColiseoExtra;
			Constants.playerCards[i].e = Constants.playerCardsColiseo[i].e + Constants.ColiseoExtra;
			Constants.playerCards[i].o = Constants.playerCardsColiseo[i].o + Constants.ColiseoExtra;
			// Obtenemos las cartas.
			Card player = Constants.playerCards[i];
			Card enemy = Constants.enemyCards[i];
			// Obtenemos la imagen de las cartas del player y enemigo.
			ImageView imgplayer = (ImageView) findViewById(idscards[i]);
			ImageView imgenemy = (ImageView) findViewById(idscardsenemy[i]);
			// Obtenemos la imagen de las cartas como ID. (La metemos en string, nombre de cada carta, puesto q cada
			// imagen se tiene q llamar igual q el nombre de la carta en string.
			int idResourceplayer = getResources().getIdentifier(player.name, "drawable",
					"es.ixsator.games.onepiecetripletriad");
			// Drawables are looked up by name at run time; getIdentifier returns 0 when no
			// drawable matches.
			int idResourceenemy = getResources().getIdentifier(enemy.name, "drawable",
					"es.ixsator.games.onepiecetripletriad");
			// Colocamos la imagen de cada carta a cada ImageView correspondiente.
			imgplayer.setImageResource(idResourceplayer);
			imgenemy.setImageResource(idResourceenemy);
		}

		// Con esto vemos quien empieza.
		Random r = new Random();
		// nextInt(11) yields 0 to 10, and 5 to 10 let the player open, so the player starts with
		// odds of 6 in 11.
		int numtemp = r.nextInt(11);
		if (numtemp >= 5) {
			startplayer = true;
		} else {
			startplayer = false;
			// Si el enemigo empieza movemos una carta al Tablero.
			LinearLayout root = (LinearLayout) findViewById(R.id.principal);
			// The enemy's opening card counts as a turn, so the player's first placement brings
			// TURNO to 2.
			turnEnemy(true, root);
			TURNO++;
		}

	}

	/**
	 * Draws five enemy cards for the next battle with ids from 100 to 289. It avoids ids returned
	 * by getCardPlayToPlayer, ids already drawn here and a fixed exclusion list, and the result
	 * replaces Constants.enemyCards.
	 */
	private void setEnemyCards(Context context) {

		Card[] cartasplayer = DataBaseOperations.getCardPlayToPlayer(context);
		String strcartas = "";
		int i = 0;

		for (i = 0; i < cartasplayer.length; i++) {
			// Each id is wrapped in commas so indexOf matches whole ids only: a search for ",12,"
			// cannot hit ",112,".
			strcartas += "," + cartasplayer[i].id + ",";
		}

		Constants.enemyCards = new Card[5];

		long range;
		long fraction;
		int card;
		Card carta;
		Random r = new Random();

		for (i = 0; i < 5; i++) {

			boolean valid = false;
			card = 0;
			// Retries until a draw passes every check, with no retry limit.
			while (!valid) {
				valid = true;
				range = 190;
				// fraction runs from 0 to 189, so card runs from 100 to 289; for example,
				// nextDouble 0.5 gives 100 + 95 = 195.
				fraction = (long) (range * r.nextDouble());
				card = (int) (100 + fraction);
				// An id above Constants.MAXCARDENEMYCOLISEO falls back to 100, which then goes
				// through the same checks.
				if (card <= 0 || card > Constants.MAXCARDENEMYCOLISEO)
					card = 100;

				if (card > 6) {
					if (strcartas.indexOf("," + card + ",") != -1) {
						valid = false;
					}
				}
				// No podemos obtener estas cartas.
				if (card == 237 || card == 236 || card == 235 || card == 232 || card == 230 || card == 228
						|| card == 227 || card == 224 || card == 221 || card == 219 || card == 217 || card == 205
						|| card == 245 || card == 246 || card == 247 || card == 248 || card == 249)
					valid = false;
			}
			carta = DataBaseOperations.getCard(context, card);
			// The chosen id joins the list so the remaining draws cannot repeat it.
			if (card > 6) {
				strcartas += "," + carta.id + ",";
			}

			Constants.enemyCards[i] = carta;

		}
	}

	/**
	 * Works like setEnemyCards but draws from the band min to max, and it is used for the cards
	 * set up after the last coliseum battle. Each rejected draw lowers the band's floor by 10, so
	 * later tries reach lower ids.
	 */
	private void setEnemyCardsforWIN(Context context, int max, int min) {

		Card[] cartasplayer = DataBaseOperations.getCardPlayToPlayer(context);
		String strcartas = "";
		int i = 0;

		for (i = 0; i < cartasplayer.length; i++) {
			strcartas += "," + cartasplayer[i].id + ",";
		}

		Constants.enemyCards = new Card[5];

		long range;
		long fraction;
		int card;
		int newmin;
		Card carta;
		Random r = new Random();

		for (i = 0; i < 5; i++) {

			boolean valid = false;
			card = 0;
			newmin = min;
			// newmin restarts at min for every card; after one rejection from the 250..262 band,
			// the next try draws from 240..262.
			while (!valid) {
				valid = true;
				// range is max - newmin + 1, so card lands in newmin..max inclusive: for 250..262
				// the range is 13 and fraction runs from 0 to 12.
				range = max + 2 - (newmin + 1);
				fraction = (long) (range * r.nextDouble());
				card = (int) (newmin + fraction);
				if (card < newmin || card > max) {
					valid = false;
				}
				if (card > 6) {
					if (strcartas.indexOf("," + card + ",") != -1) {
						valid = false;
					}
				}
				// No podemos obtener estas cartas.
				if (card == 237 || card == 236 || card == 235 || card == 232 || card == 230 || card == 228
						|| card == 227 || card == 224 || card == 221 || card == 219 || card == 217 || card == 205
						|| card == 245 || card == 246 || card == 247 || card == 248 || card == 249)
					valid = false;
				// Si no es valida ampliamos el rango hacia abajo.
				if (!valid)
					newmin -= 10;

			}
			carta = DataBaseOperations.getCard(context, card);
			// Ids of 6 or less are never recorded or checked, so they could repeat.
			if (card > 6) {
				strcartas += "," + carta.id + ",";
			}

			Constants.enemyCards[i] = carta;

		}
	}

	/**
	 * 
	 * @param card
	 * @param postablet
	 *            Entre 0 y 8
	 * @param poscard
	 *            Entre 0 y 4
	 */
	public static void putCardInTablet(Card card, int postablet, int poscard, boolean player, LinearLayout root) {

		// Obtenemos la Casilla
		ImageView casilla = (ImageView) root.findViewById(IDpos[postablet]);
		// Obtenemos la carta
		ImageView ivCard;
		// The hand view is hidden with INVISIBLE, which keeps its layout space, so the other hand
		// cards stay in place.
		if (player)
			ivCard = (ImageView) root.findViewById(idscards[poscard]);
		else
			ivCard = (ImageView) root.findViewById(idscardsenemy[poscard]);
		// Quitamos la carta de la mano.
		ivCard.setVisibility(View.INVISIBLE);
		// Cargamos la carta en la casilla
		int resID = root.getResources().getIdentifier(card.name, "drawable", "es.ixsator.games.onepiecetripletriad");
		// The square background marks the owner; a flip below changes only the background and the
		// positions code, and the image stays.
		casilla.setImageResource(resID);
		if (player)
			casilla.setBackgroundResource(R.drawable.backplayer);
		else
			casilla.setBackgroundResource(R.drawable.backenemy);

		// Buscamos carta arriba, norte
		int posnorte = postablet;
		// These temporaries are shared by the four neighbor checks below.
		String data;
		String[] temp;
		int pt;
		Card ce;
		// North is index-1 except on squares 0, 3 and 6, the top square of each line of three.
		if (posnorte > 0 && posnorte != 3 && posnorte != 6) {
			posnorte = postablet - 1;
			data = positions[posnorte];
			// An empty neighbor is left alone. The placed square is still null here because the
			// caller writes its code only after this method returns.
			if (data != null) {
				temp = data.split("#");
				// pt is the hand index; it looks up the neighbor's card in its original owner's
				// array, not its current owner's.
				pt = Integer.parseInt(temp[1]);
				// A player card flips E to EC and retakes PC as P, an enemy card flips P to PC and
				// retakes EC as E, and a side's own cards are skipped. A flip needs a strictly
				// higher value: north 7 against the neighbor's south 7 leaves it as it is.
				if (player && temp[0].equals("E")) {
					ce = Constants.enemyCards[pt];
					if (card.n > ce.s) {
						((ImageView) root.findViewById(IDpos[posnorte])).setBackgroundResource(R.drawable.backplayer);
						positions[posnorte] = "EC#" + pt;
					}
				} else if (player && temp[0].equals("PC")) {
					ce = Constants.playerCards[pt];
					if (card.n > ce.s) {
						((ImageView) root.findViewById(IDpos[posnorte])).setBackgroundResource(R.drawable.backplayer);
						positions[posnorte] = "P#" + pt;
					}
				} else if (!player && temp[0].equals("P")) {
					ce = Constants.playerCards[pt];
					if (card.n > ce.s) {
						((ImageView) root.findViewById(IDpos[posnorte])).setBackgroundResource(R.drawable.backenemy);
						positions[posnorte] = "PC#" + pt;
					}
				} else if (!player && temp[0].equals("EC")) {
					ce = Constants.enemyCards[pt];
					if (card.n > ce.s) {
						((ImageView) root.findViewById(IDpos[posnorte])).setBackgroundResource(R.drawable.backenemy);
						positions[posnorte] = "E#" + pt;
					}
				}
			}
		}

		// Buscamos carta abajo, sur
		int possur = postablet + 2;
		// possur is postablet+2 only for this test, which excludes squares 2, 5 and 8 (sums 4, 7
		// and 10), the bottom of each line; south is then index+1.
		if (possur < 10 && possur != 4 && possur != 7) {
			possur = postablet + 1;
			data = positions[possur];
			if (data != null) {
				temp = data.split("#");
				pt = Integer.parseInt(temp[1]);
				if (player && temp[0].equals("E")) {
					ce = Constants.enemyCards[pt];
					if (card.s > ce.n) {
						((ImageView) root.findViewById(IDpos[possur])).setBackgroundResource(R.drawable.backplayer);
						positions[possur] = "EC#" + pt;
					}
				} else if (player && temp[0].equals("PC")) {
					ce = Constants.playerCards[pt];
					if (card.s > ce.n) {
						((ImageView) root.findViewById(IDpos[possur])).setBackgroundResource(R.drawable.backplayer);
						positions[possur] = "P#" + pt;
					}
				} else if (!player && temp[0].equals("P")) {
					ce = Constants.playerCards[pt];
					if (card.s > ce.n) {
						((ImageView) root.findViewById(IDpos[possur])).setBackgroundResource(R.drawable.backenemy);
						positions[possur] = "PC#" + pt;
					}
				} else if (!player && temp[0].equals("EC")) {
					ce = Constants.enemyCards[pt];
					if (card.s > ce.n) {
						((ImageView) root.findViewById(IDpos[possur])).setBackgroundResource(R.drawable.backenemy);
						positions[possur] = "E#" + pt;
					}
				}
			}
		}

		// Buscamos carta al este
		if (postablet + 4 < 10) {
			// The guard allows squares 0 to 5, and east is index+3, so square 4 faces square 7;
			// card.e is compared with the neighbor's o value.
			int poseste = postablet + 3;
			data = positions[poseste];
			if (data != null) {
				temp = data.split("#");
				pt = Integer.parseInt(temp[1]);
				if (player && temp[0].equals("E")) {
					ce = Constants.enemyCards[pt];
					if (card.e > ce.o) {
						((ImageView) root.findViewById(IDpos[poseste])).setBackgroundResource(R.drawable.backplayer);
						positions[poseste] = "EC#" + pt;
					}
				} else if (player && temp[0].equals("PC")) {
					ce = Constants.playerCards[pt];
					if (card.e > ce.o) {
						((ImageView) root.findViewById(IDpos[poseste])).setBackgroundResource(R.drawable.backplayer);
						positions[poseste] = "P#" + pt;
					}
				} else if (!player && temp[0].equals("P")) {
					ce = Constants.playerCards[pt];
					if (card.e > ce.o) {
						((ImageView) root.findViewById(IDpos[poseste])).setBackgroundResource(R.drawable.backenemy);
						positions[poseste] = "PC#" + pt;
					}
				} else if (!player && temp[0].equals("EC")) {
					ce = Constants.enemyCards[pt];
					if (card.e > ce.o) {
						((ImageView) root.findViewById(IDpos[poseste])).setBackgroundResource(R.drawable.backenemy);
						positions[poseste] = "E#" + pt;
					}
				}
			}
		}

		// Buscamos carta al oeste
		int posoeste = postablet - 2;
		// postablet-2 > 0 holds for squares 3 to 8, and west is index-3, so square 4 faces square
		// 1; card.o is compared with the neighbor's e value.
		if (posoeste > 0) {
			posoeste = postablet - 3;
			data = positions[posoeste];
			if (data != null) {
				temp = data.split("#");
				pt = Integer.parseInt(temp[1]);
				if (player && temp[0].equals("E")) {
					ce = Constants.enemyCards[pt];
					if (card.o > ce.e) {
						((ImageView) root.findViewById(IDpos[posoeste])).setBackgroundResource(R.drawable.backplayer);
						positions[posoeste] = "EC#" + pt;
					}
				} else if (player && temp[0].equals("PC")) {
					ce = Constants.playerCards[pt];
					if (card.o > ce.e) {
						((ImageView) root.findViewById(IDpos[posoeste])).setBackgroundResource(R.drawable.backplayer);
						positions[posoeste] = "P#" + pt;
					}
				} else if (!player && temp[0].equals("P")) {
					ce = Constants.playerCards[pt];
					if (card.o > ce.e) {
						((ImageView) root.findViewById(IDpos[posoeste])).setBackgroundResource(R.drawable.backenemy);
						positions[posoeste] = "PC#" + pt;
					}
				} else if (!player && temp[0].equals("EC")) {
					ce = Constants.enemyCards[pt];
					if (card.o > ce.e) {
						((ImageView) root.findViewById(IDpos[posoeste])).setBackgroundResource(R.drawable.backenemy);
						positions[posoeste] = "E#" + pt;
					}
				}
			}
		}

	}

	/**
	 * Makes one enemy move when easy is true and nothing otherwise. It takes a random hand index
	 * and a random square, each stepped forward with wraparound to the first free one; a pick of 3
	 * with cards 3 and 4 used lands on 0. Both loops end only if a free entry exists, which the
	 * turn count keeps true, since the enemy plays at most five cards onto nine squares.
	 */
	public static void turnEnemy(boolean easy, LinearLayout root) {

		if (easy) {
			Random r = new Random();
			// Obtenemos la primera carta del enemigo.
			int poscard = r.nextInt(5);
			while (selectionsenemy[poscard]) {
				poscard++;
				if (poscard >= selectionsenemy.length)
					poscard = 0;
			}
			// Obtenemos la primera carta del enemigo
			Card card = Constants.enemyCards[poscard];
			// Obtenemos posicion en el tablero
			int postab = r.nextInt(9);
			while (positions[postab] != null) {
				postab++;
				if (postab >= positions.length)
					postab = 0;
			}

			// putCardInTablet runs before this square's code is written, so its flip logic sees
			// the square as empty.
			putCardInTablet(card, postab, poscard, false, root);

			// Actualizamos selecciones
			selectionsenemy[poscard] = true;
			// Actualizamos posiciones
			positions[postab] = "E#" + poscard;
		}
	}

	/**
	 * Resets the static battle state, which outlives each activity instance; the zeroed view ids
	 * must be refilled by onCreate afterward.
	 */
	private static void init() {

		choice = false;
		wait = false;
		int i = 0;

		for (i = 0; i < 5; i++) {
			selections[i] = false;
			selectionsenemy[i] = false;
			idscards[i] = 0;
			idscardsenemy[i] = 0;
		}

		for (i = 0; i < 9; i++) {
			positions[i] = null;
			IDpos[i] = 0;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the battle for MainPlayerActivity on the first press, and the event still
		// goes on to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent(ColiseoBattleActivity.this, MainPlayerActivity.class);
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
		switch (item.getItemId()) {
		case R.id.about:
			// Opening About also finishes the battle, so coming back does not resume this board.
			Intent intent = new Intent(ColiseoBattleActivity.this, AboutActivity.class);
			startActivity(intent);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Picks or unpicks a hand card. Every hand card's left margin is reset to 0, the clicked card
	 * is pushed to a left margin of 40 when newly picked, and selections is toggled so a second
	 * click on the same card unpicks it.
	 */
	public class ClickCardPlayer implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Obtenemos la posicion en el Array
			int pos = 0;
			// pos becomes the clicked card's index in idscards.
			while (pos < idscards.length && idscards[pos] != v.getId()) {
				pos++;
			}

			// The five hand views are looked up in the clicked view's parent RelativeLayout.
			RelativeLayout layaout = (RelativeLayout) v.getParent();

			for (int i = 0; i < idscards.length; i++) {
				ImageView imgview = (ImageView) layaout.findViewById(idscards[i]);
				RelativeLayout.LayoutParams piv = (RelativeLayout.LayoutParams) imgview
						.getLayoutParams();
				piv.setMargins(0, piv.topMargin, piv.rightMargin, piv.bottomMargin);
				imgview.setLayoutParams(piv);

				// Only the clicked entry keeps its state, so at most one selection is true.
				if (pos != i)
					selections[i] = false;
			}

			if (!selections[pos]) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
				params.setMargins(40, params.topMargin, params.rightMargin, params.bottomMargin);
				choice = true;
				imgchoice = (ImageView) v;
				v.setLayoutParams(params);
			} else {
				choice = false;
			}

			// The toggle comes last so the test above sees the state from before the click.
			selections[pos] = !selections[pos];
		}
	}

	/**
	 * Placements by either side in this battle. Unlike the statics it belongs to the instance, and
	 * onCreate zeroes it.
	 */
	private int TURNO = 0;

	/**
	 * Places the picked hand card on the tapped square, lets the enemy answer, and scores the
	 * board once nine cards are down.
	 */
	public class ClickPosition implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Walks up five parents: root must contain both the board and hand views because
			// putCardInTablet finds them through it, and main holds the result image.
			LinearLayout colum = (LinearLayout) v.getParent();
			LinearLayout table = (LinearLayout) colum.getParent();
			LinearLayout root = (LinearLayout) table.getParent();

			LinearLayout principal = (LinearLayout) root.getParent();

			RelativeLayout main = (RelativeLayout) principal.getParent();
			if (choice && !wait && TURNO < 9) {

				int pos = 0;
				while (pos < IDpos.length && v.getId() != IDpos[pos]) {
					pos++;
				}

				// A tap on an occupied square is ignored, and the card stays picked.
				if (positions[pos] == null) {

					int poscard = 0;

					while (poscard < selections.length && !selections[poscard])
						poscard++;

					putCardInTablet(Constants.playerCards[poscard], pos, poscard, true, root);

					// Actualizamos selecciones
					selections[poscard] = false;
					choice = false;
					// Actualizamos posiciones
					positions[pos] = "P#" + poscard;
					// Siguiente Turno
					TURNO++;

					// The enemy answers unless the player's card filled the board.
					if (TURNO < 9) {
						turnEnemy(true, root);
						TURNO++;
					}
				}

			}

			// Every square is filled by now, so each split finds a code; scoring also reruns on
			// any later tap and gives the same count.
			if (TURNO >= 9) {
				// Final
				pointplayer = 0;
				pointenemy = 0;
				win = -1;
				String[] temp;
				for (int i = 0; i < positions.length; i++) {
					temp = positions[i].split("#");
					if (temp[0].equals("P") || temp[0].equals("EC"))
						pointplayer++;
					else if (temp[0].equals("E") || temp[0].equals("PC"))
						pointenemy++;
				}
				// The side that did not open still holds a card and scores it, so the totals add
				// up to 10 and 5-5 is a draw.
				if (startplayer)
					pointenemy++;
				else
					pointplayer++;

				ImageView textofinal = (ImageView) main.findViewById(R.id.finalbatalla);
				if (pointplayer > pointenemy) {
					textofinal.setImageResource(R.drawable.win);
					win = EndBattleActivity.WIN;
				} else if (pointplayer == pointenemy) {
					textofinal.setImageResource(R.drawable.draw);
					win = EndBattleActivity.DRAW;
				} else {
					textofinal.setImageResource(R.drawable.lose);
					win = EndBattleActivity.LOSE;
				}

				textofinal.setVisibility(View.VISIBLE);

				textofinal.setBackgroundColor(Color.WHITE);

				// The result image becomes the button that leaves the battle.
				textofinal.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						EndBattleActivity.win = win;

						// Only a win moves the run on; a draw or a loss returns to
						// ColiseoIntroActivity.
						if (win == EndBattleActivity.WIN) {
							Constants.ColiseoActualBattle++;

							// Passing ColiseoMaxBattles ends the run. The reward data goes into
							// EndBattleActivity's statics, and Constants.enemyCards is redrawn
							// from the band set by the run length; lengths other than 10, 25 and
							// 50 leave the cards untouched.
							if (Constants.ColiseoActualBattle > Constants.ColiseoMaxBattles) {
								EndBattleActivity.typevictory = EndBattleActivity.TWOPOINT;
								EndBattleActivity.recompensa = Constants.ColiseoRecompensa;
								EndBattleActivity.berries = Constants.ColiseoOro;
								EndBattleActivity.idenemy = -1;

								switch (Constants.ColiseoMaxBattles) {
								case 10:
									setEnemyCardsforWIN(v.getContext(), 262, 250);
									break;
								case 25:
									setEnemyCardsforWIN(v.getContext(), 271, 263);
									break;
								case 50:
									setEnemyCardsforWIN(v.getContext(), 289, 272);
									break;
								}
								Intent intent = new Intent(ColiseoBattleActivity.this, EndBattleActivity.class);
								startActivity(intent);
								finish();
							} else {
								// SIGUIENTE BATALLA O EVENTO
								if (Constants.ColiseoMaxBattles == 10 && Constants.ColiseoActualBattle % 2 == 0) {

									// Evento
									Intent intent = new Intent(ColiseoBattleActivity.this, ColiseoExtraActivity.class);
									// Events come every 2nd battle of a 10-battle run, every 4th
									// of 25 and every 5th of 50, counted on the already
									// incremented number: winning battle 3 of 10 makes it 4, which
									// opens ColiseoExtraActivity.
									startActivity(intent);
									finish();

								} else if (Constants.ColiseoMaxBattles == 25 && Constants.ColiseoActualBattle % 4 == 0) {

									// Evento
									Intent intent = new Intent(ColiseoBattleActivity.this, ColiseoExtraActivity.class);
									startActivity(intent);
									finish();

								} else if (Constants.ColiseoMaxBattles == 50 && Constants.ColiseoActualBattle % 5 == 0) {

									// Evento
									Intent intent = new Intent(ColiseoBattleActivity.this, ColiseoExtraActivity.class);
									startActivity(intent);
									finish();

								} else {
									// Random
									setEnemyCards(v.getContext());
									// Otherwise a fresh enemy hand is drawn and this activity
									// restarts itself, and onCreate resets the board.
									Intent intent = new Intent(ColiseoBattleActivity.this, ColiseoBattleActivity.class);
									startActivity(intent);
									finish();

								}
							}
						} else {
							Intent intent = new Intent(ColiseoBattleActivity.this, ColiseoIntroActivity.class);
							startActivity(intent);
							finish();
						}
					}
				});

			}

		}
	}
}
