#!/usr/bin/env bash
# Compiles src/main/java with kotlinc and javac outside Maven and prints the errors grouped by folder and file;
# never fails. Needs one build first (mvn -q generate-sources: AAR classes in target/classes, R.java).
#   tools/compile-all.sh                  every file, left-out ones included
#   tools/compile-all.sh --with 'PAT'...  the files in the build now plus those matching the Ant-like patterns
#                                         (relative to src/main/java, e.g. 'app/eventsort/**' or 'app/mvi/*.kt')
#   tools/compile-all.sh --fixpoint       drops files with errors (and what uses them) until the rest compiles;
#                                         writes the set that compiles to target/compiles.txt
# Kotlin goes first (it reads the Java sources); javac then sees the Kotlin classes, or, where kotlinc failed,
# those of the last Maven build.
set -uo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
SRC=src/main/java
WORK=$(mktemp -d /tmp/compile-all.XXXXXX)
trap 'rm -rf "$WORK"' EXIT

[ target/cp.txt -nt pom.xml ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
[ -f target/kotlinc-cp.txt ] || mvn -B -q -f tools/kotlinc-pom.xml dependency:build-classpath \
  -Dmdep.outputFile="$ROOT/target/kotlinc-cp.txt" >/dev/null
CP="target/classes:$(cat target/cp.txt)"
# R.java from the res folder as it is now, made aside so that a Maven build may run meanwhile
AAR_DIR=target/aar AAR_FILES=target/aar-files OUT_DIR="$WORK" R_DIR="$WORK/r" BASEDIR="$ROOT" \
  bash android-res.sh > "$WORK/aapt.log" 2>&1 || { echo "aapt failed:"; grep -v '^+' "$WORK/aapt.log"; exit 0; }
KCP=$(cat target/kotlinc-cp.txt)

# the file set
all() { (cd $SRC && find . \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort); }
glob_re() { sed -e 's#[.]#\\.#g' -e 's#\*\*/#\x01#g' -e 's#\*\*#\x02#g' -e 's#\*#[^/]*#g' \
  -e 's#\x01#(.*/)?#g' -e 's#\x02#.*#g' -e 's#^#^#' -e 's#$#$#'; }
included() {  # files Maven compiles now: all minus compile-excludes.txt
  local re; re=$(grep -v '^#' compile-excludes.txt | sed '/^$/d' | glob_re | paste -sd'|')
  if [ -n "$re" ]; then all | grep -Ev "$re"; else all; fi
}
mode=all
case "${1:-}" in
  --with) shift; re=$(printf '%s\n' "$@" | glob_re | paste -sd'|'); { included; all | grep -E "$re"; } | sort -u > "$WORK/set";;
  --fixpoint) mode=fixpoint; all > "$WORK/set";;
  *) all > "$WORK/set";;
esac

compile() {  # compiles $WORK/set; writes $WORK/errors as "file<TAB>line: message"
  local out="$WORK/out"; rm -rf "$out" "$WORK/errors"; mkdir -p "$out/k" "$out/j"
  { sed "s#^#$SRC/#" "$WORK/set"; find stubs \( -name '*.kt' -o -name '*.java' \) 2>/dev/null; } > "$WORK/files"
  grep '\.kt$' "$WORK/files" > "$WORK/kt" || true
  local kclasses=target/classes
  if [ -s "$WORK/kt" ]; then
    java -Xmx4g -cp "$KCP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 \
      -nowarn -cp "$CP" -d "$out/k" @"$WORK/files" "$WORK/r" > "$WORK/klog" 2>&1
    grep -E '^[^ ]+\.kt:[0-9]+:[0-9]+: error: ' "$WORK/klog" \
      | sed -E "s#^($ROOT/)?($SRC/)?([^:]+):([0-9]+):[0-9]+: error: #\3\t\4: #" >> "$WORK/errors"
    [ -s "$WORK/errors" ] || kclasses="$out/k"
  fi
  grep '\.java$' "$WORK/files" > "$WORK/java" || true
  if [ -s "$WORK/java" ] && { [ ! -s "$WORK/errors" ] || [ $mode = all ]; }; then
    find "$WORK/r" -name '*.java' >> "$WORK/java"
    javac -J-Xmx4g -nowarn -proc:none -Xmaxerrs 100000 -encoding UTF-8 -d "$out/j" -cp "$kclasses:$CP" \
      @"$WORK/java" > "$WORK/jlog" 2>&1
    awk '/^[^ ]+\.java:[0-9]+: error: /{ if (e) print e; e = $0; next }
         /^  symbol: / && e { sub(/^  symbol: +/, ""); e = e " (" $0 ")" } END { if (e) print e }' "$WORK/jlog" \
      | sed -E "s#^($ROOT/)?($SRC/)?([^:]+):([0-9]+): error: #\3\t\4: #" >> "$WORK/errors"
  fi
  touch "$WORK/errors"
}

report() {
  local n; n=$(cut -f1 "$WORK/errors" | sort -u | wc -l)
  echo "== $(wc -l < "$WORK/set") files, $(wc -l < "$WORK/errors") errors in $n files"
  cut -f1 "$WORK/errors" | sed 's#/[^/]*$##' | sort | uniq -c | sort -k2 | while read -r cnt dir; do
    echo "## $dir ($cnt errors)"
    grep -E "^$dir/[^/]+	" "$WORK/errors" | sort -t$'\t' -k1,1 -s | awk -F'\t' '
      $1 != f { f = $1; print "  " f } { print "      " $2 }'
  done
}

if [ $mode = all ]; then  # LOGS=dir keeps the compilers' own logs
  compile; report; [ -z "${LOGS:-}" ] || cp "$WORK"/[kj]log "$LOGS"/ 2>/dev/null; exit 0; fi

# fixpoint: drop failing files and, by their package-qualified names, the files that use them
round=0
while :; do
  round=$((round + 1)); compile
  [ -s "$WORK/errors" ] || break
  cut -f1 "$WORK/errors" | sort -u > "$WORK/bad"
  echo "round $round: $(wc -l < "$WORK/set") files, $(wc -l < "$WORK/bad") with errors" >&2
  java "$ROOT/tools/Dependents.java" "$SRC" "$WORK/set" "$WORK/bad" > "$WORK/drop"
  grep -vxFf "$WORK/drop" "$WORK/set" > "$WORK/set2"; mv "$WORK/set2" "$WORK/set"
done
cp "$WORK/set" target/compiles.txt
echo "compiles: $(wc -l < target/compiles.txt) files (target/compiles.txt)"
