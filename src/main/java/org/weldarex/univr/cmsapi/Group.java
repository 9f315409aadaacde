package org.weldarex.univr.cmsapi;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.weldarex.univr.cmsapi.exception.GroupNotFoundException;

/**
 * Classe pour la gestion de l'ensemble d'objets de la base de données. <br>
 * <B> C'est à cette objet que l'on délèguera les cours à publier et à dépublier </B>
 */
public class Group extends Establishment{

	/** Identifiant du groupe au sein de l'etablissement où il réside. */
	private int univRId;
	/** Description du groupe. Elle peut être nulle. */
	private String groupName;
	/** Code du groupe. */
	private String groupCode;
	/** Correspond au type du groupe (N1, N2, Ecole Doctoral, Chercheur etc... ). */
	private String nature;

	private DataConnection dc = DataConnection.getInstance();


	/**
	 * Constructeur principal permettant de hydrater cette classe.
	 * @param univRId L'id du groupe au sein de l'union des universités.
	 * @param establishment L'établissement pour lequel on veut identifier ledit groupe.
	 * @throws GroupNotFoundException Si le groupe n'est répertorié pour cette universitée.
	 */
	public Group(int univRId, String establishment) throws GroupNotFoundException {
		// Loads code, name and nature at once. A missing row and an SQL error both end in
		// GroupNotFoundException.
		super(establishment);
		this.univRId = univRId;
		boolean init = this.privateInitProps();
		if (!init) {
			throw new GroupNotFoundException(this.univRId); 
		}
	}

	/**
	 * Constructeur utilisé par la classe d'un group à partir de l'utilisateur en cours.
	 * @param univRId L'id du groupe au sein de l'union des universités 
	 * @param groupCode Le code du groupe forgé par son établissement (vis à vis de ce même établissement)
	 * @param groupName Le nom du groupe pouvant être nul
	 * @param groupNatureId L'id dans l'ordre des types du groupe
	 * @param establishment L'établissement pour lequel on veut identifier ledit groupe.
	 */
	protected Group(int univRId, String groupCode, String groupName, int groupNatureId, String establishment) {
		super(establishment);
		this.univRId = univRId;
		this.groupCode = groupCode;
		this.groupName = groupName;
		// groupNatureId indexes the shared nature list, where index 0 is a placeholder. A value
		// past its end throws ArrayIndexOutOfBoundsException.
		this.nature = typesGroup[groupNatureId];	
	}

	/**
	 * Fourni l'ID Univ-R du group en cours.
	 * @return L'ID recherché.
	 */
	public int getUnivRId(){
		return this.univRId;
	}


	/**
	 * Description du groupe, chargée depuis la base si elle n'est pas encore connue,
	 *  ou null si la description est nulle.
	 * @return String Le nom/description du groupe
	 */
	public String getName(){
		// A group whose description is null in the base is queried again on every call.
		if (this.groupName != null){
			return this.groupName;
		}
		else{
			this.privateInitProps();
			return this.groupName;
		}
	}

	/**Description du groupe, <b>sans</b> son code, <br> ou null si la description est nulle (ou le type du groupe est proche d'un type unitaire).
	 * @return String Le nom/description du nom/Titre de liste
	 */
	public String getGroupName(){
		// Unlike getName, never queries the base.
		return this.groupName;
	}


	/**
	 * Le Code école par exemple.
	 * @return Le code <b>seul</b> du groupe.
	 */
	public String getCode(){
		if (this.groupCode != null){
			return this.groupCode;
		}
		else{
			this.privateInitProps();
			return this.groupCode;
		}	
	}

	/**
	 * Le Code école par exemple.
	 * @return Le code <b>seul</b> du groupe.
	 */
	public String getGroupCode(){
		return this.groupCode;	
	}

	/**
	 * Le type du groupe
	 * @return Le type du groupe
	 */
	public String getNature(){
		return this.nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	/**
	 * Nombre de cours publiés pour ce groupe
	 * @return le nombre de cours ou -1 en cas d'erreur
	 */
	public int getNbCours() {
		int retour = -1 ;

		// The type filter is appended, so only courses published with the current type are
		// counted.
		String query = "SELECT COUNT(DISTINCT (idcours)) FROM coursxgroupe WHERE idgroupe = "  + this.univRId;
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
	 * Liste des cours publiés pour ce groupe
	 * @return La liste des ids des cours concernés, ou null en cas d'erreur
	 */
	public int[] getCours(){
		int[] retourInit = new int[0];

		int nbCours = this.getNbCours();

		String query = "SELECT DISTINCT(idcours) FROM coursxgroupe WHERE idgroupe = " + this.univRId;

		ResultSet rs;
		try {
			rs = dc.throwSelectRessource(this.establishment, query);
			// Sized by getNbCours, which runs the same filters in a separate query.
			int[] retour = new int[nbCours];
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
	 * Remplit un enregistremement Group depuis les données stockées en base.
	 * @return Vrai Si l'enregistrement est correct. false sinon. 
	 */
	private boolean privateInitProps(){
		boolean retour = false;

		// Read through throwSelectRequest: the clause throwSelectRessource appends names
		// coursxgroupe, which this query does not read.
		String query ="SELECT groupe.groupe, groupe.description, groupe.idnature " +
				"FROM groupe WHERE id = " + this.univRId + " ORDER BY groupe.idnature, groupe.groupe"; 
		ResultSet rs;
		try {
			rs = dc.throwSelectRequest(this.establishment, query);
			if (rs.next()) {
				this.groupCode = rs.getString("groupe");
				this.groupName = rs.getString("description");
				// idnature is used directly as an index into the nature list loaded by
				// Establishment.
				this.nature = typesGroup[rs.getInt("idnature")];
				retour = true;
			}			
			dc.close(rs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return retour;
	}

	/**
	 * Fixe le type de la ressource (priorité au fichier de configuration).
	 * Doit correspondre à un type du champ "nature" de la table "ressource" !
	 * @throws IllegalStateException Si le type de la ressource ci-est déjà récupéré dans un fichier de configuration.
	 * @param type Le type à programmer.
	 */
	public void setType(String type) throws IllegalStateException  {
		// The type is static in DataConnection, so this changes it for every object in the
		// process.
		dc.setType(type);
	}

	/**
	 * Représentation textuelle du groupe : le code suivi du nom éventuel pour un groupe "libre",
	 * sinon le nom suivi du code.
	 * @return La représentation du groupe
	 */
	public String toString(){
		// Example: code G1 and name Chimie give G1 (Chimie) for a libre group and Chimie (G1)
		// otherwise. A libre group without a name shows only G1.
		return
				(nature.equalsIgnoreCase("libre"))?
						this.groupCode+(groupName == null || groupName.equals("") ? "" : " (" + this.groupName + ")") :
							this.groupName+" ("+this.groupCode+")";
	}
}
