package org.weldarex.univr.cmsapi.dbprop;

/**
 * Paramètres de connexion à la base d'un établissement, lus dans le fichier de configuration.
 */
public class DBConn {

	/** Nom de la base de données. */
	private final String base;
	/** Utilisateur de connexion. */
	private final String user;
	/** Mot de passe de l'utilisateur (vide si aucun). */
	private final String password;

	/**
	 * Values are stored as given. DataSource rejects an empty name or user before calling this,
	 * but keeps an empty password.
	 */
	public DBConn(String base, String user, String password) {
		this.base = base;
		this.user = user;
		this.password = password;
	}

	public String getBase() {return base;}

	public String getUser() {return user;}

	public String getPassword() {return password;}
}
