package es.ixsator.games.onepiecetripletriad;

import es.ixsator.games.onepiecetripletriad.beans.Card;

public class Constants {
	// Necesitamos unas constantes globales para no marearnos con la aplicacion
	public final static int MAXCARDENEMY=244;
	/**
	 * Highest card id the coliseo enemy draw may use; the draw itself spans 100 to 289.
	 */
	public final static int MAXCARDENEMYCOLISEO=289;
	public final static int MAXHISTORY=57;
	public final static int MAXCREW1=6;
	public final static int MAXCREW2=8;
	public final static int MAXCREW3=10;
	public final static int MAXCREW4=12;
	public final static int MAXCREW5=15;
	public final static int MAXORO1=2500;
	public final static int MAXORO2=5000;
	public final static int MAXORO3=7500;
	public final static int MAXORO4=10000;
	public final static int MAXORO5=12500;
	public final static int COSTEOPENSHIP=20;
	// Necesitamos las cartas del player para la batalla
	public static Card[] playerCards=new Card[5];
	// Necesitamos las cartas del player para la batalla con backup
	public static Card[] playerCardsColiseo=new Card[5];
	// Necesitamos las cartas del enemigo para la batalla
	public static Card[] enemyCards=new Card[5];
	// Variables para los barcos
	public static int[] stepsGalley={4,24,33,40};
	public static int[] NEEDSHIPTABLA={10,8,6,4};
	public static int[] NEEDSHIPHIERRO={8,7,6,4};
	public static int[] NEEDSHIPCARBON={5,3,2,1};
	public static int[] NEEDSHIPMARTILLO={3,2,2,2};
	// Variables para las recompensas
	public final static int BASICORO=10;
	public final static int BASICRECOMPENSA=5;
	// Variables para el coliseo
	public static int ColiseoMaxBattles=0;
	public static int ColiseoActualBattle=0;
	public static int ColiseoExtra=0;
	public static int ColiseoRecompensa=0;
	public static int ColiseoOro=0;
}
