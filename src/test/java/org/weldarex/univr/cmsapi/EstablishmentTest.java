package org.weldarex.univr.cmsapi;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Types de groupes d'un établissement, lus dans la base de démonstration (db/setup.sh). */
public class EstablishmentTest {

	@Test
	public void typesDeGroupeIndexesParIdNature() {
		String[] attendus = {"", "N1", "N2", "Ecole Doctorale", "Chercheur", "libre"};
		assertArrayEquals(attendus, new Establishment("urs").getTypesGroup());
	}
}
