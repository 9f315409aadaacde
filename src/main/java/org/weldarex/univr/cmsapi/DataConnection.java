package org.weldarex.univr.cmsapi;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.weldarex.univr.cmsapi.dbprop.DBConn;
import org.weldarex.univr.cmsapi.dbprop.DataSource;
import org.weldarex.univr.cmsapi.exception.DBConnNotWellFormedException;
import org.weldarex.univr.cmsapi.exception.EstablishmentNotKnownException;
import org.xml.sax.SAXException;

/**
 * Classe discrète gérant la connexion avec la base de données.
 * Elle s'initialise automatiquement.<br>
 * Elle peut accueillir un type de ressource à partir d'un fichier de définition afin de filtrer les transactions et les selects.
 *
 */
public class DataConnection {


	/*=========================== Attributs de connexion à la base ===============================*/
	//Driver de connexion
	private static final String DRIVER="org.postgresql.Driver";

	/** Nom du fichier de définition des paramètres de connexion et du type d'enseignement. */
	private static final String PROPFILE="dbconn.xml";

	/** Objet DataSource contenant toutes les propriétés de connection ainsi que le type.
	 * Le type détermine le périmètre d'action de l'API.*/
	private static final DataSource dbConnectProp = getDbProp();

	/** Détermine si le type de la ressource est programmmée en dur dans un fichier de configuration.
	 * Ce fichier est initialisé à vrai si un type à été trouvé dans le fichier de configuration.
	 * Il ne peut alors plus être modifié ou totalement effacé à l'exécution le cas échéant
	 */
	private static boolean typeDefiniDansConf = true;	

	/** Instance de  la classe DataConnection. */
	private static final DataConnection instance = new DataConnection();

	/** Définit les ressources accessibles lors de ls sessions. */
	private static String type;
	
	/** ATTRIBUTES CONNEXION */
	private Connection con;

	/*===========================================================*/

	protected static DataConnection getInstance(){
		return instance;
	}

	/*==================================== Constructeurs ======================================*/ 
	/*========================== Constructeurs privés =========================================*/

	/**
	 * Fourni les propriétés et paramètres d'initialisation pour se connecté à une base utilisateur au travers d'UrsConn.
	 * @return L'objet suivi des données traités ou null si un problèmes est survenu
	 */
	private static DataSource getDbProp() {
		// Runs during static initialisation, before typeDefiniDansConf and instance are
		// initialised. It sets the static type directly; that field has no initializer, so the
		// value is not reset afterwards. Errors are printed, not thrown.
		DataSource connProp = null;
		try{
			connProp = new DataSource("/"+PROPFILE);
			if (connProp == null) {
				throw new Exception("Critical : no database connection found");
			}else {
				type = connProp.getType();
			}
		} catch (IOException io) {
			System.out.println("Can't find properties file : "+PROPFILE);
		} catch (SAXException sax) {
			System.out.println("Can't acces data in file : "+PROPFILE);
		} catch (DBConnNotWellFormedException db){
			System.out.println(db.getMessage());
		} catch (Exception e){
			System.out.println(e.getMessage());
		}
		return connProp;
	}

	/**
	 * Runs as the initializer of instance, after typeDefiniDansConf has been set to true, so the
	 * false written here is kept. Declaring instance above that field would let its initializer
	 * overwrite the false.
	 */
	private DataConnection() {
		try {
			Class.forName(DRIVER);
		} catch (ClassNotFoundException e1) {
			System.out.println("Impossible de charger le driver : " + DRIVER);
			e1.printStackTrace();
		}
		// No type in the configuration: setType may then define one at run time.
		if (dbConnectProp.getType() == null) {
			typeDefiniDansConf = false;
		}
	}

