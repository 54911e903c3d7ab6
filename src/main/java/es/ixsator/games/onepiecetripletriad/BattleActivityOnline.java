/*
 * Runs one turn of an online card battle on a 3x3 board. onCreate rebuilds the board, both hands
 * and whose turn it is from the serialized battle in onlineBattle. The local user then picks a
 * hand card (ClickCardPlayer) and an empty cell (ClickPosition), and putCardInTablet flips the
 * adjacent opposing cards. turnEnemy writes the updated board and used-card flags back into the
 * battle and hands it to SendServer, which scores the board off the UI thread and either updates
 * the server or reports a win, loss or draw. Board and selection state live in static fields
 * shared by the listeners and tasks. The refresh menu item runs CheckServer, which either leaves
 * this screen or restarts it with a newly fetched battle.
 */
package es.ixsator.games.onepiecetripletriad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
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
import es.ixsator.games.onepiecetripletriad.beans.InfoOnline;
import es.ixsator.games.onepiecetripletriad.beans.OPTTBattle;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;
import es.ixsator.games.onepiecetripletriad.server.ServerConnection;

public class BattleActivityOnline extends Activity {
	

	/**
	 * Which of the five hand cards is currently chosen; ClickCardPlayer keeps at most one flag
	 * true.
	 */
	private static boolean[] selections = new boolean[5];
	
	private static boolean[] selectionsenemy = new boolean[5];
	
	/**
	 * View ids of the five hand-card images, filled in onCreate; index i matches
	 * Constants.playerCards[i] and the i-th flag of the battle's selection string.
	 */
	private static int[] idscards = new int[5];
	
	/**
	 * View ids of the five opponent-card images; they always show a face-down drawable and are
	 * hidden once the battle marks that card used.
	 */
	private static int[] idscardsenemy = new int[5];
	
	/**
	 * True while a hand card is chosen; ClickPosition places nothing without it.
	 */
	public static boolean choice = false;
	
	/**
	 * True when it is not the local user's turn. onCreate sets it from the battle's turn field and
	 * turnEnemy sets it again after a move, so each screen instance accepts at most one placement.
	 */
	public static boolean wait = false;
	
	/**
	 * Board cells in the local user's view, null when empty, else a side code and a hand index:
	 * "P#2" own card 2 in own colour, "E#1" opponent card 1 in opponent colour, "PC#2" own card 2
	 * taken by the opponent, "EC#1" opponent card 1 taken by the local user. Cells come in groups
	 * of three: ±1 moves within a group and ±3 moves to the next group.
	 */
	private static String[] positions = new String[9];
	
	/**
	 * View ids of the nine board cells, indexed like positions.
	 */
	private static int[] IDpos = new int[9];
	
	/**
	 * Whether the local user held the turn when this screen was created; the local scoring in
	 * ClickPosition gives the extra point to the other side.
	 */
	private static boolean startplayer = false;
	
	/**
	 * Tallies rebuilt from zero by ClickPosition's end check and by SendServer; in SendServer they
	 * hold player1's and player2's points rather than the local and opponent points.
	 */
	private static int pointplayer = 0;
	
	private static int pointenemy = 0;
	
	/**
	 * EndBattleActivity result code (WIN, DRAW or LOSE), -1 until a result is known; read when the
	 * result image is tapped.
	 */
	private static int win = -1;
	
	/**
	 * Serialized battle whose "_#_"-separated parts all go to OPTTBattle.createObject; turnEnemy
	 * keeps the first two parts and appends the updated battle. Must be set before this activity
	 * starts.
	 */
	public static String onlineBattle;
	
	private RelativeLayout turnplayer = null;
	
	private RelativeLayout turnenemy = null;
	
	/**
	 * Hand index of the card placed this turn; turnEnemy marks it used in the battle's selection
	 * string.
	 */
	private static int finalSelection;
	
	/**
	 * Moves counted on this screen: one for the local placement and one for the opponent turn that
	 * follows; reset to 0 by each onCreate.
	 */
	private int TURNO;
	
	/**
	 * Progress dialog shared by SendServer and CheckServer; each task creates and shows it before
	 * running and dismisses it afterwards.
	 */
	private ProgressDialog mDialog;
	
	/**
	 * Set by SendServer only when every cell is occupied; its onPostExecute shows the result only
	 * then.
	 */
	private static boolean finish;
	
	private static int ResFinish;
	
	/**
	 * Raw reply of ServerConnection.checkBattle, interpreted in CheckServer.onPostExecute.
	 */
	private static String actionDialog;
	
	/**
	 * Static fields outlive the screen, so without this reset a new battle would start with the
	 * previous board, selection and wait flag.
	 */
	private static void init(){
		choice = false;
		wait = false;
		for(int i = 0 ; i < 5 ; i++){
			selections[i] = false;
			selectionsenemy[i] = false;
			idscards[i] = 0;
			idscardsenemy[i] = 0;
		}
		for(int i = 0 ; i < 9 ; i++){
			positions[i] = null;
			IDpos[i] = 0;
		}
	}
	
