/*
 * Shows the player's online summary and sends them to the next online step. On creation it loads
 * the local player and the stored online summary, creating an online player on the server the
 * first time. It then asks the server for the current battle state and sets the status text, enemy
 * panel and the one continue button to match. The refresh menu item repeats that check through
 * CheckServer, which stores the server answer in the static actionMenu on a worker thread and
 * applies it on the UI thread. Won and lost answers go through ContinueToResult, which updates the
 * local counters before the result screen opens, and an ongoing battle string is handed to
 * BattleActivityOnline through its static field.
 */
package es.ixsator.games.onepiecetripletriad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.ixsator.games.onepiecetripletriad.beans.InfoOnline;
import es.ixsator.games.onepiecetripletriad.beans.OPTTBattle;
import es.ixsator.games.onepiecetripletriad.beans.PlayerBean;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;
import es.ixsator.games.onepiecetripletriad.server.ServerConnection;

import java.util.Calendar;

public class OnlineInfoActivity extends Activity{

	private TextView lblWin = null;
	private TextView lblDrawn = null;
	private TextView lblLose = null;
	private TextView lblInfo = null;
	private Button btn = null;
	
	private TextView lblName = null;
	private TextView lblRecompensa = null;
	private ImageView imgAvatar = null;
	private TextView lblNameE = null;
	private TextView lblRecompensaE = null;
	private ImageView imgAvatarE = null;
	
	private LinearLayout layoutEnemy = null;
	
	/**
	 * Minimum that both gold (oro) and recompensa must reach before a new online battle can start;
	 * ContinueToResult also passes it to the result screen as reward and berries.
	 */
	private final int NEEDFORPLAY = 100;
	
	/**
	 * Written by CheckServer.doInBackground on a worker thread and read in onPostExecute on the UI
	 * thread; being static, it is shared by every instance of this activity.
	 */
	private static String actionMenu;
	/**
	 * Created in CheckServer.onPreExecute and dismissed at the end of onPostExecute, so it only
	 * lives for one refresh.
	 */
	private ProgressDialog mDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // The title is removed and the window made full screen before setContentView, because
	    // window features must be requested before content is added.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    	                          WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.activity_online);
		
		NotificationManager mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Clears every notification this app has posted once this screen opens.
		mNM.cancelAll();
	    
		//Recupero el jugador de la Base de Datos
		PlayerBean player = DataBaseOperations.getPlayer(getApplicationContext());
		
		lblWin = (TextView)findViewById(R.id.battlewin);
		lblDrawn = (TextView)findViewById(R.id.battledrawn);
		lblLose = (TextView)findViewById(R.id.battlelose);
		lblInfo = (TextView)findViewById(R.id.battleonlineinfo);
		lblName = (TextView)findViewById(R.id.lblNameOnline);
		lblRecompensa = (TextView)findViewById(R.id.lblRecompensaOnline);
		imgAvatar = (ImageView)findViewById(R.id.playeravatarOnline);
		lblNameE = (TextView)findViewById(R.id.lblNameEnemyOnline);
		lblRecompensaE = (TextView)findViewById(R.id.lblRecompensaEnemyOnline);
		imgAvatarE = (ImageView)findViewById(R.id.playerenemyOnline);
		layoutEnemy = (LinearLayout)findViewById(R.id.layoutenemy);
		
		lblName.setText(player.nombre);
		lblRecompensa.setText(""+player.recompensa);
		// The avatar drawable is looked up by a name built from the avatar number, so avatar 3
		// resolves "band3"; getIdentifier returns 0 when no such drawable exists.
		int resId = this.getResources().getIdentifier("band"+player.avatar, "drawable", "es.ixsator.games.onepiecetripletriad");
	    imgAvatar.setImageResource(resId);
		
		// The enemy panel stays hidden until printInfoEnemy fills it for an ongoing battle.
		layoutEnemy.setVisibility(LinearLayout.GONE);
		
		btn = (Button)findViewById(R.id.btncontinueonline);

