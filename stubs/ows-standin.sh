#!/usr/bin/env bash
# Starts / stops the stand-in for the OWS server (stubs/OwsStandIn.java) -- not the real server.
#   stubs/ows-standin.sh start   creates the TLS keystore/truststore and a hosts file (once), starts the
#                                stand-in in the background, waits until it answers, writes the JVM flags
#                                to $OWS_STANDIN_DIR/jvm.flags and prints them
#   stubs/ows-standin.sh stop    stops it
# Settings (environment, with defaults): OWS_STANDIN_DIR (${TMPDIR:-/tmp}/ows-standin), OWS_STANDIN_PORT (8443),
# OWS_STANDIN_DOMAIN (ows.test), OWS_STANDIN_ENV (empty), OWS_STANDIN_KC (auth), OWS_STANDIN_USER (admin),
# OWS_STANDIN_PASSWORD (standin-pass), OWS_STANDIN_SECRET (standin-secret),
# OWS_STANDIN_TENANT (90505c8a-23a9-4cdf-a26b-4e19f6a097d5).
set -euo pipefail
cd "$(dirname "$0")/.."

dir=${OWS_STANDIN_DIR:-${TMPDIR:-/tmp}/ows-standin}
port=${OWS_STANDIN_PORT:-8443}
domain=${OWS_STANDIN_DOMAIN:-ows.test}
env=${OWS_STANDIN_ENV:-}
kc=${OWS_STANDIN_KC:-auth}
user=${OWS_STANDIN_USER:-admin}
pass=${OWS_STANDIN_PASSWORD:-standin-pass}
secret=${OWS_STANDIN_SECRET:-standin-secret}
tenant=${OWS_STANDIN_TENANT:-90505c8a-23a9-4cdf-a26b-4e19f6a097d5}
storepass=changeit
suffix=${env:+-$env}
hosts=("$domain" "$kc$suffix.$domain" "hasura$suffix.$domain")

case "${1:-}" in
start)
  mkdir -p "$dir"
  if [ -f "$dir/pid" ] && kill -0 "$(cat "$dir/pid")" 2>/dev/null; then
    echo "OWS stand-in already runs (pid $(cat "$dir/pid"))" >&2
    cat "$dir/jvm.flags"; exit 0
  fi
  if [ ! -f "$dir/keystore.p12" ]; then
    san=$(printf 'dns:%s,' "${hosts[@]}")
    keytool -genkeypair -alias ows-standin -keyalg RSA -keysize 2048 -validity 30 -storetype PKCS12 \
      -keystore "$dir/keystore.p12" -storepass "$storepass" -dname "CN=$domain" -ext "SAN=${san%,}" >/dev/null 2>&1
    keytool -exportcert -rfc -alias ows-standin -keystore "$dir/keystore.p12" -storepass "$storepass" -file "$dir/standin.crt" >/dev/null 2>&1
    rm -f "$dir/truststore.p12"
    keytool -importcert -noprompt -alias ows-standin -file "$dir/standin.crt" -storetype PKCS12 \
      -keystore "$dir/truststore.p12" -storepass "$storepass" >/dev/null 2>&1
  fi
  { echo "127.0.0.1 localhost ${HOSTNAME:-localhost}"; for h in "${hosts[@]}"; do echo "127.0.0.1 $h"; done; } > "$dir/hosts"
  if [ ! -f "$dir/classpath" ]; then
    mvn -B -q -o dependency:build-classpath -Dmdep.outputFile="$dir/classpath" >/dev/null \
      || mvn -B -q dependency:build-classpath -Dmdep.outputFile="$dir/classpath" >/dev/null
  fi
  nohup java -cp "$(cat "$dir/classpath")" stubs/OwsStandIn.java "$port" "$user" "$pass" "$secret" "$tenant" \
    "$dir/keystore.p12" "$storepass" > "$dir/standin.log" 2>&1 &
  echo $! > "$dir/pid"
  flags="-Djavax.net.ssl.trustStore=$dir/truststore.p12 -Djavax.net.ssl.trustStorePassword=$storepass"
  flags+=" -Djavax.net.ssl.trustStoreType=PKCS12 -Djdk.net.hosts.file=$dir/hosts -Dvertx.disableDnsResolver=true"
  flags+=" -Dows.standin.domain=$domain:$port -Dows.standin.env=$env -Dows.standin.kc=$kc -Dows.standin.user=$user"
  flags+=" -Dows.standin.password=$pass -Dows.standin.secret=$secret -Dows.standin.tenant=$tenant"
  echo "$flags" > "$dir/jvm.flags"
  for _ in $(seq 1 60); do
    if grep -q "listening" "$dir/standin.log" 2>/dev/null; then echo "$flags"; exit 0; fi
    kill -0 "$(cat "$dir/pid")" 2>/dev/null || break
    sleep 1
  done
  echo "OWS stand-in did not start; see $dir/standin.log" >&2; cat "$dir/standin.log" >&2; exit 1
  ;;
stop)
  if [ -f "$dir/pid" ]; then
    kill "$(cat "$dir/pid")" 2>/dev/null || true
    rm -f "$dir/pid"
  fi
  ;;
*)
  echo "usage: $0 start|stop" >&2; exit 2
  ;;
esac
