#!/usr/bin/env bash
# The start command: starts the API and IM stand-ins on loopback, points the app's base URL setting at them, boots
# the app from the manifest's launcher under Robolectric and shows where it lands (login with no stored user, or with
# --registered home as a user already registered on the stand-in). Prints the screen's activity and visible texts
# and saves the window as target/start/screen.png. Maven's own output goes to target/start/mvn.log.
set -u
cd "$(dirname "$0")/.."
registered=false
case "${1:-}" in
  --registered) registered=true ;;
  "") ;;
  *) echo "usage: scripts/start.sh [--registered]" >&2; exit 2 ;;
esac
mkdir -p target/start
rm -f target/start/screen.txt target/start/screen.png
mvn -q -B test -Dtest=AppStartTest -Dstart.registered=$registered -Dsurefire.failIfNoSpecifiedTests=false \
  > target/start/mvn.log 2>&1
rc=$?
if [ -f target/start/screen.txt ]; then cat target/start/screen.txt; fi
if [ -f target/start/screen.png ]; then echo "Screen saved: $(pwd)/target/start/screen.png"; fi
if [ $rc -ne 0 ]; then echo "start failed (rc=$rc), see target/start/mvn.log" >&2; tail -n 30 target/start/mvn.log >&2; fi
exit $rc
