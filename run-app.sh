#!/usr/bin/env bash
# Start the app's launcher activity (from AndroidManifest.xml) under Robolectric, print the visible texts of its
# view tree, save target/screenshot.png.  Usage: ./run-app.sh [-Duri=DEEP_LINK] [extra mvn args, e.g. -o]
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
rm -f target/screen.txt target/screenshot.png
if ! mvn -B -q "$@" test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false > target/run-app.log 2>&1; then
  cat target/run-app.log; exit 1
fi
cat target/screen.txt
[ -f target/screenshot.png ] && echo "Screenshot: $(pwd)/target/screenshot.png"
exit 0
