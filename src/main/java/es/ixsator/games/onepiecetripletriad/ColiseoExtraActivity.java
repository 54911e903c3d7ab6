package es.ixsator.games.onepiecetripletriad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import es.ixsator.games.onepiecetripletriad.beans.Card;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

import java.util.Random;
import java.util.Timer;

/**
 * Coin-flip screen offered between coliseo battles. It shows a win or lose result, adjusts
 * Constants.ColiseoExtra, and only then lets the player continue to the next battle.
 */
public class ColiseoExtraActivity extends Activity {
	
	// Declamos las variables globales de la clase
	public static int numtuto=1;
	/**
	 * Static, so it outlives this activity; onCreate resets it so each visit allows exactly one
	 * flip.
	 */
	public static boolean pushCoin=false;
	public static Timer timer=new Timer();
	/**
	 * Static flag written by the click handler and read later by the polling runnable in
	 * checkIfAnimationDone.
	 */
	public static boolean lucky=false;
	
	// Declaramos los botones
	// Moneda y boton de continue
	ImageView btnContinue;
	ImageView btnMoneda;
	TextView lblinfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Llamamos a la funcion del padre
		super.onCreate(savedInstanceState);
		
		// No aparezca el titulo de la app
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Hacemos que aparezca a pantalla completa
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Activamos el layout
		setContentView(R.layout.activity_coliseoextra);
		
		// Obtenemos las referencias de los botones
		btnContinue=(ImageView) findViewById(R.id.btncontinue);
		btnMoneda=(ImageView) findViewById(R.id.moneda);
		lblinfo=(TextView) findViewById(R.id.lblcoliseoextra);
		
		// Ponemos el boton de continue invisible
		btnContinue.setVisibility(View.GONE);
		
		// Ponemos la informacion inicial
		lblinfo.setText("Push the coin");
		pushCoin=false;
		
		// Hacemos el evento onclick del boton de la moneda
		btnMoneda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignores further taps once a flip has started, so ColiseoExtra changes at most
				// once per visit.
				if (pushCoin==false){
					pushCoin=true;
					lblinfo.setText("Wait please");
					// Numero aleatorio para el medallon
					Random rand = new Random();
					// nextInt(10) yields 0 to 9, so the winning values below are 7, 8 and 9.
					int numero = rand.nextInt(10);
					
					// Solo se gana con un numero mayor que 6 (un 30%)
					lucky=false;
					if (numero>6)
						lucky=true;
					
					int resIdCard;
					if (lucky){
						resIdCard=R.drawable.monedasuccess;
						// A win adds one and a loss takes one; ColiseoIntroActivity sets
						// ColiseoExtra back to 0 when a coliseo starts.
						Constants.ColiseoExtra++;
					}else{
						resIdCard=R.drawable.monedafail;
						Constants.ColiseoExtra--;
					}
					// Ponemos el recurso con la cara correcta
					btnMoneda.setBackgroundResource(resIdCard);
					
					// Obtenemos el animation drawable de la moneda
					final AnimationDrawable  animation = (AnimationDrawable) btnMoneda.getBackground();

					// Ponemos el a funcionar
					btnMoneda.post(new Runnable() {
					    public void run() {
					        animation.start();
					    }
					});
					// Result text and the continue button wait until the animation reaches its
					// last frame.
					checkIfAnimationDone(animation);
				}
					
			}
		});
		
		// Hacemos el evento para el boton de continuar
		btnContinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ponemos las cartas del enemigo
				setEnemyCards(v.getContext());
				
				// And to other activity
				Intent intent = new Intent(ColiseoExtraActivity.this, ColiseoBattleActivity.class);
				startActivity(intent);
				// Finishing keeps the coin screen out of the back stack.
				finish();
				return;
			}
		});
	}
	/**
	 * Polls every 300 ms on the UI thread until the drawable shows its last frame. A frame shorter
	 * than 300 ms can be skipped between checks, so stopping relies on the last frame staying on
	 * screen. Polling stops once the screen is closing, where the animation stops too.
	 */
	private void checkIfAnimationDone(AnimationDrawable anim){
	    final AnimationDrawable a = anim;
	    final int timeBetweenChecks = 300;
	    Handler h= new Handler();
	    h.postDelayed(new Runnable(){
	        public void run(){
	            if (isFinishing()) return;
	            // Compares drawable identity, not frame index.
	            if (a.getCurrent() != a.getFrame(a.getNumberOfFrames() - 1)){
	                checkIfAnimationDone(a);
	            } else{
	            	if (lucky)
	            		lblinfo.setText(R.string.extrawin);
	            	else
	            		lblinfo.setText(R.string.extralose);
	            	// Continue appears only after the result is shown, so the next battle cannot
	            	// start mid-flip.
	            	btnContinue.setVisibility(View.VISIBLE);
	            }
	        }
	    }, timeBetweenChecks);
	}
	
	/**
	 * Fills Constants.enemyCards with five cards whose ids the player does not own and which are
	 * not in the rejected list.
	 */
	private void setEnemyCards(Context context){
		Random rand = new Random();

		// Obtenemos las cartas
		Card[] cartasplayer = DataBaseOperations.getCardPlayToPlayer(context);
		// Generamos las cartas del enemigo
		String strcartas="";
		// Each id is wrapped in its own commas, e.g. ",12,,112,", so searching for ",12," matches
		// whole ids only.
		for (int i=0;i<cartasplayer.length;i++)
			strcartas+=","+cartasplayer[i].id+",";
			
		Constants.enemyCards=new Card[5];
		for (int i=0;i<5;i++){
			boolean valid=false;
			int numcard=0;
			
			// There is no retry cap, so the player's ids plus the rejected list must leave at
			// least one free id between 100 and 289.
			while (!valid){
				valid=true;
				// Obtenemos numero de la carta
				numcard = 100 + (int)(rand.nextDouble()*190);
				// Draws span 100 to 289; a draw above MAXCARDENEMYCOLISEO falls back to card 100.
				if (numcard <=0 || numcard>Constants.MAXCARDENEMYCOLISEO)
					numcard=100;
				if (numcard>6 && strcartas.indexOf(","+numcard+",")!=-1)
					valid=false;
				if (numcard==237 || numcard==236 || numcard==235 || numcard==232 || numcard==230 || numcard==228 || numcard==227 || numcard==224 || numcard==221 || numcard==219 || numcard==217 || numcard==205 || numcard==245 || numcard==246 || numcard==247 || numcard==248 || numcard==249)
					valid=false;
			}
			// Obtenemos la carta
			Card carta=DataBaseOperations.getCard(context, numcard);
			// La ponemos en el array
			if (numcard>Constants.MAXCREW1)
				strcartas+=","+carta.id+",";
			Constants.enemyCards[i]=carta;
		}
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater=getMenuInflater();
    	inflater.inflate(R.layout.menu,menu);
    	return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item){
    	switch (item.getItemId()){
	    	case R.id.about:
	    		Intent appInfo = new Intent(this, AboutActivity.class);
	    		startActivity(appInfo);
	    		finish();
	    		return true;
	    	default:
	    		return super.onOptionsItemSelected(item);
    	}
    }
    
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MainPlayerActivity instead of the previous screen; auto-repeats of a held key
        // are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) 
        {  
        	// Volvemos a la actividad principal
        	Intent intent = new Intent(ColiseoExtraActivity.this, MainPlayerActivity.class);
			startActivity(intent);
			finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
