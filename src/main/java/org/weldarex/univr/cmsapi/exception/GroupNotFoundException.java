package org.weldarex.univr.cmsapi.exception;

/**
 * Exception levée lorsqu'aucun groupe ne correspond à l'id demandé dans l'établissement.
 */
public class GroupNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param univRId L'id du groupe introuvable
	 */
	public GroupNotFoundException(int univRId) {
		// The message gives the requested id.
		super("Groupe introuvable : aucun groupe d'id " + univRId);
	}
}
