package org.weldarex.univr.cmsapi;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Création d'une classe pour gérer les cours qui publie une des rubrique du cours au groupe passée en paramètre.
 *
 */
public class Cours extends Establishment{
	
	private int coursId;
	
	/**
	 * Shared singleton: every Cours, Group and Establishment goes through the same connection and
	 * the same resource type.
	 */
	private DataConnection dc = DataConnection.getInstance();
	
	// indique que tout le cours est publié sur le groupe demandé
	private final int ALL_PUBLISHED = -1;

	/**
	 * Constructeur du cours, ces info sont nécessaire pour connecter l'api à useturs
	 * @param coursId Son id unique au sein de l'espace utilisateur
	 * @param establishment L'établissement pour lequel le couse est requis
	 */
	public Cours(int coursId, String establishment) {
		// The parent constructor loads the group natures from the base when none have been loaded
		// yet.
		super(establishment);
		this.coursId = coursId;
	}

	/**
	 * Publie tout le cours sur un groupe choisi
	 * @param idGroupe L'id univR du groupe
	 * @return Le nombre d'entrée dans la table de jointure table coursxgroupe
	 */
	public int publishAll(int idGroupe) {
		// Replaces everything this group had for the course, for the current type, with a single
		// row whose idrubrique is -1, the whole-course marker.
		int[] rubriques = {ALL_PUBLISHED};
		unPublishAll(idGroupe);			
		return privatePublish(idGroupe, rubriques);
	}
	
