package es.ixsator.games.onepiecetripletriad.beans;

import java.util.Date;

/**
 * One online battle as the server sends it. toString joins the 15 fields with "_#_" in the same
 * order createObject reads them back.
 */
public class OPTTBattle {
	private int id;
	private int player1;
	private String name1;
	private int band1;
	private String cards1;
	private String sels1;
	private int player2;
	private String name2;
	private int band2;
	private String cards2;
	private String sels2;
	private String positions;
	private int turno;
	private String estado;
	private Date fechaUpdate;

	/**
	 * Reads the fields from a server answer split on "_#_". t[0] and t[1] are "GD" and the game,
	 * so the battle starts at t[2].
	 */
	public void createObject(String[] t){
		id = Integer.parseInt(t[2]);
		player1 = Integer.parseInt(t[3]);
		name1 = t[4];
		band1 = Integer.parseInt(t[5]);
		cards1 = t[6];
		sels1 = t[7];
		player2 = Integer.parseInt(t[8]);
		name2 = t[9];
		band2 = Integer.parseInt(t[10]);
		cards2 = t[11];
		sels2 = t[12];
		positions = t[13];
		turno = Integer.parseInt(t[14]);
		estado = t[15];
		// fechaUpdate viaja en milisegundos
		fechaUpdate = new Date(Long.parseLong(t[16]));
	}

	@Override
	public String toString(){
		return id + "_#_" + player1 + "_#_" + name1 + "_#_" + band1 + "_#_" + cards1 + "_#_" + sels1 +
				"_#_" + player2 + "_#_" + name2 + "_#_" + band2 + "_#_" + cards2 + "_#_" + sels2 +
				"_#_" + positions + "_#_" + turno + "_#_" + estado + "_#_" + fechaUpdate.getTime();
	}

	public int getPlayer1() {
		return player1;
	}

	public String getName1() {
		return name1;
	}

	public int getBand1() {
		return band1;
	}

	public String getCards1() {
		return cards1;
	}

	public String getSels1() {
		return sels1;
	}

	public void setSels1(String sels1) {
		this.sels1 = sels1;
	}

	public int getPlayer2() {
		return player2;
	}

	public String getName2() {
		return name2;
	}

	public int getBand2() {
		return band2;
	}

	public String getCards2() {
		return cards2;
	}

	public String getSels2() {
		return sels2;
	}

	public void setSels2(String sels2) {
		this.sels2 = sels2;
	}

	public String getPositions() {
		return positions;
	}

	public void setPositions(String positions) {
		this.positions = positions;
	}

	public int getTurno() {
		return turno;
	}

	public void setTurno(int turno) {
		this.turno = turno;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public Date getFechaUpdate() {
		return fechaUpdate;
	}
}
