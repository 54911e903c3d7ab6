package es.ixsator.games.onepiecetripletriad;

import android.app.Activity;
import android.content.Context;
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

import es.ixsator.games.onepiecetripletriad.beans.Card;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

import java.util.Random;

/**
 * Coliseo tier picker. Each button resets the shared coliseo state in Constants, deals an enemy
 * hand and opens the deck preview.
 */
public class ColiseoIntroActivity extends Activity {
	
	// Declamos las variables globales de la clase
	public static int numtuto=1;
	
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
		setContentView(R.layout.activity_coliseointro);
		
		// Obtenemos las referencias de los botones
		ImageView btnGold=(ImageView) findViewById(R.id.btngold);
		ImageView btnSilver=(ImageView) findViewById(R.id.btnsilver);
		ImageView btnBronze=(ImageView) findViewById(R.id.btnbronze);
		
		// Creamos los eventos de los botones
		btnGold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ponemos los valores del coliseo gold
				Constants.ColiseoActualBattle=1;
				// ColiseoExtra starts at 0 each run; the coin screen adds or removes one per flip.
				Constants.ColiseoExtra=0;
				// Gold tier runs 50 battles with 5000 for both ColiseoOro and ColiseoRecompensa;
				// silver uses 25 and 2500, bronze 10 and 500.
				Constants.ColiseoMaxBattles=50;
				Constants.ColiseoOro=5000;
				Constants.ColiseoRecompensa=5000;
				// Ponemos las cartas del enemigo
				setEnemyCards(v.getContext());
				// Lanzamos a la actividad
				Intent intent = new Intent(ColiseoIntroActivity.this, ColiseoPreviewBattleActivity.class);
				startActivity(intent);
            	finish();
			}
		});

		btnSilver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ponemos los valores del coliseo silver
				Constants.ColiseoActualBattle=1;
				Constants.ColiseoExtra=0;
				Constants.ColiseoMaxBattles=25;
				Constants.ColiseoOro=2500;
				Constants.ColiseoRecompensa=2500;
				// Ponemos las cartas del enemigo
				setEnemyCards(v.getContext());
				// Lanzamos a la actividad
				Intent intent = new Intent(ColiseoIntroActivity.this, ColiseoPreviewBattleActivity.class);
				startActivity(intent);
            	finish();
			}
		});
		btnBronze.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ponemos los valores del coliseo bronze
				Constants.ColiseoActualBattle=1;
				Constants.ColiseoExtra=0;
				Constants.ColiseoMaxBattles=10;
				Constants.ColiseoOro=500;
				Constants.ColiseoRecompensa=500;
				// Ponemos las cartas del enemigo
				setEnemyCards(v.getContext());
				// Lanzamos a la actividad
				Intent intent = new Intent(ColiseoIntroActivity.this, ColiseoPreviewBattleActivity.class);
				startActivity(intent);
            	finish();
			}
		});
	}
	/**
	 * Fills Constants.enemyCards with five cards whose ids are not among the player's cards and
	 * not in the rejected list.
	 */
	private void setEnemyCards(Context context){
		Random rand = new Random();

		// Obtenemos las cartas
		DataBaseOperations.getPlayer(context);
		Card[] cartasplayer = DataBaseOperations.getCardPlayToPlayer(context);
		// Generamos las cartas del enemigo
		String strcartas="";
		// Ids are stored as ",id," pairs so the lookup below cannot match part of a longer id,
		// e.g. 12 inside 112.
		for (int i=0;i<cartasplayer.length;i++)
			strcartas+=","+cartasplayer[i].id+",";
			
		Constants.enemyCards=new Card[5];
		for (int i=0;i<5;i++){
			boolean valid=false;
			int numcard=0;
			
			// Retries with no cap; at least one id between 100 and 289 must be neither owned nor
			// rejected.
			while (!valid){
				valid=true;
				// Obtenemos numero de la carta
				numcard = 100 + (int)(rand.nextDouble()*190);
				// The draw above covers 100 to 289 inclusive; anything above MAXCARDENEMYCOLISEO
				// becomes card 100.
				if (numcard <=0 || numcard>Constants.MAXCARDENEMYCOLISEO)
					numcard=100;
				if (numcard>6 && strcartas.indexOf(","+numcard+",")!=-1)
					valid=false;
				// These ids are always rejected and redrawn.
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
        // Back returns to MainPlayerActivity; auto-repeats of a held key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) 
        {  
        	// Volvemos a la actividad principal
        	Intent intent = new Intent(ColiseoIntroActivity.this, MainPlayerActivity.class);
			startActivity(intent);
			finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
