package org.weldarex.univr.cmsapi;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *Cette classe permet de récupéré l'ensemble des données relative à la base.
 * Elle sert uniquement à initialiser les types de groupes de l'établissement.
 *
 */
public class Establishment {

	protected final String establishment;
	/**
	 * Static: filled from the first establishment constructed and shared by all instances,
	 * whatever their establishment. Stays null if that query fails, and the next constructor
	 * retries.
	 */
	protected static String[] typesGroup;
	
	private DataConnection dc = DataConnection.getInstance();
	
	/*==================================== Constructeur ======================================*/ 

	
	public Establishment(String establishment) {
		this.establishment = establishment;
		if (typesGroup == null) {
			typesGroup = this.getTypesGroup(this.establishment);
		}
	}
	
	/*=========================== Methodes d'Access =========================*/

	/*================= Public Getter ================================*/
	/**
	 * La méthode publique renvoi le code représentatif de l'établissement dont les données sont présente dans l'espace utilisateurs voulu et connu d'UrsConn
	 * @return d'établissement demandé
	 */
	public String getEstablishment() {return establishment;}
	
	/**
	 * 
	 * @return Les types de groupe d'utilisateurs défini en base pour sa catégorisation dans l'établissement demandé
	 */
	protected String[] getTypesGroup() {
		if (typesGroup == null) {
			// A list loaded here is returned but not stored.
			return this.getTypesGroup(this.establishment);
		} else {
			return typesGroup;
		}
	}
	
	/** Définie l'ensemble des types de de groupes d'utilisateurs en fonction de la base spécifiée */
	private String[] getTypesGroup(String establishment){
		String[] retour = null;
		String query = "SELECT nature.nature FROM nature ORDER BY nature.id";
		ResultSet rs;
		try {
			rs = dc.throwSelectRequest(establishment, query);
			// Needs the scrollable result set from throwSelectRequest. getRow() after last() gives
			// the row count.
			rs.last();
			// One extra slot, so index i holds the i-th nature in id order and index 0 is a blank
			// placeholder. Example: three natures give {"", n1, n2, n3}. Group indexes this array
			// with idnature.
			retour = new String[rs.getRow() + 1];
			rs.beforeFirst();
			int i = 1;
			retour[0] = "";
			while (rs.next()) {
				retour[i++] = rs.getString("nature");
			}
			dc.close(rs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return retour;
	}
	
	/*============================= Overrides ===============================*/
	/**
	 * Surcharge simple de l'opérateur égal qui ne teste que sur le référent d'établissements !
	 * @param o L'instance à comparée si établissement de même
	 * @return Deux établissements seront égaux si c'est le même.
	 */
	public boolean  equals(Object o){
		if (o instanceof Establishment){
			Establishment  e = (Establishment) o;
			// Names compare case-insensitively, matching the lower-cased lookup in DataConnection.
			if (e.establishment.equalsIgnoreCase(establishment)){
				return true;
			}
			else return false;
		}
		else return false;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
}