	/**
	 * Fonction permetant de se connecter à une base de donnée répertorié dans le fichier de configuration. 
	 * @param establishment Une des bases de données répertoriées dans le fichier de configuration.
	 * @return org.weldarex.univr.cmsapi.DataConnection.con
	 * @throws SQLException Si l'établissement n'est pas répertorié ou si la connexion échoue.
	 */
	private Connection getConnection(String establishment) throws SQLException {

		try {
			// The establishment is matched in lower case. A null name throws NullPointerException,
			// which is not caught here.
			DBConn establishmentBaseProp = dbConnectProp.getConnections().get(establishment.toLowerCase());
			if (establishmentBaseProp == null) {
				throw new EstablishmentNotKnownException(establishment);
			}
			// An open connection is reused whatever base it was opened on. Callers in this package
			// close it after each operation, so the next call connects to the requested base.
			if (con == null || con.isClosed()) {
				this.con = DriverManager.getConnection("jdbc:postgresql://"
						+ dbConnectProp.getHost() + ":"
						+ dbConnectProp.getPort() + "/"
						+ establishmentBaseProp.getBase(),
						establishmentBaseProp.getUser(),
						establishmentBaseProp.getPassword());
			}
		} catch (SQLException e) {
			System.out.println("Impossible de se connecter à la base !");
			e.printStackTrace();
			throw e;
		} catch (EstablishmentNotKnownException establishmentExc ) {
			System.out.println(establishmentExc.toString());
			// An unknown establishment surfaces as SQLException, so the callers' existing handlers
			// catch it.
			throw new SQLException(establishmentExc.getMessage(), establishmentExc);
		}
		return con;
	}
	/*=========================== Methodes d'Access =========================*/
	/*-------------- Public Getter -------------*/

	/**
	 * L'instance de l'objet n'est pas définie afin de ne pas proposer l'option de le modifier.
	 * Il est programmée une fois pour toutes à la première instanciation de la classe DataConnection.
	 * @return Le type de la ressource (ou null si non définie)
	 */
	protected String getType() {
		return type;
	}

	/*================= Methodes Publiques ================*/

	/**
	 * Fixe le type de la ressource (priorité au fichier de configuration). 
	 * Le type doit correspondre à un type du champ "nature" de la table "ressource" !
	 * @param newtype Le type à programmer.
	 * @throws IllegalStateException Si le type de la ressource ci-est déjà récupéré dans un fichier de configuration.
	 */
	public void setType(String newtype)	throws IllegalStateException {
		// A type read from the configuration can never be replaced at run time.
		if (typeDefiniDansConf) {
			throw new IllegalStateException("Le type de ressource à gérer était déjà défini par un fichier de configuration ! ("+dbConnectProp.getType()+")");
		} else { 
			dbConnectProp.setType(newtype);
			type = dbConnectProp.getType();
		}
	}

	/**
	 * Méthode pour fermer la connection du contexte englobant.<br>
	 * À appeler pour close si le ResultSet qui le suit n'existe pas au préalable et après avoir effectué des selects !
	 * @return vrai si la connection est fermée
	 */
	protected boolean close() {
		// Also true when no connection was ever opened.
		try {
			if (this.con != null) {
				this.con.close();
			}
			return true;
		} catch (SQLException e){
			e.printStackTrace();
			return false;
		}
	}

	/*================= GESTION DES ACCESS A LA BASE ===================*/
	/** Fonction pour publier des évènements en bases */
	protected int throwOtherRequest(String establishment, String req) throws SQLException {
		int retour = -1;

		// Each request is its own transaction: committed on success, rolled back on failure.
		Connection con = getConnection(establishment);		

		con.setAutoCommit(false);
		
		// On ajoute l'id du type en cours
		// s'effectue par défaut, si on a besoin d'insérer de la donnée dans la table pour une autre raison que la
		// relation cours => groupe il faut s'assurer que la requête commence au moins pas INSERT
				if(!req.toUpperCase().startsWith("INSERT"))
					req += " AND coursxgroupe.idtype = ?";

		// Requests other than INSERT get AND coursxgroupe.idtype = ? appended, so they must end
		// inside a WHERE clause on coursxgroupe. Example: DELETE FROM coursxgroupe WHERE idcours =
		// 4 AND idgroupe = 7 becomes ... AND idgroupe = 7 AND coursxgroupe.idtype = ?
		PreparedStatement stm = con.prepareStatement(req);
		try {
			bindType(stm);
			retour = stm.executeUpdate();
			stm.close();
			con.commit();
		} catch (SQLException s) {
			// A failed update is not rethrown: the connection is closed and -1 returned, so
			// callers see the failure only through the return value.
			con.rollback();
			s.printStackTrace();
			stm.close();
			con.close();
		}
		return retour;
	}

