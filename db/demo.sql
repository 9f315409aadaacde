-- Données de démonstration pour l'exemple TestConnect
INSERT INTO utilisateur (id, login, nom, prenom, mail) VALUES
	(1, 'j.doe', 'Doe', 'John', 'j.doe@example.org');

INSERT INTO groupe (id, groupe, description, idnature) VALUES
	(1, 'L1-INFO', 'Licence 1 Informatique', 1),
	(2, 'M2-RES', 'Master 2 Réseaux', 2),
	(3, 'ED-MSII', 'Ecole Doctorale Mathématiques et STIC', 3),
	(4, 'club-robot', 'Club de robotique', 5);
SELECT setval('groupe_id_seq', 4);
SELECT setval('utilisateur_id_seq', 1);

INSERT INTO groupexutilisateur (idgroupe, idutilisateur) VALUES (1, 1), (2, 1), (3, 1), (4, 1);

-- Le cours 100 est publié en entier sur L1-INFO, le cours 200 rubrique par rubrique sur M2-RES
INSERT INTO coursxgroupe (idcours, idgroupe, idrubrique, idtype) VALUES
	(100, 1, -1, 'cours'),
	(200, 2, 10, 'cours'),
	(200, 2, 11, 'cours');
