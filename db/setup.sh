#!/usr/bin/env bash
# Installe et démarre PostgreSQL sur cette machine, puis crée à neuf la base décrite dans dbconn.xml
# (rôle, base, schéma et données de démonstration).
set -eu
cd "$(dirname "$0")/.."
conf=src/main/resources/dbconn.xml
attr() { sed -n "s/.*<base[^>]* $1=\"\([^\"]*\)\".*/\1/p" "$conf" | head -1; }
base=$(attr name); user=$(attr user); password=$(attr password)

if ! command -v pg_lsclusters >/dev/null; then
	apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
# Un cluster arrêté ne garde pas son verrou de socket : celui qui reste est périmé.
pg_lsclusters -h | while read -r version cluster port status _; do
	[ "$status" = online ] || { rm -f "/var/run/postgresql/.s.PGSQL.$port.lock"; pg_ctlcluster "$version" "$cluster" start; }
done

psql_admin() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -q "$@"; }
psql_admin -tc "SELECT 1 FROM pg_roles WHERE rolname = '$user'" | grep -q 1 ||
	psql_admin -c "CREATE ROLE \"$user\" LOGIN PASSWORD '$password'"
psql_admin -c "DROP DATABASE IF EXISTS \"$base\"" -c "CREATE DATABASE \"$base\" OWNER \"$user\""
PGPASSWORD=$password psql -v ON_ERROR_STOP=1 -q -h localhost -U "$user" -d "$base" \
	-f src/main/resources/schema.sql -f db/demo.sql >/dev/null
echo "Base $base prête sur localhost pour $user"
