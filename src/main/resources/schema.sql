-- Schéma de la base d'un établissement, tel que l'API l'interroge (PostgreSQL)

-- Types de groupes : les id vont de 1 à n (Establishment.typesGroup[idnature])
CREATE TABLE nature (
	id integer PRIMARY KEY,
	nature varchar(64) NOT NULL
);
INSERT INTO nature (id, nature) VALUES
	(1, 'N1'), (2, 'N2'), (3, 'Ecole Doctorale'), (4, 'Chercheur'), (5, 'libre');

CREATE TABLE groupe (
	id serial PRIMARY KEY,
	groupe varchar(64) NOT NULL,
	description varchar(255),
	idnature integer NOT NULL REFERENCES nature(id)
);

CREATE TABLE utilisateur (
	id serial PRIMARY KEY,
	login varchar(64) NOT NULL UNIQUE,
	nom varchar(128),
	prenom varchar(128),
	mail varchar(255)
);

CREATE TABLE groupexutilisateur (
	idgroupe integer REFERENCES groupe(id),
	idutilisateur integer REFERENCES utilisateur(id),
	PRIMARY KEY (idgroupe, idutilisateur)
);

-- Publication d'un cours sur un groupe : idrubrique = -1 pour le cours entier
CREATE TABLE coursxgroupe (
	idcours integer,
	idgroupe integer REFERENCES groupe(id),
	idrubrique integer,
	idtype text,
	PRIMARY KEY (idcours, idgroupe, idrubrique, idtype)
);
