package org.weldarex.univr.cmsapi;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Utilisateur d'un établissement, identifié par son login : ses informations et ses groupes.
 */
public class User extends Establishment {

	/** Identifiant de l'utilisateur au sein de l'établissement où il réside. */
	private final int univRId;

	private DataConnection dc = DataConnection.getInstance();

	/**
	 * Charge l'utilisateur depuis la base de l'établissement.
	 * @param login Le login de l'utilisateur
	 * @param establishment L'établissement de l'utilisateur
	 * @throws SQLException Si le login est inconnu ou si la base ne répond pas
	 */
	public User(String login, String establishment) throws SQLException {
		super(establishment);
		// Doubles each single quote so a login such as one containing an apostrophe stays inside
		// the SQL string literal.
		String query = "SELECT utilisateur.id FROM utilisateur WHERE login = '" + login.replace("'", "''") + "'";
		ResultSet rs = dc.throwSelectRequest(this.establishment, query);
		boolean trouve = rs.next();
		// The -1 never reaches univRId: an unknown login throws below, before the field is set.
		int id = trouve ? rs.getInt("id") : -1;
		// Closed before the throw, so the result set is released even when the login is unknown.
		dc.close(rs);
		if (!trouve) {
			throw new SQLException("Utilisateur inconnu : " + login);
		}
		this.univRId = id;
	}

	/**
	 * Fourni l'ID Univ-R de l'utilisateur.
	 * @return L'ID recherché.
	 */
	public int getUnivRId() {
		return this.univRId;
	}

	/**
	 * Les informations de l'utilisateur en base.
	 * @return Le nom de chaque colonne de l'utilisateur associé à sa valeur, ou null en cas d'erreur
	 */
	public Map<String, String> getUserInfos() {
		// LinkedHashMap keeps the table's column order. If no row has this id, the map comes back
		// empty rather than null.
		Map<String, String> retour = new LinkedHashMap<String, String>();
		String query = "SELECT * FROM utilisateur WHERE id = " + this.univRId;
		try {
			ResultSet rs = dc.throwSelectRequest(this.establishment, query);
			ResultSetMetaData meta = rs.getMetaData();
			if (rs.next()) {
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					retour.put(meta.getColumnName(i), rs.getString(i));
				}
			}
			dc.close(rs);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return retour;
	}

	/**
	 * Les groupes de l'utilisateur, triés par type puis par code.
	 * @return La liste des groupes, ou null en cas d'erreur
	 */
	public List<Group> getGroupsByUser() {
		List<Group> retour = new ArrayList<Group>();
		// Sorting by idnature, then by code, is what gives getGroupsByUserSortByType its key
		// order.
		String query = "SELECT groupe.id, groupe.groupe, groupe.description, groupe.idnature " +
				"FROM groupe, groupexutilisateur WHERE groupe.id = groupexutilisateur.idgroupe " +
				"AND groupexutilisateur.idutilisateur = " + this.univRId +
				" ORDER BY groupe.idnature, groupe.groupe";
		try {
			ResultSet rs = dc.throwSelectRequest(this.establishment, query);
			while (rs.next()) {
				retour.add(new Group(rs.getInt("id"), rs.getString("groupe"), rs.getString("description"),
						rs.getInt("idnature"), this.establishment));
			}
			dc.close(rs);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return retour;
	}

	/**
	 * Les groupes de l'utilisateur regroupés par type, dans l'ordre des types.
	 * @return Les listes de groupes indexées par leur type, ou null en cas d'erreur
	 */
	public Map<String, List<Group>> getGroupsByUserSortByType() {
		List<Group> groupes = this.getGroupsByUser();
		if (groupes == null) {
			return null;
		}
		// Keys keep their first-insertion order. Because the groups arrive sorted by idnature, the
		// types come out in that order, e.g. N1, N2, Ecole Doctorale, libre.
		Map<String, List<Group>> retour = new LinkedHashMap<String, List<Group>>();
		for (Group groupe : groupes) {
			retour.computeIfAbsent(groupe.getNature(), nature -> new ArrayList<Group>()).add(groupe);
		}
		return retour;
	}
}
