/*
 * Talks to the game server over HTTP for online play. Each public method joins fields with "_#_",
 * starting with INIT and the OP game code and naming an activity, then encrypts the string with
 * Crypto and hands it to sendToServer. createPlayerOnline reads one field out of the decrypted
 * reply, while the battle methods pass the raw reply to processResponse, which maps known status
 * words to Constants values. A reply that fails the frame check, or throws while being decrypted
 * or split, yields null.
 */
package es.ixsator.games.onepiecetripletriad.server;

import es.ixsator.encoding.Crypto;
import es.ixsator.games.onepiecetripletriad.beans.InfoOnline;
import es.ixsator.games.onepiecetripletriad.beans.OPTTBattle;
import es.ixsator.games.onepiecetripletriad.beans.PlayerBean;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ServerConnection {
	
	public static String createPlayerOnline(PlayerBean playerBean){
		String result = null;
		try{
			// The name field carries the shortened name and recompensa joined by "_@_". recompensa
			// is sent again after avatar, and the message ends with INIT and -1 where battle
			// requests put the player id.
			String info = Constants.INIT +
				"_#_" + Constants.GAME_OP +
				"_#_" + Constants.ACTIVITY_CREATERANKING + 
				"_#_" + getName(playerBean.nombre) + "_@_" + playerBean.recompensa +  
				"_#_" + playerBean.avatar +
				"_#_" + playerBean.recompensa + "_#_" + Constants.INIT +
				"_#_" + "-1";
			String resp = sendToServer(Crypto.encryptInfo(info));
			resp = Crypto.decryptInfo( resp );
			String[] temp = resp.split("_#_");
			// Only a reply framed by INIT at both ends, tagged OP and with a non-empty fourth
			// field is accepted. A reply with fewer than four fields throws inside the try, so
			// null is returned.
			if( temp[0].equals(Constants.INIT) && temp[temp.length - 1].equals(Constants.INIT) &&
					temp[1].equals(Constants.GAME_OP) &&
						!temp[3].equals("")){
				result = temp[3];
			}
		}catch (Exception e) {}
		return result;
	}

	public static String checkBattle(InfoOnline infoOnline){
		// The id is parsed outside any try, so a non-numeric id throws NumberFormatException to
		// the caller. The parsed number is sent both in the body and after the closing INIT.
		int player = Integer.parseInt( infoOnline.id );
		String info = Constants.INIT +
				"_#_" + Constants.GAME_OP +
				"_#_" + Constants.ACTIVITY_CHECKBATLLE + 
				"_#_" + player +  
				"_#_" + Constants.INIT +
				"_#_" + player;
		String resp = sendToServer(Crypto.encryptInfo(info));
		return processResponse(resp, player);
	}

	public static String newBattle(InfoOnline infoOnline, PlayerBean playerBean, String cardsIds){
		int player = Integer.parseInt( infoOnline.id );
		String info = Constants.INIT +
				"_#_" + Constants.GAME_OP +
				"_#_" + Constants.ACTIVITY_NEWBATLLE + 
				"_#_" + player +
				"_#_" + getName(playerBean.nombre) + "_@_" + playerBean.recompensa +
				"_#_" + playerBean.avatar +
				"_#_" + cardsIds +  
				"_#_" + Constants.INIT +
				"_#_" + player;
		String resp = sendToServer(Crypto.encryptInfo(info));
		return processResponse(resp, player);
	}

	public static String updateBattle(InfoOnline infoOnline, OPTTBattle oPTTBattle){
		int player = Integer.parseInt( infoOnline.id );
		// The whole battle state goes as one field through OPTTBattle.toString(). The win, lose
		// and drawn requests use this same layout with a different activity.
		String info = Constants.INIT +
				"_#_" + Constants.GAME_OP +
				"_#_" + Constants.ACTIVITY_UPDATEBATLLE + 
				"_#_" + oPTTBattle.toString() +
				"_#_" + Constants.INIT +
				"_#_" + player;
		String resp = sendToServer(Crypto.encryptInfo(info));
		return processResponse(resp, player);
	}

	public static String winBattle(InfoOnline infoOnline, OPTTBattle oPTTBattle){
		int player = Integer.parseInt( infoOnline.id );
		String info = Constants.INIT +
				"_#_" + Constants.GAME_OP +
				"_#_" + Constants.ACTIVITY_WINBATLLE +  
				"_#_" + oPTTBattle.toString() +
				"_#_" + Constants.INIT +
				"_#_" + player;
		
		String resp = sendToServer(Crypto.encryptInfo(info));
		return processResponse(resp, player);
	}

	public static String loseBattle(InfoOnline infoOnline, OPTTBattle oPTTBattle){
		int player = Integer.parseInt( infoOnline.id );
		String info = Constants.INIT +
				"_#_" + Constants.GAME_OP +
				"_#_" + Constants.ACTIVITY_LOSEBATLLE + 
				"_#_" + oPTTBattle.toString() +
				"_#_" + Constants.INIT +
				"_#_" + player;
		String resp = sendToServer(Crypto.encryptInfo(info));
		return processResponse(resp, player);
	}

	public static String drawnBattle(InfoOnline infoOnline, OPTTBattle oPTTBattle){
		int player = Integer.parseInt( infoOnline.id );
		String info = Constants.INIT +
				"_#_" + Constants.GAME_OP +
				"_#_" + Constants.ACTIVITY_DRAWNBATLLE + 
				"_#_" + oPTTBattle.toString() +
				"_#_" + Constants.INIT +
				"_#_" + player;
		String resp = sendToServer(Crypto.encryptInfo(info));
		return processResponse(resp, player);
	}

	private static String processResponse( String response, int player){
		String result = null;
		try{
			String resp = Crypto.decryptInfo( response );
			String[] temp = resp.split("_#_");
			// Requiring more than three fields guarantees temp[2] exists. For example, the reply
			// GD_#_OP_#_waiting_#_GD splits into four fields and yields WAITING. Any other third
			// field makes the whole decrypted reply the result.
			if(temp.length > 3 && temp[0].equals(Constants.INIT) && temp[temp.length - 1].equals(Constants.INIT) &&
					temp[1].equals(Constants.GAME_OP) ){
				if( temp[2].equals(Constants.EMPTY) ){
					result = Constants.EMPTY;
				}else if( temp[2].equals(Constants.WAITING) ){
					result = Constants.WAITING;
				}else if( temp[2].equals(Constants.FINISH) ){
					result = Constants.FINISH;
				}else if( temp[2].equals(Constants.LOSE) ){
					result = Constants.LOSE;
				}else if( temp[2].equals(Constants.WIN) ){
					result = Constants.WIN;
				}else{
					result = resp;
				}
			}
		}catch (Exception e) {}
		return result;
	}

	// Sends the encrypted info to the server and returns the raw response, or "" on failure
	private static String sendToServer(String info){
		String response = "";
		try{
			// The base address comes from the opttriad.server system property, falling back to a
			// default, and the encrypted text is appended unchanged as the info query parameter.
			URL url = new URL(System.getProperty("opttriad.server", "http://www.tripletriad-server.example") + "/controller.do?info=" + info);
			URLConnection con = url.openConnection();
			con.setConnectTimeout(60000);
			con.setReadTimeout(60000);
			InputStream in = new BufferedInputStream(con.getInputStream());
			String resp;
			try{
				byte[] buffer = new byte[1024];
				// The body is read in 1024-byte chunks, and each chunk is trimmed separately
				// before being appended, so whitespace at chunk boundaries is dropped as well.
				int result = in.read(buffer);
				resp = (result > 0 ? new String(buffer, 0, result) : "").trim();
				while( result != -1 ){
					result = in.read(buffer);
					if( result != -1 ){
						resp = resp + new String(buffer, 0, result).trim();
					}
				}
			}finally{
				in.close();
			}
			response = resp;
		}catch (Exception e) {}
		return response;
	}

	// Shortens names longer than 10 characters
	private static String getName(String name){
		int max = 10;
		String result = name;
		// For example, abcdefghijkl (12 characters) becomes abcdefghij... A null name throws
		// NullPointerException, which newBattle passes on to its caller.
		if( name.length() > max ){
			result = name.substring(0, max) + "...";
		}
		return result;
	}
}
