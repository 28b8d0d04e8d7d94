#!/usr/bin/env bash
# Stand-in of the app's server: makes its TLS key and the trust store that lets the test JVM and
# the start command trust it (javax.net.ssl.trustStore). Throwaway self-signed key for 127.0.0.1,
# made only when missing. Run from the project root (the build runs it in process-test-resources).
set -euo pipefail
cd "$(dirname "$0")/../.."
dir=target/standin
pass=standin-pass
mkdir -p "$dir"
if [ ! -f "$dir/standin.jks" ]; then
  rm -f "$dir/trust.jks" "$dir/standin.crt"
  keytool -genkeypair -noprompt -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=127.0.0.1, OU=backend stand-in, O=makerstar" \
    -ext "san=ip:127.0.0.1,dns:localhost" \
    -storetype PKCS12 -keystore "$dir/standin.jks" -storepass "$pass" -keypass "$pass"
fi
if [ ! -f "$dir/trust.jks" ]; then
  keytool -exportcert -noprompt -alias standin -keystore "$dir/standin.jks" -storepass "$pass" \
    -rfc -file "$dir/standin.crt"
  # the JDK's own CAs stay trusted too, so setting this trust store changes nothing else
  cacerts="$(dirname "$(readlink -f "$(command -v java)")")/../lib/security/cacerts"
  if [ -f "$cacerts" ]; then
    keytool -importkeystore -noprompt -srckeystore "$cacerts" -srcstorepass changeit \
      -destkeystore "$dir/trust.jks" -deststoretype PKCS12 -deststorepass "$pass" > /dev/null 2>&1
  fi
  keytool -importcert -noprompt -alias standin -file "$dir/standin.crt" \
    -storetype PKCS12 -keystore "$dir/trust.jks" -storepass "$pass"
fi
