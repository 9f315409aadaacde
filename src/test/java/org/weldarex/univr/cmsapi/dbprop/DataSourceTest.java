/*
 * Reads dbconn.xml and checks the host, port, type and base for "urs". Also checks the two failure
 * paths of the DataSource constructor.
 */
package org.weldarex.univr.cmsapi.dbprop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;
import org.weldarex.univr.cmsapi.exception.DBConnNotWellFormedException;

/** Lecture du fichier de définition des connexions. */
public class DataSourceTest {

	@Test
	public void lectureDeDbconn() throws Exception {
		DataSource source = new DataSource("/dbconn.xml");
		assertEquals("localhost", source.getHost());
		assertEquals("5432", source.getPort());
		// The file has no type attribute, and setType turns the empty value into null.
		assertNull(source.getType());
		DBConn base = source.getConnections().get("urs");
		assertEquals("cmsapi_urs", base.getBase());
		assertEquals("cmsapi", base.getUser());
		assertEquals("cmsapi", base.getPassword());
	}

	@Test
	public void fichierMalFormeOuAbsent() throws Exception {
		try {
			new DataSource("/dbconn-malformed.xml");
			fail("DBConnNotWellFormedException attendue");
		} catch (DBConnNotWellFormedException e) {
			// The host is checked before the port and the bases. The name in the message is the
			// element tag "dbconn" plus the attribute name.
			assertEquals("Fichier de connexion mal formé : paramètre \"dbconn.host\" manquant", e.getMessage());
		}
		try {
			// getResourceAsStream returns null for a missing resource, and the constructor turns
			// that into an IOException.
			new DataSource("/absent.xml");
			fail("IOException attendue");
		} catch (IOException e) {
			// attendu
		}
	}
}
