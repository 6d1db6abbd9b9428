#!/usr/bin/env bash
# 1) unpacks every target/aar-files/*.aar into target/aar/<name>/ ; 2) runs aapt v1 over the app's res + every AAR's res
# -> R.java (app package + --extra-packages) and target/app.ap_.
# Called by maven-antrun-plugin (generate-sources); env: AAPT JAR FRAMEWORK_RES AAR_FILES AAR_DIR R_DIR OUT_DIR BASEDIR
set -euo pipefail
: "${AAPT:=aapt}" "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}"
: "${BASEDIR:=$(cd "$(dirname "$0")" && pwd)}" "${OUT_DIR:=$BASEDIR/target}"
: "${AAR_DIR:=$OUT_DIR/aar}" "${R_DIR:=$OUT_DIR/generated-sources/r}" "${AAR_FILES:=$OUT_DIR/aar-files}" "${JAR:=jar}"

mkdir -p "$AAR_DIR"
for f in "$AAR_FILES"/*.aar; do
  [ -e "$f" ] || continue
  d="$AAR_DIR/$(basename "$f" .aar)"
  if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && "$JAR" xf "$f")
    # AARs carry aapt2-flavoured values XML; rewrite the forms aapt v1 rejects:
    #  <id name="x"/>                        -> <item type="id" name="x"/>   ("Found tag id where item is expected")
    #  <attr format="float" name="android:a"/> -> <attr name="android:a"/>   ("Attribute "android:a" has already been defined")
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
      #  "@id/x" used before the "@+id/x" that declares it (aapt2 allows forward references) -> "@+id/x"
      find "$d/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
    touch "$d/.unpacked"
  fi
done

# Overlay order: the first -S wins. App first, then libraries that depend on others before the ones they
# depend on (material overrides appcompat overrides core), the rest alphabetically.
first=(material appcompat-resources appcompat fragment activity)
ordered=()
for p in "${first[@]}"; do
  for d in "$AAR_DIR"/"$p"-[0-9]*; do [ -d "$d" ] && ordered+=("$d"); done
done
for d in "$AAR_DIR"/*/; do
  d=${d%/}
  skip=0; for o in "${ordered[@]}"; do [ "$o" = "$d" ] && skip=1; done
  [ $skip = 0 ] && ordered+=("$d")
done

# The app's res plus what tools/IdTables.java makes from the code's id tables (public.xml pins their numbers).
MERGED="$OUT_DIR/res-merged"
rm -rf "$MERGED"; mkdir -p "$MERGED"
[ -d "$BASEDIR/src/main/res" ] && cp -r "$BASEDIR/src/main/res/." "$MERGED/"
J="$BASEDIR/src/main/java"
aar_res=(); for d in "${ordered[@]}"; do [ -d "$d/res" ] && aar_res+=("$d/res"); done
"${JAVA:-java}" "$BASEDIR/tools/IdTables.java" "$MERGED" \
  "$J/app/proxy/ViewIds.java" "$J/com/selbero/azimov/StringResourceIds2.java" "$J/com/selbero/azimov/DrawableIds.java" \
  "$J/com/selbero/azimov/DimensionResourceIds.java" "$J/com/selbero/azimov/IntResourceIds.java" "$J/com/selbero/azimov/MenuResourceIds.java" \
  -- "$BASEDIR/src/main/res" "${aar_res[@]}"

res_args=(-S "$MERGED")
pkgs=()
for d in "${ordered[@]}"; do
  if [ -f "$d/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
done
# R classes of the app's own former modules, which the code imports: the same numbers under their packages
pkgs+=(com.selbero.azimov app.survey app.contactme app.web com.platform.library.feature.recommendations
  org.adw.library.widgets.discreteseekbar)
extra=$(IFS=:; echo "${pkgs[*]}")

# Assets: src/main/assets plus what the build makes (the bundled event database of tools/MakeEventDb.java).
ASSETS="$OUT_DIR/generated-assets"
[ -d "$BASEDIR/src/main/assets" ] && mkdir -p "$ASSETS" && cp -r "$BASEDIR/src/main/assets/." "$ASSETS/"
asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")

mkdir -p "$R_DIR"
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" \
  -J "$R_DIR" \
  -F "$OUT_DIR/app.ap_"
