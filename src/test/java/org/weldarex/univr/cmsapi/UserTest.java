/*
 * Loads the demo user j.doe and checks the id, the column values and the groups that User reads
 * from the database. Also checks that an unknown login raises an SQLException.
 */
package org.weldarex.univr.cmsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Utilisateur j.doe de la base de démonstration (db/setup.sh) et ses groupes. */
public class UserTest {

	@Test
	public void utilisateurSesInfosEtSesGroupes() throws SQLException {
		User user = new User("j.doe", "urs");
		assertEquals(1, user.getUnivRId());
		Map<String, String> infos = user.getUserInfos();
		assertEquals("j.doe", infos.get("login"));
		assertEquals("Doe", infos.get("nom"));

		List<Group> groupes = user.getGroupsByUser();
		// The query orders groups by idnature, then by code, so the codes come out in type order.
		assertEquals("[L1-INFO, M2-RES, ED-MSII, club-robot]", Arrays.toString(groupes.stream().map(Group::getCode).toArray()));
		assertEquals("libre", groupes.get(3).getNature());

		Map<String, List<Group>> parType = user.getGroupsByUserSortByType();
		// The map is a LinkedHashMap filled in query order, so its keys follow the type order of
		// the list.
		assertEquals("[N1, N2, Ecole Doctorale, libre]", parType.keySet().toString());
		assertEquals("ED-MSII", parType.get("Ecole Doctorale").get(0).getCode());
	}

	@Test
	public void loginInconnu() {
		try {
			new User("personne", "urs");
			fail("SQLException attendue");
		} catch (SQLException e) {
			// The constructor builds this message from the login when no row matches.
			assertEquals("Utilisateur inconnu : personne", e.getMessage());
		}
	}
}
