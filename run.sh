#!/usr/bin/env bash
# Builds the suite, starts the local server (stubs/server) and one of the suite's MIDlets in
# MicroEmulator's window, with the server as the emulator's HTTP proxy:
#   ./run.sh [MIDlet class]        (default: CJTD_SE, the dictionary)
# The server's port is 8642, or MCOOL_SERVER_PORT. Where there is no display it runs under Xvfb (xvfb-run).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B package -DskipTests
port=${MCOOL_SERVER_PORT:-8642}
java -cp target/test-classes:target/classes stub.server.MCoolServer "$port" target/server-state.properties &
server=$!
trap 'kill $server' EXIT
# the JDK's generated reflection accessors would be refused by MicroEmulator's MIDlet class loader
cmd=(java -Dsun.reflect.inflationThreshold=2147483647 -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "target/mcool2-device.jar:$(cat target/emulator.classpath)"
     org.microemu.app.Main --appclasspath target/mcool2.jar "${1:-CJTD_SE}" --propertiesjad target/mcool2.jad)
if [ -z "${DISPLAY:-}" ]; then xvfb-run -a "${cmd[@]}"; else "${cmd[@]}"; fi
