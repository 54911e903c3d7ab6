/*
 * Shows every card of the game from DataBaseOperations in pages of 50, two cards per row. Each
 * card appears as its still image followed by its animated image. onCreate loads the list once,
 * works out the page count and draws page 1. The next and back buttons move pag with wrap-around
 * and call loadList, which clears the root layout and rebuilds only the current page.
 */
package es.ixsator.games.onepiecetripletriad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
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

import java.util.ArrayList;

public class ListCardsActivity extends Activity {
	
	/**
	 * Loaded once in onCreate. pag is 1-based, and maxpag is the number of pages; both are shared
	 * by the buttons and loadList.
	 */
	private ArrayList<Card> lista; 
	private int pag = 1;
	private int maxpag = 0;
	private final int MAXOFPAGE = 50;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_listcards);
        
        
        
        // Only dismissal of the ad's screen is handled, by destroying and hiding the ad.
        final AdView adv = (AdView)findViewById(R.id.ad);
        if(adv != null){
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
					if(adv != null){
						adv.destroy();
					}
					adv.setVisibility(View.GONE);
				}
			});		        	
        }
        
        
        final LinearLayout root = (LinearLayout)this.findViewById(R.id.rootList);
        lista = DataBaseOperations.getAllCardsOfGame(this.getApplicationContext());
        
        // Ceiling division: 120 cards give 120/50 = 2, plus one for the remainder of 20, so 3
        // pages. An empty list leaves maxpag at 0.
        this.maxpag = lista.size() / MAXOFPAGE;
        if((lista.size() % MAXOFPAGE) != 0){
        	this.maxpag = this.maxpag +1;
        }
        
        loadList(root);
        ImageView btnNext = (ImageView)this.findViewById(R.id.btnNext);
        ImageView btnBack = (ImageView)this.findViewById(R.id.btnBack);
        btnNext.setOnClickListener(new View.OnClickListener() {
        	@Override
		    public void onClick(View arg0) {
        		// Moving past the last page wraps to page 1, for example from page 3 of 3.
        		ListCardsActivity.this.pag = ListCardsActivity.this.pag + 1;
        		if(ListCardsActivity.this.pag > ListCardsActivity.this.maxpag){
        			ListCardsActivity.this.pag = 1;
        		}
        		loadList(root);
		    }
        });
        
        btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View arg0) {
			    // Moving below page 1 wraps to the last page, maxpag.
			    ListCardsActivity.this.pag = ListCardsActivity.this.pag - 1;
			    if(ListCardsActivity.this.pag < 1){
        			ListCardsActivity.this.pag = ListCardsActivity.this.maxpag;
        		}
			    loadList(root);
			}
		});
    }
	
	
	private void loadList(LinearLayout root){
		// Rebuild from scratch so that views from the previous page do not remain.
		root.removeAllViews();
		LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout fila = new LinearLayout(getApplicationContext());
    	fila.setOrientation(LinearLayout.HORIZONTAL);
    	fila.setPadding(5, 5, 5, 5);
    	fila.setGravity(Gravity.BOTTOM);
    	// sum counts the cards placed on this page, starting at 1. Each even value closes a row,
    	// so rows hold two cards.
    	int sum = 1;
    	
    	for(int i = 0; i < lista.size(); i++){
    		// Only indices of the current page are drawn; for example, page 2 covers 50 to 99.
    		if(i >=  ((this.pag-1)*this.MAXOFPAGE) && i < (this.pag * this.MAXOFPAGE)){
    			Card card = lista.get(i);
		    	try{
		    		/*
		    		 * Add info
		    		 */
		            int resIdCard = this.getResources().getIdentifier(card.name, "drawable", "es.ixsator.games.onepiecetripletriad");		       
		            ImageView iv = new ImageView(getApplicationContext());
		            iv.setImageResource(resIdCard);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// The second card of a row gets a 50-pixel left margin to set it apart from
					// the first pair.
					if(sum % 2 == 0){
						params.setMargins(50, 0, 0, 0);
					}
					fila.addView(iv, params);
					
					/*
		    		 * Add animation
		    		 */
		            resIdCard = this.getResources().getIdentifier(card.name + "anim", "drawable", "es.ixsator.games.onepiecetripletriad");           
	            	final ImageView iv2 = new ImageView(getApplicationContext());
	            	iv2.setBackgroundResource(resIdCard);
	            	final AnimationDrawable animation = (AnimationDrawable) iv2.getBackground();
	            	// The start is posted to the view's queue rather than run at once, and any
	            	// failure to start is ignored.
	            	iv2.post(new Runnable() {
	            	    public void run() {
	            	    	try{
	            	    		animation.start();
	            	    	} catch (Exception e){ }
	            	    }
	            	});					
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					fila.addView(iv2, params2);

					// After a row's second card, add the full row and begin a new empty one.
					if(sum % 2 == 0){
						root.addView(fila, paramsLinear);
						 
				    	fila = new LinearLayout(getApplicationContext());
				    	fila.setOrientation(LinearLayout.HORIZONTAL);
				    	fila.setPadding(5, 5, 5, 5);
				    	fila.setGravity(Gravity.BOTTOM);
					}
					sum = sum +1;
				} catch (Exception e){
					
				}
    		}
		}
    	// The pending row is added when the total number of cards in lista is odd.
    	if(lista.size()%2 != 0){
    		root.addView(fila, paramsLinear);
    	}
	}
	
	
	/**
	 * Back without key repeat opens MainPlayerActivity and finishes this screen, then the key
	 * still goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		if (event.getRepeatCount() == 0) {
	            Intent intent = new Intent(this, MainPlayerActivity.class);
		        startActivity(intent);
		        this.finish();
	        }
    	}
    	return super.onKeyDown(keyCode, event);
    }
	
    /* Creates the menu items */
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.layout.menu, menu);
        return true;
    }

    /* Handles item selections */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the about item is handled. It opens AboutActivity and finishes this screen.
        switch (item.getItemId()) {
        case R.id.about:
        	Intent intent = new Intent(this, AboutActivity.class);
	        startActivity(intent);
	        this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
