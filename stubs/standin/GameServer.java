/*
 * Stand-in for the game's online server, which cannot be had. A plain in-memory server on the JDK's
 * own HttpServer, bound to 127.0.0.1, that answers GET /controller.do?info=<Crypto text> the way
 * the app's server/ServerConnection and RankingActivity expect: player ids, waiting and pairing,
 * turns, results, the ranking by bounty and the deadline rule (counted from the last move that changed
 * the battle). Nothing is kept after it stops.
 *
 * Start: java -cp target/classes standin.GameServer PORT [DEADLINE_MINUTES]  (default 1440)
 * The app reaches it with -Dopttriad.server=http://127.0.0.1:PORT
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import es.ixsator.encoding.Crypto;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameServer {

	private static final String SEP = "_#_";
	// Battle fields, in OPTTBattle.toString order
	private static final int ID = 0, PLAYER1 = 1, PLAYER2 = 6, TURNO = 12, ESTADO = 13, FECHA = 14;

	private final long deadlineMillis;
	private final Random random = new Random();
	private int nextPlayer = 1;
	private int nextBattle = 1;
	/** player id -> {name, avatar, bounty} */
	private final Map<Integer, String[]> players = new HashMap<Integer, String[]>();
	/** players waiting for an opponent, oldest first: id -> {name_@_bounty, avatar, cards} */
	private final Map<Integer, String[]> waiting = new LinkedHashMap<Integer, String[]>();
	/** battle id -> its 15 fields */
	private final Map<Integer, String[]> battles = new HashMap<Integer, String[]>();
	/** player id -> id of that player's latest battle */
	private final Map<Integer, Integer> current = new HashMap<Integer, Integer>();
	/** "battle:player" -> what ended the battle for that player: win, lose, drawn (reported) or told */
	private final Map<String, String> ended = new HashMap<String, String>();
	/** battle id -> the player on turn when the deadline passed (that player loses) */
	private final Map<Integer, Integer> loser = new HashMap<Integer, Integer>();

	private GameServer(long deadlineMinutes) {
		this.deadlineMillis = deadlineMinutes * 60000L;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		long deadline = args.length > 1 ? Long.parseLong(args[1]) : 1440;
		HttpServer server = start(port, deadline);
		System.out.println("Game server stand-in on http://127.0.0.1:" + server.getAddress().getPort()
				+ " (deadline " + deadline + " min.)");
	}

	/** Starts a server with empty state on 127.0.0.1 (port 0: any free port, see getAddress()). */
	public static HttpServer start(int port, long deadlineMinutes) throws IOException {
		final GameServer game = new GameServer(deadlineMinutes);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/controller.do", exchange -> game.handle(exchange));
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			String query = exchange.getRequestURI().getRawQuery();
			String info = null;
			for (String part : (query == null ? "" : query).split("&")) {
				if (part.startsWith("info=")) {
					info = part.substring(5);
				}
			}
			body = answer(Crypto.decryptInfo(info));
		} catch (Exception e) {
			status = 400;
			body = "";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Answers one decrypted request; the answer is encrypted except getRanking's. */
	synchronized String answer(String request) {
		String[] t = request.split(SEP, -1);
		if (t.length < 5 || !t[0].equals("GD") || !t[t.length - 2].equals("GD")) {
			throw new IllegalArgumentException("not a request: " + request);
		}
		String game = t[1];
		String action = t[2];
		int sender = Integer.parseInt(t[t.length - 1]);
		String word;
		if (action.equals("createRanking")) {
			int id = nextPlayer++;
			players.put(id, new String[] { t[3].split("_@_")[0], t[4], t[5] });
			word = action + SEP + id;
		} else if (action.equals("getRanking")) {
			return ranking(Integer.parseInt(t[3]), t[4]);
		} else if (action.equals("checkBattle")) {
			word = check(Integer.parseInt(t[3]));
		} else if (action.equals("newBattle")) {
			word = newBattle(Integer.parseInt(t[3]), t[4], t[5], t[6]);
		} else if (action.equals("updateBattle")) {
			word = update(fields(t), sender);
		} else if (action.equals("winBattle")) {
			word = result(fields(t), sender, "win");
		} else if (action.equals("loseBattle")) {
			word = result(fields(t), sender, "lose");
		} else if (action.equals("drawnBattle")) {
			word = result(fields(t), sender, "drawn");
		} else {
			throw new IllegalArgumentException("unknown action " + action);
		}
		return Crypto.encryptInfo("GD" + SEP + game + SEP + word + SEP + "GD");
	}

	/** Stores the bounty and lists every player, best bounty first, as plain text. */
	private String ranking(int id, String bounty) {
		if (players.containsKey(id)) {
			players.get(id)[2] = bounty;
		}
		List<String[]> list = new ArrayList<String[]>(players.values());
		list.sort((a, b) -> Long.compare(Long.parseLong(b[2]), Long.parseLong(a[2])));
		StringBuilder sb = new StringBuilder("GD");
		for (String[] p : list) {
			sb.append("#").append(p[0]).append("_@_").append(p[2]).append("@").append(p[1]).append("@").append(p[2]);
		}
		return sb.toString();
	}

	private String check(int player) {
		if (waiting.containsKey(player)) {
			return "waiting";
		}
		Integer id = current.get(player);
		if (id == null) {
			return "empty";
		}
		String[] f = battles.get(id);
		String key = id + ":" + player;
		if (ended.containsKey(key)) {
			return "finish";
		}
		if (timedOut(f)) {
			// Each player hears the outcome once, then the battle is over for that player
			ended.put(key, "told");
			return loser.get(id) == player ? "lose" : "win";
		}
		return join(f);
	}

	private String newBattle(int player, String name, String avatar, String cards) {
		for (Integer other : waiting.keySet()) {
			if (other != player) {
				String[] w = waiting.remove(other);
				String[] f = new String[] { "" + nextBattle++, "" + other, w[0], w[1], w[2], "0#0#0#0#0",
						"" + player, name, avatar, cards, "0#0#0#0#0", "0#0#0#0#0#0#0#0#0",
						"" + (random.nextBoolean() ? other : player), "PLAYING", "" + System.currentTimeMillis() };
				battles.put(Integer.parseInt(f[ID]), f);
				current.put(other, Integer.parseInt(f[ID]));
				current.put(player, Integer.parseInt(f[ID]));
				return join(f);
			}
		}
		waiting.put(player, new String[] { name, avatar, cards });
		return "waiting";
	}

	/** A move counts only from the player on turn, while the battle still runs. */
	private String update(String[] f, int sender) {
		String[] stored = battles.get(Integer.parseInt(f[ID]));
		if (stored != null && Integer.parseInt(stored[TURNO]) == sender && !timedOut(stored)
				&& !ended.containsKey(f[ID] + ":" + sender)) {
			store(stored, f);
		}
		return stored == null ? "empty" : join(stored);
	}

	/** Records the sender's own result and stores the final board. */
	private String result(String[] f, int sender, String result) {
		String[] stored = battles.get(Integer.parseInt(f[ID]));
		String key = f[ID] + ":" + sender;
		if (stored != null && (stored[PLAYER1].equals("" + sender) || stored[PLAYER2].equals("" + sender))
				&& !timedOut(stored) && !ended.containsKey(key)) {
			store(stored, f);
			ended.put(key, result);
		}
		return "finish";
	}

	/**
	 * Keeps the ids and players and takes the rest from the client. Only an update that changes the
	 * battle restarts the turn clock: a client re-sends the battle unchanged when it merely opens it.
	 */
	private void store(String[] stored, String[] f) {
		boolean changed = false;
		for (int i = 0; i < FECHA; i++) {
			if (i != ID && i != PLAYER1 && i != PLAYER2) {
				changed |= !stored[i].equals(f[i]);
				stored[i] = f[i];
			}
		}
		if (changed) {
			stored[FECHA] = "" + System.currentTimeMillis();
		}
	}

	/**
	 * A battle in which nobody has reported yet is lost by the player on turn once the deadline
	 * has passed since its last update; the outcome is then fixed.
	 */
	private boolean timedOut(String[] f) {
		int id = Integer.parseInt(f[ID]);
		if (!loser.containsKey(id) && !ended.containsKey(id + ":" + f[PLAYER1])
				&& !ended.containsKey(id + ":" + f[PLAYER2])
				&& System.currentTimeMillis() - Long.parseLong(f[FECHA]) > deadlineMillis) {
			loser.put(id, Integer.parseInt(f[TURNO]));
		}
		return loser.containsKey(id);
	}

	/** The 15 battle fields of a request: t[3] to t[17]. */
	private static String[] fields(String[] t) {
		String[] f = new String[15];
		System.arraycopy(t, 3, f, 0, 15);
		return f;
	}

	private static String join(String[] f) {
		return String.join(SEP, f);
	}
}
