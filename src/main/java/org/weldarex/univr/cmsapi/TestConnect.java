/*
 * Runs the API end to end from one main method. It builds a User for a login and an establishment,
 * then prints the user's infos and groups, first as a list and then as a map keyed by string with
 * a per-key group count. Next it prints the establishment's group types, and finally the course
 * count and course ids of each group. Any exception is only printed.
 */
package org.weldarex.univr.cmsapi;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Classe utilisée pour tester l'ensemble de l'API (UrsConn, DataBase, User, Ressource).
 *
 */
public class TestConnect {

	public static void main(String[] args) {
		try{
			System.out.println("" +
					"Class DataConnection, DataSource, ConnDB : connexions sur trois bases" +
					"\n--------");

			User ulp = new User("j.doe", "urs");
			System.out.println(ulp.getGroupsByUserSortByType());
			System.out.println("ID_1ensdemo_ulpdev : "+ulp.getUnivRId());
			System.out.println("" +
					"Class User : login=1ensdemo ULP" +
					"\n--------");
			Map<String, String> infos = ulp.getUserInfos();

			System.out.println("Infos utilisateur : \n"+infos.toString()+"\n--------");
			List<Group> listgroups = ulp.getGroupsByUser();
			System.out.println("Listes des groupes de l'utilisateur  :\n" + listgroups.toString()+"");
			System.out.println("Nbre de groupes dans la liste : "+listgroups.size()+"\n--------");
			Map<String, List<Group>> mapgroups = ulp.getGroupsByUserSortByType();
			System.out.println("Map des groupes de l'utilisateur  :\n" + mapgroups.toString());		
			Iterator<String> itList = mapgroups.keySet().iterator();

			while(itList.hasNext()){
				String key = itList.next();
				System.out.println("Nbre de groupes dans la liste "+key+" : " + mapgroups.get(key).size());
				
			}
			System.out.println(ulp.getEstablishment ());

			System.out.println("\n\n----------------\n\n" +
					"Class Establishment : ULP" +
					"\n--------");
			System.out.println("" +
					"Les types de groupe défini pour l'établissement "+ulp.getEstablishment ()+" :");
			// typesGroup is the static array filled by the first Establishment constructed; slot 0
			// holds an empty string, so the first printed line is blank.
			for (int i = 0; i< Establishment.typesGroup.length;i++) {
				System.out.println(Establishment.typesGroup[i]);
			}
			
			System.out.println("\n\n----------------\n\n" +
					"Class Group : ULP" +
					"\n--------");
			Iterator<Group> itGrp = listgroups.iterator();
			while(itGrp.hasNext()){
				Group gTmp = itGrp.next();
				// getNbCours and getCours each open their own connection. getCours sizes its array
				// from this count and returns null on an SQL error, which Arrays.toString prints
				// as "null".
				System.out.println("Nbre de cours pour le groupe : "+gTmp.getNbCours());
				System.out.println("" +
						"Liste des cours :\n"+Arrays.toString(gTmp.getCours())+
						"\n--------");
			
		}

	} catch (SQLException e) {
		e.printStackTrace();
	} catch (Exception er) {
		er.printStackTrace();
	}
}

	
}