	/**
	 * View lookups and listener wiring come before the try block because restoring the battle
	 * looks cards and cells up through idscards, idscardsenemy and IDpos. Any failure while
	 * parsing or restoring hides the game and shows the error layout instead.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_battleonline);
		
		/** ADVERTISEMENT **/
		final AdView adv = (AdView) findViewById(R.id.ad);
		if (adv != null) {
			// Only dismissal does anything: the ad is destroyed and hidden.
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
		}
		
		// Runs before the id tables are filled below, since it zeroes them.
		init();
		TURNO = 0;
		
		ImageView card1;
		ImageView card2;
		ImageView card3;
		ImageView card4;
		ImageView card5;
		
		ImageView carde1;
		ImageView carde2;
		ImageView carde3;
		ImageView carde4;
		ImageView carde5;
		
		ImageView pos1;
		ImageView pos2;
		ImageView pos3;
		ImageView pos4;
		ImageView pos5;
		ImageView pos6;
		ImageView pos7;
		ImageView pos8;
		ImageView pos9;
		
		card1 = (ImageView) findViewById(R.id.card1);
		card2 = (ImageView) findViewById(R.id.card2);
		card3 = (ImageView) findViewById(R.id.card3);
		card4 = (ImageView) findViewById(R.id.card4);
		card5 = (ImageView) findViewById(R.id.card5);

		
		carde1 = (ImageView) findViewById(R.id.carde1);
		carde2 = (ImageView) findViewById(R.id.carde2);
		carde3 = (ImageView) findViewById(R.id.carde3);
		carde4 = (ImageView) findViewById(R.id.carde4);
		carde5 = (ImageView) findViewById(R.id.carde5);
		
		pos1 = (ImageView) findViewById(R.id.pos1);
		pos2 = (ImageView) findViewById(R.id.pos2);
		pos3 = (ImageView) findViewById(R.id.pos3);
		pos4 = (ImageView) findViewById(R.id.pos4);
		pos5 = (ImageView) findViewById(R.id.pos5);
		pos6 = (ImageView) findViewById(R.id.pos6);
		pos7 = (ImageView) findViewById(R.id.pos7);
		pos8 = (ImageView) findViewById(R.id.pos8);
		pos9 = (ImageView) findViewById(R.id.pos9);

		// One listener instance serves all five hand cards and tells them apart by view id.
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
		
