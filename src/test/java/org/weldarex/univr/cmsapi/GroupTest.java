package org.weldarex.univr.cmsapi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.weldarex.univr.cmsapi.exception.GroupNotFoundException;

/** Chargement d'un groupe par son id, dans la base de démonstration (db/setup.sh). */
public class GroupTest {

	@Test
	public void groupeChargeParId() throws GroupNotFoundException {
		Group groupe = new Group(4, "urs");
		assertEquals("club-robot", groupe.getCode());
		assertEquals("Club de robotique", groupe.getName());
		assertEquals("libre", groupe.getNature());
		// toString gives the code followed by the description in parentheses.
		assertEquals("club-robot (Club de robotique)", groupe.toString());
	}

	/** Un groupe "libre" sans description (nulle en base) se représente par son seul code. */
	@Test
	public void groupeLibreSansDescription() {
		// Nature 5 is "libre". With a null description, only the code is shown.
		assertEquals("club-echecs", new Group(5, "club-echecs", null, 5, "urs").toString());
	}

	@Test(expected = GroupNotFoundException.class)
	public void groupeInconnu() throws GroupNotFoundException {
		// No group has this id in the demonstration base.
		new Group(999999, "urs");
	}
}