		//Obtengo info del resumen Online
		InfoOnline info = DataBaseOperations.getInfoOnline(getApplicationContext());
		// On the first visit there is no local summary, so the id returned by the server is stored
		// with all counters at zero; later visits reuse that stored id for every server call.
		if(info==null){
			//Creo el player Online
			String id = ServerConnection.createPlayerOnline(player);
			info = new InfoOnline();
			info.id = id;
			info.win = 0;
			info.lose = 0;
			info.drawn = 0;
			DataBaseOperations.insertOnlineResume(getApplicationContext(), info);
		}
		lblWin.setText("WINS: " + info.win);
		lblDrawn.setText("DRAWNS: " + info.drawn);
		lblLose.setText("LOSES: " + info.lose);		
		lblInfo.setText("");
		
		//Listener para las cartas especiales
		ImageView btnSpecialCards = (ImageView)findViewById(R.id.btnSpecialCards);
		btnSpecialCards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click sound is best effort: any failure creating or playing it is swallowed,
				// so navigation still happens. The player releases itself when playback ends.
				try{
					MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
					mp.start();
					mp.setOnCompletionListener(new OnCompletionListener(){
	                    public void onCompletion(MediaPlayer mp) {mp.release();}
	                  });
				}catch(Exception e){}
				//GOTO
				Intent intent = new Intent(OnlineInfoActivity.this, SpecialCardsOnlineActivity.class);
				startActivity(intent);
				finish();
			}
		});
		//Listener para el Tutorial
		ImageView btnTuto = (ImageView)findViewById(R.id.btnTuto);
		btnTuto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
					mp.start();
					mp.setOnCompletionListener(new OnCompletionListener(){
	                    public void onCompletion(MediaPlayer mp) {mp.release();}
	                  });
				}catch(Exception e){}
				//GOTO
				Intent intent = new Intent(OnlineInfoActivity.this, TutoOnlineActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		try{
			// The server answers with one of the keywords "empty", "waiting", "finish", "win" or
			// "lose", or else with a serialized battle, and each branch below maps that answer to
			// the status text and button. An exception here or in any branch, such as a null
			// answer or a non-numeric id, lands in the catch, which shows the error layout.
			String action = ServerConnection.checkBattle(info);
			//Sin partida activa: se puede crear una nueva
			if(action.equals("empty")){
				lblInfo.setText(R.string.empty);
				layoutEnemy.setVisibility(LinearLayout.GONE);
				btn.setBackgroundResource(R.drawable.btnnew);
				btn.setVisibility(Button.VISIBLE);
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
							mp.start();
							mp.setOnCompletionListener(new OnCompletionListener(){
								public void onCompletion(MediaPlayer mp) {mp.release();}
							});
						}catch(Exception e){}		
						//Poner esto en una Funcion 
						if(player.oro>=NEEDFORPLAY && player.recompensa>=NEEDFORPLAY){
							Intent intent = new Intent(OnlineInfoActivity.this, PreviewBattleOnlineActivity.class);
							startActivity(intent);
							finish();
						}else{
							//Error
							new AlertDialog.Builder(v.getContext())
					        .setTitle("ONLINE")
					        .setMessage(R.string.needforonline)
					        .setIcon(android.R.drawable.ic_dialog_alert)
					        .setPositiveButton(android.R.string.yes, null).show();															
						}				
					}
				});
			}else if(action.equals("waiting")){
				lblInfo.setText(R.string.waiting_oponent);
				// While waiting for an opponent there is nothing to do, so the button is hidden.
				btn.setVisibility(Button.GONE);
				layoutEnemy.setVisibility(LinearLayout.GONE);
			}else if(action.equals("finish")){
				//Finalizar con empty
				lblInfo.setText(R.string.empty);
				layoutEnemy.setVisibility(LinearLayout.GONE);
				btn.setBackgroundResource(R.drawable.btnnew);
				btn.setVisibility(Button.VISIBLE);
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
							mp.start();
							mp.setOnCompletionListener(new OnCompletionListener(){
								public void onCompletion(MediaPlayer mp) {mp.release();}
							});
						}catch(Exception e){}		
						//Poner esto en una Funcion 
						if(player.oro>=NEEDFORPLAY && player.recompensa>=NEEDFORPLAY){
							Intent intent = new Intent(OnlineInfoActivity.this, PreviewBattleOnlineActivity.class);
							startActivity(intent);
							finish();
						}else{
							//Error
							new AlertDialog.Builder(v.getContext())
					        .setTitle("ONLINE")
					        .setMessage(R.string.needforonline)
					        .setIcon(android.R.drawable.ic_dialog_alert)
					        .setPositiveButton(android.R.string.yes, null).show();															
						}
					}
				});				
			}else if(action.equals("win")){
				//Win
				lblInfo.setText(R.string.winonline);
				btn.setBackgroundResource(R.drawable.btncontinue);
				btn.setVisibility(Button.VISIBLE);
				// true makes ContinueToResult report a win and raise the local win counter.
				btn.setOnClickListener(new ContinueToResult(true));
			}else if(action.equals("lose")){
				//Lose
				lblInfo.setText(R.string.loseonline);
				btn.setBackgroundResource(R.drawable.btncontinue);
				btn.setVisibility(Button.VISIBLE);
				btn.setOnClickListener(new ContinueToResult(false));
			}else{
				//Lista de acciones
				OPTTBattle battle = new OPTTBattle(); 
				// Any other answer is an active battle; splitting on "_#_" yields the fields that
				// OPTTBattle.createObject reads.
				String[] temp = action.split("_#_");
				battle.createObject(temp);
				
				//Info Enemy
				printInfoEnemy(battle,info);
				
				// The turn holds a player id; when it differs from this player's numeric id, it is
				// the opponent's turn.
				if(battle.getTurno()!=Integer.parseInt(info.id)){
					lblInfo.setText(R.string.waiting_turn_oponent);
					String texto = (String)lblInfo.getText();
					// Whole minutes since the battle's last update, using integer division,
					// subtracted from 1440 (24 × 60). Example: an update 95.5 minutes ago gives
					// 95, so "(left: 1345 min.)" is appended; after more than a day the number
					// turns negative.
					long timeleft = (Calendar.getInstance().getTimeInMillis()-battle.getFechaUpdate().getTime())/(60000);
					timeleft = 1440 - timeleft;
					texto += "(left: "+timeleft+" min.)";
					lblInfo.setText(texto);
				}else{
					lblInfo.setText(R.string.your_turn);
				}
				// The raw answer is kept in a final local so the click listener can pass it
				// unchanged to BattleActivityOnline through its static onlineBattle field.
				final String resp = action;
				btn.setBackgroundResource(R.drawable.btncontinue);
				btn.setVisibility(Button.VISIBLE);
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//Go ok
						try{
							MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
							mp.start();
							mp.setOnCompletionListener(new OnCompletionListener(){
								public void onCompletion(MediaPlayer mp) {mp.release();}
							  });
						}catch(Exception e){}
						//Llevo el battle
						BattleActivityOnline.onlineBattle = resp;
						Intent intent = new Intent(OnlineInfoActivity.this, BattleActivityOnline.class);
						startActivity(intent);
						finish();
					}
				});
			}
			
		}catch(Exception e){
			// On any failure the normal content is hidden and the error layout shown instead.
			LinearLayout root = (LinearLayout)findViewById(R.id.rootLayout);
			LinearLayout rootE = (LinearLayout)findViewById(R.id.rootLayoutError);
			root.setVisibility(LinearLayout.GONE);
			rootE.setVisibility(LinearLayout.VISIBLE);
		}
		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, opens MainPlayerActivity and finishes
        // this screen; super is still called afterwards for every key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
          //Vuelvo al MainPlayerActivity
          Intent intent = new Intent(this, MainPlayerActivity.class);
          startActivity(intent);
          finish();
        }

        return super.onKeyDown(keyCode, event);
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The options menu is inflated from the menu_online resource, which holds the refresh and
        // about items handled below.
        inflater.inflate(R.layout.menu_online, menu);
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.refresh:
            	
            	// Refresh runs the server check off the UI thread; the activity is passed as
            	// context so the progress dialog can attach to it.
            	new CheckServer(this).execute();
            	
                return true;
            case R.id.about:
            	Intent intent = new Intent(OnlineInfoActivity.this, AboutActivity.class);
				startActivity(intent);
				finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
      
    /**
     * Continue on a won or lost online battle: counts it in the local summary and opens the
     * result screen.
     */
    private class ContinueToResult implements View.OnClickListener {
    	/**
    	 * Decides both which result the end screen shows and which local counter is raised.
    	 */
    	private final boolean won;
    	
    	ContinueToResult(boolean won){
    		this.won = won;
    	}
    	
		@Override
		public void onClick(View v) {
			//Win -> Gano, Lose -> Persio
			EndBattleActivity.win = won ? EndBattleActivity.WIN : EndBattleActivity.LOSE;
			EndBattleActivity.typevictory = EndBattleActivity.ONEPOINT;
			EndBattleActivity.recompensa = NEEDFORPLAY;
			EndBattleActivity.berries = NEEDFORPLAY;
			EndBattleActivity.idenemy = -1;
			//Sumo la victoria o la derrota a mi contador
			InfoOnline info = DataBaseOperations.getInfoOnline(v.getContext());
			if(won){
				info.win ++;
			}else{
				info.lose ++;
			}
			DataBaseOperations.insertOnlineResume(v.getContext(), info);
			Intent intent = new Intent(OnlineInfoActivity.this, EndBattleActivity.class);
			startActivity(intent);
			finish();
		}
    }
    
    /**
     * Picks the opponent's side by checking whether player 1 is this player, then shows that
     * side's name, bounty and avatar. Name fields hold "name_@_bounty": "Nami_@_250" gives name
     * Nami and bounty 250, while a missing or non-numeric second part leaves the bounty at 0. A
     * non-numeric info.id throws from parseInt, and the exception goes to the caller's catch.
     */
    private void printInfoEnemy(OPTTBattle battle, InfoOnline info){
    	String name = "";
    	int recompensa = 0;
    	int avatar = 0;
    	if(battle.getPlayer1() == Integer.parseInt(info.id)){
    		//Player2
    		String[] temp = battle.getName2().split("_@_");
    		name = temp[0];
    		if(temp.length>1){
    			try{
    				recompensa = Integer.parseInt(temp[1]);
    			}catch(Exception e){}
    		}
    		avatar = battle.getBand2();
    	}else{
    		//Player1
    		String[] temp = battle.getName1().split("_@_");
    		name = temp[0];
    		if(temp.length>1){
    			try{
    				recompensa = Integer.parseInt(temp[1]);
    			}catch(Exception e){}
    		}
    		avatar = battle.getBand1();
    	}
    	lblNameE.setText(name);
    	lblRecompensaE.setText(""+recompensa);
    	// Same name-based avatar lookup as for the player; the panel is shown only after it is
    	// filled.
    	int resId = this.getResources().getIdentifier("band"+avatar, "drawable", "es.ixsator.games.onepiecetripletriad");
	    imgAvatarE.setImageResource(resId);
	    layoutEnemy.setVisibility(LinearLayout.VISIBLE);
    }
    
 
    /**
     * Refresh task: onPreExecute shows the progress dialog, doInBackground queries the server on a
     * worker thread, and onPostExecute applies the answer to the same views onCreate sets.
     */
    class CheckServer extends AsyncTask<Object, Void, String>{

        Context context;
        
        CheckServer(Context context){
            this.context=context;
        }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	        mDialog = new ProgressDialog(context);
	        mDialog.setMessage("Please wait...");
	        mDialog.show();
		}
		
		@Override
		protected String doInBackground(Object... params) {
			InfoOnline info = DataBaseOperations.getInfoOnline(context);
			// The answer goes into the static actionMenu rather than the return value;
			// onPostExecute reads the field and ignores its result parameter.
			actionMenu = ServerConnection.checkBattle(info);
			return null;
		}    	
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				// The summary is read again on the UI thread to supply the id for the turn and
				// side checks below.
				InfoOnline info = DataBaseOperations.getInfoOnline(getApplicationContext());
				// A null actionMenu makes this call throw, and the catch below shows the error
				// layout.
				if(actionMenu.equals("empty")){
					lblInfo.setText(R.string.empty);
					layoutEnemy.setVisibility(LinearLayout.GONE);
					btn.setBackgroundResource(R.drawable.btnnew);
					btn.setVisibility(Button.VISIBLE);
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//Poner esto en una Funcion Online
							PlayerBean player = DataBaseOperations.getPlayer(getApplicationContext());
							if(player.oro>=NEEDFORPLAY && player.recompensa>=NEEDFORPLAY){
								Intent intent = new Intent(OnlineInfoActivity.this, PreviewBattleOnlineActivity.class);
								startActivity(intent);
								finish();
							}else{
								//Error
								new AlertDialog.Builder(v.getContext())
						        .setTitle("ONLINE")
						        .setMessage(R.string.needforonline)
						        .setIcon(android.R.drawable.ic_dialog_alert)
						        .setPositiveButton(android.R.string.yes, null).show();															
							}
						}
					});
				}else if(actionMenu.equals("waiting")){
					layoutEnemy.setVisibility(LinearLayout.GONE);
					lblInfo.setText(R.string.waiting_oponent);
					btn.setVisibility(Button.GONE);
				}else if(actionMenu.equals("finish")){
					layoutEnemy.setVisibility(LinearLayout.GONE);
					lblInfo.setText(R.string.empty);
					btn.setBackgroundResource(R.drawable.btnnew);
					btn.setVisibility(Button.VISIBLE);
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try{
								MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
								mp.start();
								mp.setOnCompletionListener(new OnCompletionListener(){
									public void onCompletion(MediaPlayer mp) {mp.release();}
								});
							}catch(Exception e){}								
							//Poner esto en una Funcion Online
							PlayerBean player = DataBaseOperations.getPlayer(getApplicationContext());
							if(player.oro>=NEEDFORPLAY && player.recompensa>=NEEDFORPLAY){
								Intent intent = new Intent(OnlineInfoActivity.this, PreviewBattleOnlineActivity.class);
								startActivity(intent);
								finish();
							}else{
								//Error
								new AlertDialog.Builder(v.getContext())
						        .setTitle("ONLINE")
						        .setMessage(R.string.needforonline)
						        .setIcon(android.R.drawable.ic_dialog_alert)
						        .setPositiveButton(android.R.string.yes, null).show();															
							}
						}
					});					
				}else if(actionMenu.equals("win") || actionMenu.equals("lose")){
					// Same result screen as onCreate gives for these answers
					boolean won = actionMenu.equals("win");
					// The win and lose answers hide the enemy panel and reuse ContinueToResult, so
					// a refresh records the result the same way onCreate does.
					layoutEnemy.setVisibility(LinearLayout.GONE);
					lblInfo.setText(won ? R.string.winonline : R.string.loseonline);
					btn.setBackgroundResource(R.drawable.btncontinue);
					btn.setVisibility(Button.VISIBLE);
					btn.setOnClickListener(new ContinueToResult(won));
				}else{
					//Lista de acciones
					OPTTBattle battle = new OPTTBattle(); 
					String[] temp = actionMenu.split("_#_");
					battle.createObject(temp);
					
					//Info Enemy
					printInfoEnemy(battle,info);
					
					// Same turn check and remaining-time text as in onCreate, worked out from the
					// refreshed battle.
					if(battle.getTurno()!=Integer.parseInt(info.id)){
						lblInfo.setText(R.string.waiting_turn_oponent);
						String texto = (String)lblInfo.getText();
						Calendar now = Calendar.getInstance();
						long timeleft = (now.getTimeInMillis()-battle.getFechaUpdate().getTime())/(60000);
						timeleft = 1440 - timeleft;
						texto += "(left: "+timeleft+" min.)";
						lblInfo.setText(texto);
					}else{
						lblInfo.setText(R.string.your_turn);
					}
					// The refreshed raw answer is captured in a final local for the click
					// listener, which hands it to BattleActivityOnline.
					final String resp = actionMenu;
					btn.setBackgroundResource(R.drawable.btncontinue);
					btn.setVisibility(Button.VISIBLE);
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//Poner esto en una Funcion
							try{
								MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
								mp.start();
								mp.setOnCompletionListener(new OnCompletionListener(){
									public void onCompletion(MediaPlayer mp) {mp.release();}
								  });
							}catch(Exception e){}							
							//Llevo el battle
							BattleActivityOnline.onlineBattle = resp;
							Intent intent = new Intent(OnlineInfoActivity.this, BattleActivityOnline.class);
							startActivity(intent);
							finish();
						}
					});
				}
			}catch(Exception e){
				LinearLayout root = (LinearLayout)findViewById(R.id.rootLayout);
				LinearLayout rootE = (LinearLayout)findViewById(R.id.rootLayoutError);
				root.setVisibility(LinearLayout.GONE);
				rootE.setVisibility(LinearLayout.VISIBLE);
			}
			// The dismiss comes after the try/catch, so the dialog closes on the success path and
			// on the error path alike.
			mDialog.dismiss();
		}
   }     
 
}
