/*
 * Shared string constants for the online protocol: game codes, activity names that go in the third
 * field of a request, a framing marker, and status words that server replies are matched against.
 */
package es.ixsator.games.onepiecetripletriad.server;

public class Constants {

	public static final String GAME_OP = "OP";
	public static final String GAME_NARUTO = "NS";

	public static final String ACTIVITY_CREATERANKING = "createRanking";
	public static final String ACTIVITY_GETRANKING = "getRanking";
	
	public static final String ACTIVITY_CHECKBATLLE = "checkBattle";
	public static final String ACTIVITY_NEWBATLLE = "newBattle";
	public static final String ACTIVITY_UPDATEBATLLE = "updateBattle";
	public static final String ACTIVITY_WINBATLLE = "winBattle";
	public static final String ACTIVITY_LOSEBATLLE = "loseBattle";
	public static final String ACTIVITY_DRAWNBATLLE = "drawnBattle";
	
	/**
	 * Marks the first field of each request and reply; a reply is accepted only if its last field
	 * is this marker too.
	 */
	public static final String INIT = "GD";

	public static final String BATTLE = "battle";

	public static final String EMPTY = "empty";
	public static final String FINISH = "finish";
	public static final String WAITING = "waiting";
	public static final String WAITINGENEMY = "waitingEnemy";
	public static final String WIN = "win";
	public static final String DRAWN = "drawn";
	public static final String LOSE = "lose";
}
