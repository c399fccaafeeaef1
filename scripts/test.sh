#!/usr/bin/env bash
# 构建全部模块并运行测试:先启动一个临时的 MariaDB(ScrewDBView 的测试用),结束后停止并删除它。
# 端口: CONCISE_DB_PORT(默认 13306);其余参数交给 mvn。
set -euo pipefail
cd "$(dirname "$0")/.."
PORT="${CONCISE_DB_PORT:-13306}"

if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi

DIR="$(mktemp -d /tmp/concise-db.XXXXXX)"
SOCK="$DIR/mysqld.sock"
chown mysql:mysql "$DIR"
mariadb-install-db --user=mysql --datadir="$DIR/data" >"$DIR/install.log" 2>&1
mariadbd --user=mysql --datadir="$DIR/data" --port="$PORT" --bind-address=127.0.0.1 \
  --socket="$SOCK" --pid-file="$DIR/mysqld.pid" --skip-log-error >"$DIR/server.log" 2>&1 &
DB_PID=$!
trap 'kill "$DB_PID" 2>/dev/null; wait "$DB_PID" 2>/dev/null; rm -rf "$DIR"' EXIT

for _ in $(seq 60); do
  mariadb-admin --socket="$SOCK" -uroot ping >/dev/null 2>&1 && break
  kill -0 "$DB_PID" 2>/dev/null || { cat "$DIR/server.log"; exit 1; }
  sleep 0.5
done
mariadb --socket="$SOCK" -uroot -e "CREATE DATABASE concise_test;
  CREATE USER 'concise'@'127.0.0.1' IDENTIFIED BY 'concise';
  GRANT ALL ON concise_test.* TO 'concise'@'127.0.0.1';"

mvn -B install -Dconcise.test.jdbc-url="jdbc:mariadb://127.0.0.1:$PORT/concise_test?user=concise&password=concise" "$@"
