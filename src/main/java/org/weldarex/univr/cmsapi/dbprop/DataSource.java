package org.weldarex.univr.cmsapi.dbprop;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.weldarex.univr.cmsapi.exception.DBConnNotWellFormedException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Propriétés de connexion lues dans un fichier de définition XML du classpath (dbconn.xml) :
 * l'hôte et le port du serveur, le type de la ressource (facultatif) et une base par établissement.
 * <pre>
 * &lt;dbconn host="localhost" port="5432" type="cours"&gt;
 * 	&lt;base establishment="urs" name="cmsapi_urs" user="cmsapi" password="cmsapi"/&gt;
 * &lt;/dbconn&gt;
 * </pre>
 */
public class DataSource {

	private final String host;
	private final String port;
	/** Type de la ressource, null si le fichier n'en définit pas. */
	private String type;
	/** Les bases connues, indexées par le code de leur établissement en minuscules. */
	private final Map<String, DBConn> connections = new HashMap<String, DBConn>();

	/**
	 * Lit le fichier de définition.
	 * @param resource Le chemin de la ressource dans le classpath (ex : /dbconn.xml)
	 * @throws IOException Si la ressource est introuvable ou illisible
	 * @throws SAXException Si la ressource n'est pas du XML
	 * @throws DBConnNotWellFormedException Si l'hôte, le port, ou le nom ou l'utilisateur d'une base manque
	 */
	public DataSource(String resource) throws IOException, SAXException, DBConnNotWellFormedException {
		// The leading slash makes the path absolute in the classpath. An absent resource gives
		// null, which is turned into an IOException.
		InputStream in = DataSource.class.getResourceAsStream(resource);
		if (in == null) {
			throw new IOException("Ressource introuvable : " + resource);
		}
		Element racine;
		try {
			// The parser configuration error is wrapped in a SAXException so the constructor keeps
			// its declared exceptions.
			racine = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		} finally {
			// Closes the stream whether or not parsing succeeded.
			in.close();
		}
		// A missing host or port fails the whole file before any base is read. It is reported as
		// "dbconn.host" or "dbconn.port".
		host = requis(racine, "host");
		port = requis(racine, "port");
		// An absent attribute reads as "" in DOM, and setType maps that to null.
		setType(racine.getAttribute("type"));
		// Matches base elements at any depth under the root.
		NodeList bases = racine.getElementsByTagName("base");
		for (int i = 0; i < bases.getLength(); i++) {
			Element base = (Element) bases.item(i);
			// The key is lower-cased. A missing establishment attribute gives the key "". A
			// repeated establishment replaces the earlier entry.
			connections.put(base.getAttribute("establishment").toLowerCase(),
					new DBConn(requis(base, "name"), requis(base, "user"), base.getAttribute("password")));
		}
	}

	/** Valeur d'un attribut obligatoire de l'élément. */
	private static String requis(Element element, String attribut) throws DBConnNotWellFormedException {
		String valeur = element.getAttribute(attribut);
		// DOM returns "" for an absent attribute, so absent and empty are treated alike.
		if (valeur.equals("")) {
			throw new DBConnNotWellFormedException(element.getTagName() + "." + attribut);
		}
		return valeur;
	}

	public String getHost() {return host;}

	public String getPort() {return port;}

	/** @return Le type de la ressource, ou null si aucun n'est défini */
	public String getType() {return type;}

	/** @param type Le type de la ressource (null ou vide pour aucun) */
	public void setType(String type) {
		this.type = (type != null && !type.equals("")) ? type : null;
	}

	/** @return Les paramètres de chaque base, indexés par le code de l'établissement en minuscules */
	public Map<String, DBConn> getConnections() {return connections;}
}