	/**
	 * Publie une rubrique (ou plusieurs) dudit cours sur groupe comptant dans l'établissement courant
	 * @param groupId id du groupe sur lequel publié
	 * @param idRubriques les id de rubriques à publier (un ou plusieurs) 
	 * @return le nombre d'entrées ajouté à la table coursxgroupe de la base utilisateur
	 */
	public int publish(int groupId, int[] idRubriques) {
		// Sections already published for the group are left in place. Whether inserting one again
		// fails depends on the table's constraints, and a failed insert is only logged.
		int[] rubriques = {ALL_PUBLISHED};
		// On retire d'abord la publication intégrale du cours sur le groupe
		privateUnPublish(groupId, rubriques);	
		return privatePublish(groupId, idRubriques);
	}
	
	
	
	
	/**
	 * Dépublie (retire l'accés) rubriques du cours publiées sur le groupe passé en paramètre
	 * @param idGroupe id du groupe où se fait la dépublication
	 * @return le nombre de lignes affectées
	 */
	public int unPublishAll(int idGroupe) {
		// throwOtherRequest appends the type clause, so only rows of the current resource type are
		// deleted, both sections and marker.
		String query = "DELETE FROM coursxgroupe WHERE idcours = " + coursId +
				" AND idgroupe = " + idGroupe;
		// Stays -1 when the connection cannot be obtained. A failed DELETE also gives -1 from
		// throwOtherRequest.
		int retour = -1;
		try {
			retour = dc.throwOtherRequest(this.establishment, query);
			dc.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return retour;
	}


	/** Dépublie une ou plusieurs rubrique du cours pour le groupe passé en paramètre
	 * @param idGroupe Identifiant du groupe dans l'union des rubriques
	 * @param idRubriques Identifiant da chaque rubriques dont on veut ôter l'accés (la dépublication)
	 * @return le nombre de lignes affectées
	 * @throws IllegalStateException Si l'on veut dépublier une ou plusieurs rubrique et que le cours est intégralement publié.
	 */
	public int unPublish(int idGroupe, int[] idRubriques) throws IllegalStateException {
		// Refused while the -1 marker row exists for this group and type.
		if (isAllPublished(idGroupe)) {
			throw new IllegalStateException();
		} else {
			int[] rubriques = {ALL_PUBLISHED};
		privateUnPublish(idGroupe, rubriques);
			return privateUnPublish(idGroupe, idRubriques);
		}		
	}

	
	/**
	 * Nombre de rubriques du cours publiées sur le groupe passé en paramètre
	 * @param idGroupe L'id du groupe concerné
	 * @return le nombre de rubriques ou -1 en cas d'erreur
	 */
	public int getNbRubriques(int idGroupe) {
		int retour = -1 ;

		// The marker row is left out of the count. throwSelectRessource adds the type filter.
		String query = "SELECT COUNT(*) FROM coursxgroupe WHERE idcours = "  + coursId +
				" AND idgroupe = " + idGroupe +
				" AND idrubrique != " + ALL_PUBLISHED;
		try {
			ResultSet rs = dc.throwSelectRessource(this.establishment, query);
			if (rs.next()) {
				retour = rs.getInt(1);
			}
			dc.close(rs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return retour;
	}

	/**
	 *  Liste les rubriques du cours publiées au groupe concerné
	 * @param idGroupe L'id du groupe concerné
	 * @return La liste des id des rubriques publiées, ou null en cas d'erreur
	 */
	public int[] getRubriques(int idGroupe) {
		int[] retourInit = new int[0];

		// The array length comes from this count, taken with the same filters in a separate query.
		int nbRubriques = this.getNbRubriques(idGroupe);

		String query = "SELECT idrubrique FROM coursxgroupe WHERE idcours = "  + coursId +
				" AND idgroupe = " + idGroupe +
				" AND idrubrique != " + ALL_PUBLISHED;
		try {
			ResultSet rs = dc.throwSelectRessource(this.establishment, query);
			int[] retour = new int[nbRubriques];
			int compteur = 0;
			while (rs.next()) {
				retour[compteur] = rs.getInt(1);
				compteur++;
			}
			retourInit = retour;
			//Fermer le Statement et la Connection
			dc.close(rs);
		} catch (SQLException e) {
			e.printStackTrace();
			// null on SQL error, as opposed to an empty array when nothing is published.
			return null;
		}
		return retourInit;
	}

	/**
	 * Indique si le cours est totalement publié sur le groupe ou pas
	 * @param idGroupe L'id du groupe concerné
	 * @return true si tout est publié sinon faux
	 **/
	public boolean isAllPublished(int idGroupe) {
		// True only if the -1 marker row exists. Published sections alone do not count.
		return this.privateIsPublished(idGroupe, ALL_PUBLISHED);
	}

	/**
	 * Indique si une rubrique du cours est publiée sur le groupe ou pas
	 * @param idGroupe L'id du groupe concerné
	 * @param idRubrique L'id de la rubrique concernée
	 * @return true si la publication est active sinon faux
	 */
	public boolean isPublished(int idGroupe, int idRubrique) {
		return this.privateIsPublished(idGroupe, idRubrique);
	}

	
	/**
	 * Nombre de groupes pour laquelle le cours est publié
	 * @return le nombre de groupes ou -1 en cas d'erreur
	 */
	public int getNbGroupes() {
		int retour = -1 ;
		
		// Counts groups whether they hold the marker or single sections.
		String query = "SELECT COUNT(DISTINCT idgroupe) FROM coursxgroupe WHERE idcours = " + coursId;
		
		ResultSet rs;
		try {
			rs = dc.throwSelectRessource(this.establishment, query);
			if (rs.next()) {
				retour = rs.getInt(1);
			}
			dc.close(rs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return retour;
	}
	
	/**
	 * Les groupes pour lesquels un cours est publié
	 * @return La liste des ids des groupes concernés, ou null en cas d'erreur
	 */
	public int[] getGroupes() {
		int[] retourInit = new int[0];
		int nbGroupes = this.getNbGroupes();
		
		String query = "SELECT DISTINCT idgroupe FROM coursxgroupe WHERE idcours = "  + coursId;
		
		ResultSet rs;
		try {
			rs = dc.throwSelectRessource(this.establishment, query);
			int[] retour = new int[nbGroupes];
			int compteur = 0;
			while (rs.next()) {
				retour[compteur] = rs.getInt(1);
				compteur++;
			}
			retourInit = retour;
			dc.close(rs);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		
		return retourInit;
	}
	
	
	/**
	 * Nombre de groupes de l'utilisateur sur lesquels le cours n'est pas publié
	 * @param userId L'id de l'utilisateur
	 * @return le nombre de groupes ou -1 en cas d'erreur
	 */
	public int getNbUnPublishedGroupes(int userId) {
		int retour = -1 ;

		// The type placeholder sits inside the subquery. So this goes through throwSelectRequest,
		// which binds it without appending a clause after the closing parenthesis.
		String query = "SELECT COUNT(groupe.id) FROM groupe, groupexutilisateur " +
				"WHERE groupe.id = groupexutilisateur.idgroupe " +
				"AND groupexutilisateur.idutilisateur = " + userId +
				" AND groupe.id NOT IN (" +
				"SELECT DISTINCT idgroupe FROM coursxgroupe WHERE idcours = " + coursId +
				" AND coursxgroupe.idtype = ?)";
		
		ResultSet rs;
		try {
			rs = dc.throwSelectRequest(this.establishment, query);
			if (rs.next()) {
				retour = rs.getInt(1);
			}
			dc.close(rs);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return retour;
	}

	/**
	 * Groupes de l'utilisateur sur lesquels le cours n'est pas publié
	 * @param userId L'id de l'utilisateur
	 * @return La liste des ids des groupes concernés, ou null en cas d'erreur
	 */
	public int[] getUnPublishedGroupes(int userId) {
		int[] retourInit = new int[0];
		int nbGroupes = this.getNbUnPublishedGroupes(userId);

		String query = "SELECT DISTINCT groupe.id FROM groupe, groupexutilisateur " +
				"WHERE groupe.id = groupexutilisateur.idgroupe " +
				"AND groupexutilisateur.idutilisateur = " + userId +
				" AND groupe.id NOT IN (" +
				"SELECT DISTINCT idgroupe FROM coursxgroupe WHERE idcours = " + coursId +
				" AND coursxgroupe.idtype = ?)";

		ResultSet rs;
		try {
			rs = dc.throwSelectRequest(this.establishment, query);
			// Sized by getNbUnPublishedGroupes, which runs the same query as a count.
			int[] retour = new int[nbGroupes];
			int compteur = 0;
			while (rs.next()) {
				// Each id is also printed to standard output.
				System.out.println(rs.getInt(1));
				retour[compteur] = rs.getInt(1);
				compteur++;
			}
			retourInit = retour;
			dc.close(rs);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}

		return retourInit;
	}



	/** Définition privé de la dépublication. 
	 * @param idGroupe Identifiant du groupe dans l'union des rubriques
	 * @param idRubriques Identifiant da chaque rubriques dont on veut ôter l'accés (la dépublication)
	 * @return le nombre de lignes affectées
	 */
	private int privateUnPublish(int idGroupe, int[] idRubriques) {
		// Les conditions sont groupées pour que le filtre de type ajouté ensuite s'applique à toutes
		String query = "DELETE FROM coursxgroupe WHERE (";
		
		// With idRubriques {3, 5}, once throwOtherRequest appends the type, the statement is
		// DELETE FROM coursxgroupe WHERE ((idcours = c AND idgroupe = g AND idrubrique = 3) OR
		// (idcours = c AND idgroupe = g AND idrubrique = 5) ) AND coursxgroupe.idtype = ?
		int taille =  idRubriques.length;
		for(int i = 0; i < taille; i++) {
			query += "(idcours = " + coursId +
					" AND idgroupe = " + idGroupe +
					" AND idrubrique = " + idRubriques[i] + ") ";
			
			// ajout du OR partout sauf pour la dernière rubrique
			if (i < taille - 1) {
				query += "OR ";
			}
		}
		query += ")";
		int retour = -1;
		try {
			retour = dc.throwOtherRequest(this.establishment, query);
			dc.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return retour;
	}

	/**
	 * Définition privée de la publication 
	 * @param idGroupe Identifiant du (ou des) groupes concernés
	 * @param idRubriques Identifiant de chaque rubrique à publier
	 * @return le nombre de lignes affectées
	 */
	private int privatePublish(int idGroupe, int[] idRubriques) {
		// One INSERT per section, each committed separately, so earlier rows stay when a later one
		// fails.
		int taille = idRubriques.length;
		int retour = 0;
		String baseQuery = "INSERT INTO coursxgroupe(idcours, idgroupe, idrubrique, idtype) VALUES ";
		
		for(int i = 0; i < taille; i++) {
			String query = baseQuery;
			// The ? is idtype, bound to the current type. INSERT statements get no filter
			// appended.
			query += "(" + coursId + "," + idGroupe + "," + idRubriques[i] + ", ?)";
			try {
				int unRetour = dc.throwOtherRequest(this.establishment, query);
				// A failed statement returns -1 and is not added to the total.
				if (unRetour > 0) {
					retour += unRetour;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The shared connection stays open across the inserts and is closed once here.
		dc.close();
		return retour;
	}
	
	/**
	 * Définition privé permettant de détecter si une rubrique (ou tout un cours) est déjà publié
	 * @param idGroupe
	 * @param idRubrique id de la rubrique ou -1 si Cours
	 * @return Vrai si c'est déjà publié sinon faux
	 */
	private boolean privateIsPublished(int idGroupe, int idRubrique) {
		boolean retour = false;
		
		// idRubrique -1 asks about the whole-course marker. throwSelectRessource adds the type
		// filter.
		String query = "SELECT COUNT(*) FROM coursxgroupe WHERE idcours = "  + coursId + 
				" AND idgroupe = " + idGroupe + " AND idrubrique = " + idRubrique;
		try {
			ResultSet rs = dc.throwSelectRessource(this.establishment, query);
			if (rs.next()) {
				retour = rs.getInt(1) > 0 ;
			}
			dc.close(rs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return retour;
	}

	/**
	 * Fixe le type de la ressource (priorité au fichier de configuration). Doit correspondre à un type du champ "nature" de la table "ressource" !
	 * @throws IllegalStateException Si le type de la ressource ci-est déjà récupéré dans un fichier de configuration.
	 * @param type Le type à programmer.
	 */
	public void setType(String type) throws IllegalStateException  {
		// The type is static in DataConnection, so this changes it for every object in the
		// process.
		dc.setType(type);
	}
	
	
	
	public int getCoursId() {
		return this.coursId;
	}
	
	public void setCoursId(int coursId) {
		this.coursId = coursId;
	}
}
