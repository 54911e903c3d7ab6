/*
 * Shows the online ranking next to the player's own band icon, name, experience and position. On
 * create it loads the stored player and makes sure an online record exists, creating one through
 * the server and saving it locally the first time. It then fetches the ranking over HTTP with an
 * encrypted query and parses the '#'-separated reply into Ranking rows for the list adapter. When
 * no usable reply arrives, the root background switches to the server-off image and the rest of
 * the setup is skipped.
 */
package es.ixsator.games.onepiecetripletriad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.ixsator.encoding.Crypto;
import es.ixsator.games.onepiecetripletriad.beans.InfoOnline;
import es.ixsator.games.onepiecetripletriad.beans.PlayerBean;
import es.ixsator.games.onepiecetripletriad.beans.Ranking;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;
import es.ixsator.games.onepiecetripletriad.server.ServerConnection;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Activity que se encarga de mostrar las puntuaciones del servidor vs las
 * del jugador en el modo online.
 */
public class RankingActivity extends Activity {


    /**
     * The server reply is kept in this field. It is null on a new instance, so the request runs,
     * and it is set back to null after any failure.
     */
    private String response;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_ranking);
		
		ImageView icon = (ImageView)findViewById(R.id.myband);
		TextView lblName = (TextView)findViewById(R.id.myname);
		TextView lblOrden = (TextView)findViewById(R.id.mypos);
		TextView lblExp = (TextView)findViewById(R.id.myexp);
		ListView list = (ListView)findViewById(R.id.ranking);
		final PlayerBean player = DataBaseOperations.getPlayer(getApplicationContext());		
		
		DataBaseOperations.getRanking(getApplicationContext());
		
		ArrayList<Ranking> rankings = new ArrayList<Ranking>();
		
		InfoOnline info = DataBaseOperations.getInfoOnline(this.getApplicationContext());
		
		//CREAR INFO ONLINE
		if( info == null ) {
			// The first visit gets an id from the server and starts with zero wins, losses and
			// draws. This record is stored so that later visits reuse it.
			String idInfo = ServerConnection.createPlayerOnline(player);
			info = new InfoOnline();
			info.id = idInfo;
			info.win = 0;
			info.lose = 0;
			info.drawn = 0;
			
			
			DataBaseOperations.insertOnlineResume(getApplicationContext(), info);
		}
		
		
		if( response == null ) {
			try {
				// The request text joins fixed markers, the online id and the player's experience
				// with "_#_" separators. Crypto.encryptInfo then transforms it before it is placed
				// in the query.
				String infoSend =  "GD_#_OP_#_getRanking_#_"+info.id+"_#_"+player.recompensa+"_#_GD_#_-1";
				
				infoSend = Crypto.encryptInfo(infoSend);
				
	        	// The server base address can be overridden with the system property
	        	// opttriad.server.
	        	URL url = new URL(System.getProperty("opttriad.server", "http://www.game-server.example")+"/controller.do?info="+infoSend);
	        	URLConnection con = url.openConnection();
				InputStream in = new BufferedInputStream(con.getInputStream());
				// The bytes are joined before decoding, so a character or a space at a 1024-byte
				// border stays whole.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try {
					byte[] buffer = new byte[1024];
					int result;
					while( (result = in.read(buffer)) != -1 ) {
						bytes.write(buffer, 0, result);
					}
				} finally {
					in.close();
				}
				// toString decodes with the platform default charset, and trim strips surrounding
				// whitespace before parsing.
				response = bytes.toString().trim();
			}catch(Exception e ) {
				response = null;
			}
		}
		
		
		// A reply of 0 or 1 characters is treated like a failed request.
		if( response != null && response.length() > 1 ) {
			// Element 0 of the split is skipped, and each later element is expected to be
			// name@band@exp. "_@_" is turned into '#' first so it cannot add a field, and the name
			// is cut at the first '#'. For example, "Zoro_@_x@1@90" becomes "Zoro#x@1@90" and
			// gives the name "Zoro", band 1 and exp 90. Entries without three fields are skipped,
			// but they still use up a position number.
			String split[] = response.split("#");
	
			for( int i = 1; i < split.length; i++ ) {
				String temp[] = split[i].replaceAll("_@_", "#").split("@");
				if( temp.length==3 ) {
					Ranking ranking = new Ranking();
					ranking.name = temp[0].split("#")[0];
					ranking.band = Integer.parseInt(temp[1]);
					ranking.exp = Integer.parseInt(temp[2]);
					ranking.pos = i;
					
					rankings.add(ranking);
					
					// The player's own row is matched on name, avatar and experience. If several
					// rows match, the last one sets the label, and if none match, the label is
					// left unchanged.
					if( ranking.name.equals(player.nombre) && ranking.band == player.avatar && ranking.exp == player.recompensa ) {
						lblOrden.setText(i+"");
					}
				}
			}
		}
		else {
			RelativeLayout root = (RelativeLayout)this.findViewById(R.id.root);
			root.setBackgroundResource(R.drawable.serveroff);
			return;
		}
		
		
		// The band icon is the drawable named "band" followed by the avatar number.
		int resId =
				getResources().getIdentifier("band"+player.avatar, "drawable", "es.ixsator.games.onepiecetripletriad");
		icon.setImageResource(resId);
		lblName.setText(player.nombre);
		lblExp.setText(""+player.recompensa);
		
		
		ElementRankingArrayAdapter adapter = new ElementRankingArrayAdapter(getApplicationContext(), R.layout.elementranking, rankings);
		list.setAdapter(adapter);

	}
	
	/**
	 * Al pulsar el boton atras vuelve a la pantalla principal del jugador.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
			// The back key returns to the main player screen on the first press only.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	    {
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
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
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
