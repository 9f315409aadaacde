package org.weldarex.univr.cmsapi.exception;

/**
 * Exception levée lorsque le fichier de définition des connexions (dbconn.xml) ne fournit pas
 * un paramètre obligatoire (hôte, port, nom ou utilisateur d'une base).
 */
public class DBConnNotWellFormedException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param manquant Le paramètre absent du fichier de configuration
	 */
	public DBConnNotWellFormedException(String manquant) {
		// The text is checked exactly by DataSourceTest; the parameter has the form
		// element.attribute.
		super("Fichier de connexion mal formé : paramètre \"" + manquant + "\" manquant");
	}
}