	/** Fonction pour récupérer un résultat Select en ajoutant la clause de filtrage sur le type en cours. */
	protected ResultSet throwSelectRessource(String establishment, String req) throws SQLException {

		// On ajoute l'id du type en cours
		req += " AND coursxgroupe.idtype = ?";

		// The appended clause assumes the request ends with a WHERE condition and reads from
		// coursxgroupe.
		return throwSelectRequest(establishment, req);
	}

	/** Associe le type en cours à chaque paramètre de la requête. */
	private void bindType(PreparedStatement ps) throws SQLException {
		// Every placeholder gets the type, so queries passed here may use ? only for it. A null
		// type binds NULL, and idtype = NULL matches no row in SQL.
		int nb = ps.getParameterMetaData().getParameterCount();
		for (int i = 1; i <= nb; i++) {
			ps.setObject(i, type, Types.OTHER);
		}
	}

	/** Fonction pour récupérer un résultat Select */
	protected ResultSet throwSelectRequest(String establishment, String req) throws SQLException {
		Connection con = getConnection(establishment);
		con.setAutoCommit(false);
		ResultSet rs = null;
		// Création d'un Statement de défilement pour manipuler le résultat
		PreparedStatement st = con.prepareStatement(req, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);

		try {
			bindType(st);
			rs = st.executeQuery();
			con.commit();
		} catch (SQLException s) {
			System.out.println("Exception requête : " + req);
			con.rollback();
			s.printStackTrace();
			st.close();
			con.close();
			System.out.println("connection close : " + con.isClosed());
			// Unlike throwOtherRequest, a failed select closes everything and rethrows.
			throw s;
		}
		return rs;
	}

	/**
	 * Méthode pour fermer la connection du contexte englobant.<br>
	 * À appeler pour close si le ResultSet qui le suis n'existe pas au préalable et après avoir effectué des selects !
	 * @param rs Le ResultSet en entrée a clore. (et par là même le statement et la connection hérités)
	 * @throws SQLException Au cas où...
	 */
	protected void close(ResultSet rs) throws SQLException {
		Connection conn = null;
		Statement stmt = null;
		try {
			// The connection behind the statement is the shared one, so closing it forces the next
			// request to reconnect.
			conn = rs.getStatement().getConnection();
			stmt = rs.getStatement();
		} catch (SQLException e) {
			System.out.println("Impossible de récupérer la connexion ou le statement");
			e.printStackTrace();
		}

		// A commit failure, like each close below, is only logged, so the later steps still run.
		if (conn != null) {
			try {
				conn.commit();
			} catch (SQLException e) {
				System.out.println("Impossible de comitter la connexion");
				e.printStackTrace();
			}
		}
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				System.out.println("Impossible de fermer le resultset");
				e.printStackTrace();
			}
			rs = null;

		}
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				System.out.println("Impossible de fermer le statement");
				System.out.println("Warnings : " + stmt.getWarnings());
				e.printStackTrace();
			}
			stmt = null;
		}
		if (conn != null) {
			try {				
				conn.close();
			} catch (SQLException e) {
				System.out.println("Impossible de fermer la connexion");
				e.printStackTrace();
			}
			conn = null;
		}
	}
}
