#!/usr/bin/env bash
# Shared whole-tree compile check for parallel work (not part of the build): compiles src/main/java and stubs/ once
# at a time; a caller that asked before a compile started reuses that compile's log. Prints the log path.
req=$(date +%s.%N)
exec 9>/tmp/kcall.lock
flock 9
if [ -f /tmp/kcall.start ] && [ "$(cat /tmp/kcall.start)" \> "$req" ] && [ -f /tmp/kcall.log ]; then echo /tmp/kcall.log; exit 0; fi
date +%s.%N > /tmp/kcall.start
cd "$(dirname "$0")/.."
(echo src/main/java; ls -d stubs/* | grep -v server) > /tmp/kcall.sources
python3 build/app.py app/target libs/target/res app/target/tools/android-all.jar /tmp/kcall.sources >/tmp/kcall.tmp 2>&1 && python3 build/kc.py src/main/java $(ls -d stubs/* | grep -v server) >> /tmp/kcall.tmp 2>&1
mv /tmp/kcall.tmp /tmp/kcall.log
echo /tmp/kcall.log
