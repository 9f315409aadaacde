package org.weldarex.univr.cmsapi.exception;

/**
 * Exception levée lorsque l'établissement demandé n'a pas de base répertoriée dans le fichier de configuration.
 */
public class EstablishmentNotKnownException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param establishment Le code de l'établissement inconnu
	 */
	public EstablishmentNotKnownException(String establishment) {
		// The code is quoted as received, without changing its case.
		super("Établissement inconnu : aucune base définie pour \"" + establishment + "\"");
	}
}
