#!/usr/bin/env bash
# Builds the suite and starts one of its MIDlets in MicroEmulator's window:
#   ./run.sh [MIDlet class]        (default: CJTD_SE, the dictionary)
# Where there is no display it runs under Xvfb (xvfb-run).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B package -DskipTests
cmd=(java -cp "$(cat target/emulator.classpath)" org.microemu.app.Main
     --appclasspath target/mcool2.jar "${1:-CJTD_SE}" --propertiesjad target/mcool2.jad)
if [ -z "${DISPLAY:-}" ]; then exec xvfb-run -a "${cmd[@]}"; else exec "${cmd[@]}"; fi