		try{
			// Local online profile; its id string is parsed and compared with the battle's player
			// and turn ids.
			InfoOnline info = DataBaseOperations.getInfoOnline(getApplicationContext());
			
			/** GET BATTLE **/
			OPTTBattle battle = new OPTTBattle();
			// A null onlineBattle throws here and ends in the error layout.
			String []temp = onlineBattle.split("_#_");
			battle.createObject(temp);
			
			// The turn field holds the id of the player to move; anyone else waits and sees the
			// opponent's label lit.
			if(battle.getTurno() != Integer.parseInt(info.id)){
				startplayer = false;
				wait = true;
				turnoPlayer(false);
			}else{
				startplayer = true;
				wait = false;
				turnoPlayer(true);
			}
			
			/** CARDS **/
			String []tempCards;
			String []tempCardsEnemy;
			String []tempSels;
			String []tempSelsEnemy;
			// Hands and used flags are stored per seat; choosing by seat makes tempCards always
			// the local hand. Each holds five "#"-separated values, card ids for hands and "1" for
			// a used card, so "0#1#0#0#0" hides the second card.
			if(battle.getPlayer1() == Integer.parseInt(info.id)){
				tempCards = battle.getCards1().split("#");
				tempCardsEnemy = battle.getCards2().split("#");
				tempSels = battle.getSels1().split("#");
				tempSelsEnemy = battle.getSels2().split("#");
			}else{
				tempCards = battle.getCards2().split("#");
				tempCardsEnemy = battle.getCards1().split("#");
				tempSels = battle.getSels2().split("#");
				tempSelsEnemy = battle.getSels1().split("#");
			}
			for (int i = 0; i < 5 ; i++) {
				// Cards are loaded by id from the local database into the shared Constants arrays,
				// which the board restore and putCardInTablet index by hand position.
				Card card = DataBaseOperations.getCard(getApplicationContext(), Integer.parseInt(tempCards[i]));
				Constants.playerCards[i] = card;
				card = DataBaseOperations.getCard(getApplicationContext(), Integer.parseInt(tempCardsEnemy[i]));
				Constants.enemyCards[i] = card;
				
				if(tempSels[i].equals("1")){
					ImageView ivCard = (ImageView) findViewById(idscards[i]);
					ivCard.setVisibility(View.INVISIBLE);
				}
				if(tempSelsEnemy[i].equals("1")){
					ImageView ivCard = (ImageView) findViewById(idscardsenemy[i]);
					ivCard.setVisibility(View.INVISIBLE);
				}
			}
			
			/** POSITIONS **/
			String []tempPos = battle.getPositions().split("#");
			for(int i = 0 ; i < 9 ; i++){
				String value = null;
				if(tempPos[i] != null && !tempPos[i].equals("") && !tempPos[i].equals("null") && !tempPos[i].equals("0")){
					value =  tempPos[i];
				}
				positions[i] = value;
				if(positions[i] == null){
					continue;
				}
				positions[i] = positions[i].replace("@", "#");
				
				// Stored cells are in player1's view, so for player2 the sides swap, E↔P and
				// EC↔PC: "EC#3" (player2's card 3 taken by player1) becomes "PC#3", the local card
				// 3 taken by the opponent. "EC#" does not contain "E#", so the first replaceAll
				// leaves it for the second.
				if(battle.getPlayer2() == Integer.parseInt(info.id)){
					if(positions[i].indexOf("E") != -1){
						positions[i] = positions[i].replaceAll("E#", "P#").replaceAll("EC#", "PC#");
					}else{
						positions[i] = positions[i].replaceAll("P#", "E#").replaceAll("PC#", "EC#");
					}
				}
				
				ImageView casilla = (ImageView) findViewById(IDpos[i]);
				String [] val = positions[i].split("#");
				// The image comes from the hand the card belongs to (P or PC own hand, E or EC
				// opponent hand); the background below shows its current owner (P or EC local, E
				// or PC opponent).
				if(val[0].equals("P") || val[0].equals("PC")){
					Card card = Constants.playerCards[Integer.parseInt(val[1])];
					// The drawable is looked up by card name, so each card name must match a
					// drawable in this package.
					int resID = getResources().getIdentifier(card.name , "drawable", "es.ixsator.games.onepiecetripletriad");
					casilla.setImageResource(resID);
				}else{
					Card card = Constants.enemyCards[Integer.parseInt(val[1])];
					int resID = getResources().getIdentifier(card.name , "drawable", "es.ixsator.games.onepiecetripletriad");
					casilla.setImageResource(resID);
				}
				if(val[0].equals("P") || val[0].equals("EC")){
					casilla.setBackgroundResource(R.drawable.backplayer);
				}else{
					casilla.setBackgroundResource(R.drawable.backenemy);
				}
			}
			
			/** CARD IMAGES **/
			for(int i = 0 ; i < 5 ; i++){
				Card player = Constants.playerCards[i];
				ImageView imgplayer = (ImageView)findViewById(idscards[i]);
				ImageView imgenemy = (ImageView)findViewById(idscardsenemy[i]);
				int idResourceplayer = getResources().getIdentifier(player.name , "drawable", "es.ixsator.games.onepiecetripletriad");
				imgplayer.setImageResource(idResourceplayer);
				// Opponent hand cards always show the face-down image; only board cells reveal
				// them.
				imgenemy.setImageResource(R.drawable.desconocido);
			}
			/** ES POSIBLE QUE LA BATALLA HAYA FINALIZADO ANTES DE ENTRAR UNA CARTA **/
			finishBattle(battle, info);
		}catch(Exception e){
			// Any exception in the restore, such as a malformed battle string or a card id not in
			// the database, swaps the game layout for the error layout.
			LinearLayout root = (LinearLayout)findViewById(R.id.principal);
			LinearLayout rootE = (LinearLayout)findViewById(R.id.rootLayoutError);
			root.setVisibility(View.GONE);
			rootE.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * metodo para poner una carta en la tablero
	 */
	public static void putCardInTablet(Card card,int postablet, int poscard , boolean player, LinearLayout root){
		// Draws the card in cell postablet, hides the hand image it came from, colours the cell
		// for the placing side, then checks up to four neighbours. It reads neighbours from
		// positions but never writes positions[postablet]; the caller records the placed card
		// afterwards.
		ImageView casilla = (ImageView)root.findViewById(IDpos[postablet]);
		ImageView ivCard;
		if(player){
			ivCard = (ImageView)root.findViewById(idscards[poscard]);
		}else{
			ivCard = (ImageView)root.findViewById(idscardsenemy[poscard]);
		}
		ivCard.setVisibility(View.INVISIBLE);
		
		int resID = root.getResources().getIdentifier(card.name , "drawable", "es.ixsator.games.onepiecetripletriad");
		casilla.setImageResource(resID);
		if(player){
			casilla.setBackgroundResource(R.drawable.backplayer);
		}else{
			casilla.setBackgroundResource(R.drawable.backenemy);
		}
		
		String [] temp;
		int pt;
		String data;
		Card ce;
		int posnorte = postablet;
		// Neighbour at postablet-1, skipped for cells 0, 3 and 6, the first of each group. A
		// capture needs card.n strictly greater than the neighbour's s, so 7 against 5 flips and 5
		// against 5 does not. Only opposing cells flip: a local placement turns E into EC and PC
		// back into P, an opponent placement turns P into PC and EC back into E.
		if(posnorte > 0){
			if(posnorte != 3 && posnorte != 6){
				posnorte = postablet-1;
				data = positions[posnorte];
				if(data != null){
					temp = data.split("#");
					pt = Integer.parseInt(temp[1]);
					if(player && temp[0].equals("E")){
						ce =  Constants.enemyCards[pt];
						if(card.n > ce.s ){
							((ImageView)root.findViewById(IDpos[posnorte])).setBackgroundResource(R.drawable.backplayer);
							positions[posnorte] = "EC#"+pt;
						}
					}else if(player && temp[0].equals("PC")){
						ce =  Constants.playerCards[pt];
						if(card.n > ce.s ){
							((ImageView)root.findViewById(IDpos[posnorte])).setBackgroundResource(R.drawable.backplayer);
							positions[posnorte] = "P#"+pt;
						}
					}else if(!player && temp[0].equals("P")){
						ce =  Constants.playerCards[pt];
						if(card.n > ce.s ){
							((ImageView)root.findViewById(IDpos[posnorte])).setBackgroundResource(R.drawable.backenemy);
							positions[posnorte] = "PC#"+pt;
						}
					}else if(!player && temp[0].equals("EC")){
						ce =  Constants.enemyCards[pt];
						if(card.n > ce.s ){
							((ImageView)root.findViewById(IDpos[posnorte])).setBackgroundResource(R.drawable.backenemy);
							positions[posnorte] = "E#"+pt;
						}
					}
				}
			}
		}
		int possur = postablet;
		// Neighbour at postablet+1: (postablet+2)<10 with 4 and 7 excluded leaves cells 0, 1, 3,
		// 4, 6 and 7, the non-last cells of each group. Compares card.s with the neighbour's n.
		if((possur+2) < 10){
			if((possur+2) != 4 && (possur+2) != 7){
				possur = postablet+1;
				data = positions[possur];
				if(data != null){
					temp = data.split("#");
					pt = Integer.parseInt(temp[1]);
					if(player && temp[0].equals("E")){
						ce =  Constants.enemyCards[pt];
						if(card.s > ce.n ){
							((ImageView)root.findViewById(IDpos[possur])).setBackgroundResource(R.drawable.backplayer);
							positions[possur] = "EC#"+pt;
						}
					}else if(player && temp[0].equals("PC")){
						ce =  Constants.playerCards[pt];
						if(card.s > ce.n ){
							((ImageView)root.findViewById(IDpos[possur])).setBackgroundResource(R.drawable.backplayer);
							positions[possur] = "P#"+pt;
						}
					}else if(!player && temp[0].equals("P")){
						ce =  Constants.playerCards[pt];
						if(card.s > ce.n ){
							((ImageView)root.findViewById(IDpos[possur])).setBackgroundResource(R.drawable.backenemy);
							positions[possur] = "PC#"+pt;
						}
					}else if(!player && temp[0].equals("EC")){
						ce =  Constants.enemyCards[pt];
						if(card.s > ce.n ){
							((ImageView)root.findViewById(IDpos[possur])).setBackgroundResource(R.drawable.backenemy);
							positions[possur] = "E#"+pt;
						}
					}
				}
			}
		}
		int poseste = postablet;
		// Neighbour at postablet+3, present for cells 0 to 5; compares card.e with its o.
		if((poseste+4) < 10){
			poseste = postablet+3;
			data = positions[poseste];
			if(data != null){
				temp = data.split("#");
				pt = Integer.parseInt(temp[1]);
				if(player && temp[0].equals("E")){
					ce =  Constants.enemyCards[pt];
					if(card.e > ce.o ){
						((ImageView)root.findViewById(IDpos[poseste])).setBackgroundResource(R.drawable.backplayer);
						positions[poseste] = "EC#"+pt;
					}
				}else if(player && temp[0].equals("PC")){
					ce =  Constants.playerCards[pt];
					if(card.e > ce.o ){
						((ImageView)root.findViewById(IDpos[poseste])).setBackgroundResource(R.drawable.backplayer);
						positions[poseste] = "P#"+pt;
					}
				}else if(!player && temp[0].equals("P")){
					ce =  Constants.playerCards[pt];
					if(card.e > ce.o ){
						((ImageView)root.findViewById(IDpos[poseste])).setBackgroundResource(R.drawable.backenemy);
						positions[poseste] = "PC#"+pt;
					}
				}else if(!player && temp[0].equals("EC")){
					ce =  Constants.enemyCards[pt];
					if(card.e > ce.o ){
						((ImageView)root.findViewById(IDpos[poseste])).setBackgroundResource(R.drawable.backenemy);
						positions[poseste] = "E#"+pt;
					}
				}
			}
		}
		int posoeste = postablet;
		// Neighbour at postablet-3, present for cells 3 to 8; compares card.o with its e. For
		// centre cell 4 the four checks cover cells 3, 5, 7 and 1.
		if((posoeste-2) > 0){
			posoeste = postablet-3;
			data = positions[posoeste];
			if(data != null){
				temp = data.split("#");
				pt = Integer.parseInt(temp[1]);
				if(player && temp[0].equals("E")){
					ce =  Constants.enemyCards[pt];
					if(card.o > ce.e ){
						((ImageView)root.findViewById(IDpos[posoeste])).setBackgroundResource(R.drawable.backplayer);
						positions[posoeste] = "EC#"+pt;
					}
				}else if(player && temp[0].equals("PC")){
					ce =  Constants.playerCards[pt];
					if(card.o > ce.e ){
						((ImageView)root.findViewById(IDpos[posoeste])).setBackgroundResource(R.drawable.backplayer);
						positions[posoeste] = "P#"+pt;
					}
				}else if(!player && temp[0].equals("P")){
					ce =  Constants.playerCards[pt];
					if(card.o > ce.e ){
						((ImageView)root.findViewById(IDpos[posoeste])).setBackgroundResource(R.drawable.backenemy);
						positions[posoeste] = "PC#"+pt;
					}
				}else if(!player && temp[0].equals("EC")){
					ce =  Constants.enemyCards[pt];
					if(card.o > ce.e ){
						((ImageView)root.findViewById(IDpos[posoeste])).setBackgroundResource(R.drawable.backenemy);
						positions[posoeste] = "E#"+pt;
					}
				}
			}
		}
	}
	
	/**
	 * Back returns to OnlineInfoActivity instead of the previous screen; repeats from holding the
	 * key are ignored.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this,OnlineInfoActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * This method will be executed after clicking on one of the player cards
	 *
	 */
	public class ClickCardPlayer implements View.OnClickListener{

		/**
		 * Toggles the tapped hand card: every card's left margin is reset and the other selections
		 * are cleared, then an unselected card gets a left margin of 40 and becomes the choice,
		 * while a second tap on the selected card leaves it reset and clears choice.
		 */
		@Override
		public void onClick(View v) {
			int pos;
			for(pos = 0 ; pos < idscards.length; pos++){
				if(idscards[pos] == v.getId()){
					break;
				}
			}

			// The other hand cards are found through the tapped card's parent, so all five must
			// share that RelativeLayout.
			RelativeLayout layaout = (RelativeLayout) v.getParent();
			for(int i = 0 ; i < idscards.length ; i++){
				ImageView imgview = (ImageView)layaout.findViewById(idscards[i]);
				RelativeLayout.LayoutParams piv = (RelativeLayout.LayoutParams)imgview.getLayoutParams();
				piv.setMargins( 0, piv.topMargin, piv.rightMargin, piv.bottomMargin);
				imgview.setLayoutParams(piv);
				if(pos != i){
					selections[i] = false;
				}
			}


			if(!selections[pos]){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
				params.setMargins(40, params.topMargin, params.rightMargin, params.bottomMargin);
				choice = true;
				v.setLayoutParams(params);
			}else{
				choice = false;
			}
			selections[pos] = !selections[pos];
		}
	}
	
	/**
	 * This method will be executed when you touch a tablet positions
	 *
	 */
	public class ClickPosition implements View.OnClickListener{
		
		/**
		 * Places the chosen hand card on the tapped cell and ends the local turn, then checks
		 * whether the counted moves reached 9.
		 */
		@Override
		public void onClick(View v) {
			int pos;
			LinearLayout colum = (LinearLayout)v.getParent();
			LinearLayout table = (LinearLayout)colum.getParent();
			// Walks up a fixed five-level layout nesting. Changing activity_battleonline's hierarchy
			// breaks these casts.
			LinearLayout root  = (LinearLayout)table.getParent();
			LinearLayout principal = (LinearLayout)root.getParent();
			RelativeLayout main = (RelativeLayout)principal.getParent();

			// A move needs a selected card, the local user's turn and fewer than 9 counted moves.
			// A click on an occupied cell places nothing and keeps the turn.
			if(choice && !wait && TURNO < 9){
				for(pos = 0 ; pos < IDpos.length; pos++){
					if(v.getId() == IDpos[pos] ){
						break;
					}
				}
				if(positions[pos] == null){
					int poscard; 
					// The first true flag is the chosen card; choice guarantees one is set and
					// ClickCardPlayer keeps at most one.
					for(poscard = 0 ; poscard < selections.length ; poscard++){
						if(selections[poscard]){
							break;
						}
					}
					// Must be set before turnEnemy, which reads it to mark the card used.
					finalSelection = poscard;
					putCardInTablet(Constants.playerCards[poscard], pos, poscard, true, root);
					selections[poscard] = false;
					choice = false;
					positions[pos] = "P#"+poscard;
					// Counts the local move; while moves remain, turnEnemy sends the board and the
					// opponent's move is counted too, so one placement from 0 leaves TURNO at 2.
					TURNO++;
					if(TURNO < 9){
						turnEnemy();
						TURNO++;
					}
					turnoPlayer(false);
				}
			}
			
			/** CHECK THE END OF BATTLE */
			if(TURNO >= 9){
				// Cells in the local colour (P or EC) score for the local user, E or PC for the
				// opponent; every cell must be non-null here for the split to succeed.
				pointplayer = 0;
				pointenemy = 0;
				win = -1;
				for(int i = 0 ; i < positions.length ; i++){
					String []temp = positions[i].split("#");
					if(temp[0].equals("P") || temp[0].equals("EC")){
						pointplayer++;
					}else if(temp[0].equals("E") || temp[0].equals("PC")){
						pointenemy++;
					}
				}

				/** THE PLAYER WHO DOES NOT START GETS AN EXTRA POINT **/
				if(startplayer){
					pointenemy++;
				}else{
					pointplayer++;
				}
				
				ImageView textofinal = (ImageView)main.findViewById(R.id.finalbatalla);
				// Example: 4 to 4 on the board plus the extra point gives 5 to 4, a win for
				// whoever received it.
				if(pointplayer > pointenemy){
					textofinal.setImageResource(R.drawable.win);
					win = EndBattleActivity.WIN;
				}else if(pointplayer == pointenemy){
					textofinal.setImageResource(R.drawable.draw);
					win = EndBattleActivity.DRAW;
				}else{
					textofinal.setImageResource(R.drawable.lose);
					win = EndBattleActivity.LOSE;
				}
				textofinal.setVisibility(View.VISIBLE);
				textofinal.setBackgroundColor(Color.WHITE);
				textofinal.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// EndBattleActivity reads these static fields after it starts, so they are
						// set before startActivity.
						EndBattleActivity.win = win;
						EndBattleActivity.idenemy = -1;
						// The victory type depends only on the opponent's tally: 4 or more gives
						// ONEPOINT, exactly 3 TWOPOINT, below 3 MOREPOINT.
						if(pointenemy >= 4){
							EndBattleActivity.typevictory = EndBattleActivity.ONEPOINT;
						}else if(pointenemy == 3){
							EndBattleActivity.typevictory = EndBattleActivity.TWOPOINT;
						}else if(pointenemy < 3){
							EndBattleActivity.typevictory = EndBattleActivity.MOREPOINT;
						}
						Intent intent = new Intent(BattleActivityOnline.this,EndBattleActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}
		}
	}
	
	
	/**
	 * Passes the turn to the enemy and sends the updated battle to the server
	 */
	public void turnEnemy(){
		// Set before the try, so no further placement is accepted even if building the battle
		// fails.
		wait = true;
		try{
			// The battle is rebuilt from onlineBattle, so it carries the state this screen loaded;
			// only the turn, the local seat's used flags and the board change.
			InfoOnline info = DataBaseOperations.getInfoOnline(getApplicationContext());
			
			/** GET BATTLE **/
			OPTTBattle battle = new OPTTBattle();
			String []temp = onlineBattle.split("_#_");
			battle.createObject(temp);
			
			// Player1 writes sels1 and hands the turn to player2; player2 writes sels2 and hands
			// it to player1.
			if(battle.getPlayer1() == Integer.parseInt(info.id)){
				battle.setTurno(battle.getPlayer2());
				
				String []tempSels = battle.getSels1().split("#");
				// Example: "0#1#0#0#0" with finalSelection 3 becomes "0#1#0#1#0"; the join adds
				// "#" after each value and the trailing one is cut.
				tempSels[finalSelection] = "1";
				String sel = "";
				for(int i = 0 ; i<tempSels.length ; i++){
					sel+= tempSels[i]+"#";
				}
				sel = sel.substring(0, sel.length() - 1);
				battle.setSels1(sel);
				
				
				String pos = "";
				// Player1's local view already matches storage, so cells only get '#' replaced by
				// '@' and empty cells become "0": [P#0, null, E#2, …] gives "P@0#0#E@2#…".
				for(int i = 0 ; i<positions.length ; i++){
					String value = "0";
					if(positions[i] != null && !positions[i].equals("") && !positions[i].equals("0")){
						value = positions[i].replace("#", "@");
					}
					pos+=value+"#";
				}
				pos = pos.substring(0, pos.length() - 1);
				battle.setPositions(pos);
			}else{
				battle.setTurno(battle.getPlayer1());
				
				String []tempSels = battle.getSels2().split("#");
				tempSels[finalSelection] = "1";
				String sel = "";
				for(int i = 0 ; i<tempSels.length ; i++){
					sel+= tempSels[i]+"#";
				}
				sel = sel.substring(0, sel.length() - 1);
				battle.setSels2(sel);
				
				String pos = "";
				// Player2's cells are swapped back to player1's view (P↔E, PC↔EC) before encoding,
				// and positions[i] is overwritten with that swapped value, so afterwards the local
				// board array is in player1's view.
				for(int i = 0 ; i<positions.length ; i++){
					String value = "0";
					if(positions[i] != null && !positions[i].equals("") && !positions[i].equals("0")){
						value = positions[i];
						if(value.indexOf("E") != -1){
							value = value.replaceAll("E#", "P#").replaceAll("EC#", "PC#");
						}else{
							value = value.replaceAll("P#", "E#").replaceAll("PC#", "EC#");
						}
						positions[i] = value;
						value = value.replace("#", "@");
					}
					pos+=value+"#";
				}
				pos = pos.substring(0, pos.length() - 1);
				battle.setPositions(pos);
			}
			// The battle as sent, so a recreated screen shows this move and does not send the old
			// board again.
			onlineBattle = temp[0] + "_#_" + temp[1] + "_#_" + battle;
			// Sends the battle; SendServer also scores it and ends the game when this move filled
			// the board.
			finishBattle(battle, info);
		}catch(Exception e){
			LinearLayout root = (LinearLayout)findViewById(R.id.principal);
			LinearLayout rootE = (LinearLayout)findViewById(R.id.rootLayoutError);
			root.setVisibility(View.GONE);
			rootE.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * This method perform the calculation of result and send the data to server
	 */
	private void finishBattle(OPTTBattle battle, InfoOnline info){
		// Starts SendServer on the given battle; results reach the screen through its
		// onPostExecute.
		new SendServer(this, battle, info).execute();
	}
	
	/**
	 * This class calculates the result and sends the battle data to the server
	 */
	class SendServer extends AsyncTask<Object, Void, String> {
    	
		/**
		 * Battle and profile captured at construction; doInBackground scores and sends this
		 * battle.
		 */
		Context context; 
		OPTTBattle battle; 
		InfoOnline info;

        SendServer(Context context, OPTTBattle battle, InfoOnline info){
        	this.context = context;
        	this.battle = battle;
        	this.info = info;
        }
        
        /**
         * Shows a progress dialog while the server call runs; onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = new ProgressDialog(context);
            mDialog.setMessage("Please wait...");
            mDialog.show();
        }

		@Override
		protected String doInBackground(Object... params) {
			// The battle is finished only when every cell holds a card. Points are recounted from
			// the battle's stored cells, which are always in player1's view ("P@2", empty "0").
			finish = true;
			pointplayer = 0;
			pointenemy = 0;
			int countP = 0;
			String []cells = battle.getPositions().split("#");
			for(int i = 0 ; i< positions.length ; i++){
				// A cell without '@' is empty ("0") and keeps finish false. Occupied cells score
				// by their player1-view code: P@ and EC@ for player1, anything else for player2.
				if(cells[i].indexOf("@") == -1){
					finish = false;
				}else{
					if(cells[i].indexOf("P@") != -1 || cells[i].indexOf("EC@") != -1){
						pointplayer++;
					}else{
						pointenemy++;
					}
					// Counts cells holding a player1-hand card (P or PC). Exactly 5 means player1
					// placed first on a 9-cell board, so the other side gets the extra point.
					if(cells[i].indexOf("P") != -1){
						countP++;
					}
				}
			}
			
			// Example: P×3, PC×2, E×3, EC×1 gives player1 4 and player2 5; countP is 5, so player2
			// gets 6 and wins.
			if(countP == 5){
				pointenemy++;
			}else{
				pointplayer++;
			}

			if(finish){
				// The state alternates: a full-board report on a battle not yet PENDING marks it
				// PENDING, and one that sees PENDING marks it finish.
				if(battle.getEstado() != null && battle.getEstado().equals("PENDING")){
					battle.setEstado("finish");
				}else{
					battle.setEstado("PENDING");
				}
				// pointplayer and pointenemy are player1's and player2's tallies here, so the seat
				// check maps them to the local user's win or loss before calling the server and
				// bumping the local win, lose or drawn counter.
				if(pointplayer > pointenemy){
					if(battle.getPlayer1() == Integer.parseInt(info.id)){
						ServerConnection.winBattle(info, battle);
						ResFinish = R.drawable.win;
						win = EndBattleActivity.WIN;
						info.win++;
					}else{
						ServerConnection.loseBattle(info, battle);
						ResFinish = R.drawable.lose;
						win = EndBattleActivity.LOSE;
						info.lose++;
					}
				}else if(pointenemy > pointplayer){
					if(battle.getPlayer1() == Integer.parseInt(info.id)){
						ServerConnection.loseBattle(info, battle);
						ResFinish = R.drawable.lose;
						win = EndBattleActivity.LOSE;
						info.lose++;
					}else{
						ServerConnection.winBattle(info, battle);
						ResFinish = R.drawable.win;
						win = EndBattleActivity.WIN;
						info.win++;
					}
				}else{
					ServerConnection.drawnBattle(info, battle);
					ResFinish = R.drawable.draw;
					win = EndBattleActivity.DRAW;
					info.drawn++;
				}
				// The updated counters are stored locally after the server call.
				DataBaseOperations.insertOnlineResume(getApplicationContext(), info);
			}else{
				// Board not full: the battle is only updated on the server, which is also what the
				// call from onCreate does for an unfinished game.
				ServerConnection.updateBattle(info, battle);
			}
			return null;
		}
		
		/**
		 * Runs on the main thread: when finished, shows the stored result image and makes it a
		 * button to EndBattleActivity; the dialog is dismissed whether or not the battle finished.
		 */
		@Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(finish){
				ImageView textofinal = (ImageView)findViewById(R.id.finalbatalla);
				textofinal.setVisibility(View.VISIBLE);
				textofinal.setBackgroundColor(Color.WHITE);
				textofinal.setImageResource(ResFinish);
				textofinal.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EndBattleActivity.win = win;
						// Online results pass ONEPOINT and fixed rewards of 100, unlike the
						// tally-based victory type in ClickPosition.
						EndBattleActivity.typevictory = EndBattleActivity.ONEPOINT;
						EndBattleActivity.recompensa = 100;
						EndBattleActivity.berries = 100;
						EndBattleActivity.idenemy = -1;
						Intent intent = new Intent(BattleActivityOnline.this,EndBattleActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}
            mDialog.dismiss();
        }
    }
	
	/**
	 * This class execute if you press the refresh button and check if you have a new battle
	 */
	class CheckServer extends AsyncTask<Object, Void, String> {
    	
		Context context;
		
        CheckServer(Context context){
        	this.context = context;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = new ProgressDialog(context);
            mDialog.setMessage("Please wait...");
            mDialog.show();
        }

		/**
		 * Asks the server about this user's battles; the reply is kept in actionDialog for
		 * onPostExecute.
		 */
		@Override
		protected String doInBackground(Object... params) {
			InfoOnline info = DataBaseOperations.getInfoOnline(getApplicationContext());
			actionDialog = ServerConnection.checkBattle(info);
			return null;
		}
		
		@Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // "empty", "waiting" and "finish" leave the screen as is; "win" and "lose" return to
            // OnlineInfoActivity; any other reply is taken as a serialized battle, stored in
            // onlineBattle and shown by restarting this activity, whose onCreate parses it.
            if(!actionDialog.equals("empty") &&
            		!actionDialog.equals("waiting") &&  !actionDialog.equals("finish")){
            	if(actionDialog.equals("win")){
                	Intent intentBO = new Intent(BattleActivityOnline.this,OnlineInfoActivity.class);
            		startActivity(intentBO);
            		finish();
            	}else if(actionDialog.equals("lose")){
                	Intent intentBO = new Intent(BattleActivityOnline.this,OnlineInfoActivity.class);
            		startActivity(intentBO);
            		finish();
            	}else{
            		onlineBattle = actionDialog;
                	Intent intentBO = new Intent(BattleActivityOnline.this,BattleActivityOnline.class);
            		startActivity(intentBO);
            		finish();
            	}
			}
            mDialog.dismiss();
        }
    }
	
	/***
	 * This method turn on the label player to yourself
	 */
	private void turnoPlayer(boolean playerTurn){
		// Lights the side to move in blue and clears the other; the labels are looked up again on
		// each call.
		turnplayer = (RelativeLayout)findViewById(R.id.turnplayer);
		turnenemy = (RelativeLayout)findViewById(R.id.turnenemy);
		if(playerTurn){
			turnplayer.setBackgroundColor(Color.BLUE);
			turnenemy.setBackgroundColor(Color.TRANSPARENT);
		}else{
			turnplayer.setBackgroundColor(Color.TRANSPARENT);
			turnenemy.setBackgroundColor(Color.BLUE);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.layout.menu_online, menu);
	    return true;
	}
	
	/**
	 * About leaves this screen; refresh plays a click and polls the server with CheckServer.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.about:
	    	Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			finish();
	        break;
	    case R.id.refresh:
	        // Sound failures are caught so they never block the refresh; the player is released
	        // when playback completes.
	        try{
				MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}catch(Exception e){
				
			}
	    	new CheckServer(this).execute();
	        break;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	    // Returning true marks about and refresh as handled.
	    return true;
	}
}
