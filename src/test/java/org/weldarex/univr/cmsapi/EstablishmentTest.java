package org.weldarex.univr.cmsapi;

import static org.junit.Assert.assertArrayEquals;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

/** Types de groupes d'un établissement, lus dans la base de démonstration (db/setup.sh), et établissement inconnu. */
public class EstablishmentTest {

	@Test
	public void typesDeGroupeIndexesParIdNature() {
		// Each position is an idnature, e.g. 5 is "libre". Slot 0 holds "".
		String[] attendus = {"", "N1", "N2", "Ecole Doctorale", "Chercheur", "libre"};
		assertArrayEquals(attendus, new Establishment("urs").getTypesGroup());
	}

	/** Un établissement absent de dbconn.xml n'atteint pas la base d'un autre, même quand sa connexion est ouverte. */
	@Test(expected = SQLException.class)
	public void etablissementInconnu() throws SQLException {
		DataConnection dc = DataConnection.getInstance();
		// Keeps an urs connection open so the unknown establishment cannot fall back on it.
		ResultSet ouvert = dc.throwSelectRequest("urs", "SELECT 1");
		try {
			dc.throwSelectRequest("inconnu", "SELECT current_database()");
		} finally {
			// Closed in finally, since the expected exception skips the normal path.
			dc.close(ouvert);
		}
	}
}
