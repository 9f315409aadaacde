/*
 * Tests Cours publication against groups 1 to 4 of the demo database. Each test publishes course
 * 9001, and sometimes 9002, then checks the counts and ids that Cours and Group report. @Before
 * gives cours the type "cours". @After unpublishes both courses from every group so that one
 * test's rows don't show up in another's.
 */
package org.weldarex.univr.cmsapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Publication de cours sur les groupes de la base de démonstration (db/setup.sh) :
 * groupes 1 à 4, tous de l'utilisateur 1 (j.doe). Les cours 9001 et 9002 sont propres aux tests.
 */
public class CoursTest {

	private final Cours cours = new Cours(9001, "urs");
	private final Cours autre = new Cours(9002, "urs");

	@Before
	public void typeCours() {
		cours.setType("cours");
	}

	@After
	public void depublier() {
		// The loop switches only cours between "autre" and "cours". autre keeps whatever type its
		// test gave it.
		for (String type : new String[] {"autre", "cours"}) {
			cours.setType(type);
			for (int groupe = 1; groupe <= 4; groupe++) {
				cours.unPublishAll(groupe);
				autre.unPublishAll(groupe);
			}
		}
	}

	/**
	 * Sorts in place and returns the same array, so the assertions don't depend on the order of
	 * the query results.
	 */
	private static int[] trie(int[] ids) {
		Arrays.sort(ids);
		return ids;
	}

	@Test
	public void publicationIntegrale() {
		// Publishing a whole group is expected to count as one row. Removing one rubrique from a
		// group published as a whole must throw IllegalStateException and leave the group fully
		// published.
		assertEquals(1, cours.publishAll(1));
		assertTrue(cours.isAllPublished(1));
		try {
			cours.unPublish(1, new int[] {5});
			fail("IllegalStateException attendue");
		} catch (IllegalStateException e) {
			assertTrue(cours.isAllPublished(1));
		}
	}

	@Test
	public void publicationParRubriques() {
		cours.publishAll(1);
		// Publishing two rubriques returns 2, one per rubrique, and the group is then no longer
		// published as a whole.
		assertEquals(2, cours.publish(1, new int[] {5, 6}));
		assertFalse(cours.isAllPublished(1));
		assertEquals(2, cours.getNbRubriques(1));
		assertArrayEquals(new int[] {5, 6}, trie(cours.getRubriques(1)));
		assertTrue(cours.isPublished(1, 5));
		assertEquals(1, cours.unPublish(1, new int[] {5}));
		assertFalse(cours.isPublished(1, 5));
		assertTrue(cours.isPublished(1, 6));
	}

	@Test
	public void groupesDuCours() {
		cours.publishAll(1);
		cours.publish(2, new int[] {5, 6});
		assertEquals(2, cours.getNbGroupes());
		assertArrayEquals(new int[] {1, 2}, trie(cours.getGroupes()));
		// Two rubriques were published on group 2, so removing them returns 2 and only group 1 is
		// left.
		assertEquals(2, cours.unPublishAll(2));
		assertArrayEquals(new int[] {1}, cours.getGroupes());
	}

	@Test
	public void groupesNonPubliesDeLUtilisateur() {
		cours.publishAll(1);
		// The demo user 1 is in groups 1 to 4. Publishing on group 1 leaves three groups
		// unpublished: 2, 3 and 4.
		assertEquals(3, cours.getNbUnPublishedGroupes(1));
		assertArrayEquals(new int[] {2, 3, 4}, trie(cours.getUnPublishedGroupes(1)));
	}

	@Test
	public void coursDuGroupeFiltresParType() throws Exception {
		cours.publishAll(3);
		autre.setType("autre");
		autre.publishAll(3);
		Group groupe = new Group(3, "urs");
		// With no type set, the Group is expected to list only 9002, which was published as
		// "autre". After setType("cours") it lists only 9001.
		assertEquals(1, groupe.getNbCours());
		assertArrayEquals(new int[] {9002}, groupe.getCours());
		groupe.setType("cours");
		assertEquals(1, groupe.getNbCours());
		assertArrayEquals(new int[] {9001}, groupe.getCours());
	}
}
