#!/usr/bin/env bash
# Build step for the wallet server's replacement (stubs/wallet): a hosts file that points every
# host that the app's URLs name at this machine, and a self-signed certificate for all of them,
# with a trust store that holds it. Written to target/stub; nothing here is committed.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/stub
mkdir -p $out
hosts=$(grep -rhoE 'https?://[A-Za-z0-9.-]+\.example' src/main/java | sed -E 's#https?://##' | sort -u)
printf '127.0.0.1 %s\n' $hosts > $out/hosts
san=$(printf 'dns:%s,' $hosts localhost); san=${san%,}
rm -f $out/server.p12 $out/trust.p12 $out/server.crt
keytool -genkeypair -alias wallet -keyalg RSA -keysize 2048 -validity 3650 -dname CN=wallet.example \
  -ext "san=$san" -keystore $out/server.p12 -storetype PKCS12 -storepass changeit -noprompt 2>/dev/null
keytool -exportcert -alias wallet -keystore $out/server.p12 -storepass changeit -file $out/server.crt 2>/dev/null
keytool -importcert -alias wallet -file $out/server.crt -keystore $out/trust.p12 -storetype PKCS12 \
  -storepass changeit -noprompt 2>/dev/null
