#!/usr/bin/env bash
# The Android step of the Maven build (generate-sources):
#  1. lays out target/app-src: src/main/java less the files that pom.xml's app.excludes lists;
#  2. unpacks the AARs that Maven resolved and puts their classes into target/classes;
#  3. rewrites the AAR resources and the app's for Debian's aapt (v1) and framework-res (API 29);
#  4. merges the manifests and runs aapt once: resources.ap_, the app R and one R per library package;
#  5. writes Robolectric's test_config.properties.
set -euo pipefail
: "${BASEDIR:?}" "${BUILD_DIR:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
SRC=$BASEDIR/src/main/java
OUT=$BUILD_DIR/android
RGEN=$BUILD_DIR/generated-sources/r
mkdir -p "$OUT" "$RGEN" "$BUILD_DIR/classes" "$BUILD_DIR/aar" "$BUILD_DIR/test-classes"

# 1. sources -----------------------------------------------------------------------------------
# src/main/java and stubs/java (the stand-ins) less what app.excludes lists.
APP_SRC=$BUILD_DIR/app-src
rm -rf "$APP_SRC"; mkdir -p "$APP_SRC"
read -r -d '' -a patterns <<<"${APP_EXCLUDES:-}" || true
matches() {   # $1 = path, rest = globs
  local rel=$1 p; shift
  for p in "$@"; do
    # shellcheck disable=SC2053
    if [[ $rel == $p ]]; then return 0; fi
  done
  return 1
}
excluded=0
for root in "$SRC" "$BASEDIR/stubs/java"; do
  [ -d "$root" ] || continue
  while IFS= read -r -d '' f; do
    rel=${f#"$root"/}
    if matches "$rel" "${patterns[@]}"; then excluded=$((excluded+1)); continue; fi
    mkdir -p "$APP_SRC/$(dirname "$rel")"
    ln -s "$f" "$APP_SRC/$rel"
  done < <(find "$root" -type f \( -name '*.kt' -o -name '*.java' \) -print0)
done
echo "android-res: $excluded source files excluded by app.excludes"

# 2. AARs --------------------------------------------------------------------------------------
aars=()
IFS=: read -r -a aars < "$BUILD_DIR/aar-classpath.txt" || true
aar_dirs=()
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  v=$(basename "$(dirname "$aar")"); a=$(basename "$(dirname "$(dirname "$aar")")")
  g=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")
  d=$BUILD_DIR/aar/${g}_${a}-${v}
  if [ ! -f "$d/.stamp" ] || [ "$aar" -nt "$d/.stamp" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"; touch "$d/.stamp"
  fi
  aar_dirs+=("$d")
done
list=$(printf '%s\n' "${aars[@]}")
if [ "$(cat "$BUILD_DIR/classes/.aar-classes" 2>/dev/null)" != "$list" ]; then
  for d in "${aar_dirs[@]}"; do
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -d "$BUILD_DIR/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' 'module-info.class' 2>/dev/null || true
    done
  done
  printf '%s' "$list" > "$BUILD_DIR/classes/.aar-classes"
fi

# 3. resources -----------------------------------------------------------------------------------
xml_with() { grep -rlE "$1" "$r" --include='*.xml' || true; }
sanitize_res() {   # $1 = a copied res folder
  r=$1
  for dir in "$r"/*-v*; do
    [ -d "$dir" ] || continue
    local n; n=$(echo "$dir" | sed -nE 's/.*-v([0-9]+)$/\1/p')
    if [ -n "$n" ] && [ "$n" -gt 29 ]; then rm -rf "$dir"; fi
  done
  local macros; macros=$(grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$r" 2>/dev/null || true)
  if [ -n "$macros" ]; then
    local sedf; sedf=$(mktemp)
    echo "$macros" | sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#s|@macro/\1"|\2"|g;s|@macro/\1<|\2<|g#' > "$sedf"
    xml_with '@macro/' | xargs -r sed -i -f "$sedf"
    xml_with '<macro ' | xargs -r sed -i -E '/<macro name="[^"]+">[^<]*<\/macro>/d'
    rm -f "$sedf"
  fi
  xml_with '<id name="' | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
  xml_with '<dimen name="[^"]+">[0-9.]+%</dimen>' | xargs -r \
    sed -i -E 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#g'
  find "$r" -type f -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
  xml_with '<attr format="[^"]*" name="android:' | xargs -r \
    sed -i -E 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g'
  xml_with '<attr name="android:[^"]+" format="[^"]*"' | xargs -r \
    sed -i -E 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
  # android:lStar is past API 29: a local attr keeps the R field name ColorStateListItem_android_lStar
  if grep -rqE 'android:lStar' "$r"; then
    xml_with 'android:lStar' | xargs -r sed -i -E 's#name="android:lStar"#name="android_lStar"#g; s#android:lStar="[^"]*"##g'
    if [ -z "${LSTAR_DEFINED:-}" ]; then
      LSTAR_DEFINED=1; mkdir -p "$r/values"
      printf '<?xml version="1.0" encoding="utf-8"?>\n<resources><attr name="android_lStar" format="float"/></resources>\n' > "$r/values/lstar-attr.xml"
    fi
  fi
}
rm -rf "$BUILD_DIR/aar-res" "$BUILD_DIR/app-res"; mkdir -p "$BUILD_DIR/aar-res"
res_args=()
APP_RES=${APP_RES:-$BASEDIR/src/main/res}
if [ -d "$APP_RES" ]; then
  cp -r "$APP_RES" "$BUILD_DIR/app-res"
  sanitize_res "$BUILD_DIR/app-res"
  res_args+=(-S "$BUILD_DIR/app-res")
fi
manifests=()
for d in "${aar_dirs[@]}"; do
  n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$BUILD_DIR/aar-res/$n"
    sanitize_res "$BUILD_DIR/aar-res/$n"
    res_args+=(-S "$BUILD_DIR/aar-res/$n")
  fi
  [ -f "$d/AndroidManifest.xml" ] && manifests+=("$d/AndroidManifest.xml")
done

# 4. manifest, aapt, R -----------------------------------------------------------------------------
java "$BASEDIR/tools/ManifestMerge.java" "$BASEDIR/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml" "${manifests[@]}"
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args+=(-A "$BASEDIR/src/main/assets")
rm -rf "$RGEN"; mkdir -p "$RGEN"
"$AAPT" package -f --auto-add-overlay --no-version-vectors -M "$OUT/AndroidManifest.xml" -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" -F "$OUT/resources.ap_" -J "$RGEN" -m \
  --extra-packages com.obvinix.baselib --output-text-symbols "$OUT" 2>&1 | grep -v 'nothing matches overlay file' || true
[ -f "$OUT/resources.ap_" ] && [ -f "$OUT/R.txt" ] || { echo "android-res: aapt failed" >&2; exit 1; }

# One R per library package, holding that library's symbols with the ids aapt gave them.
: > "$OUT/missing-symbols.txt"
for d in "${aar_dirs[@]}"; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || continue
  [ -f "$RGEN/${pkg//.//}/R.java" ] && continue
  mkdir -p "$RGEN/${pkg//.//}"
  awk -v pkg="$pkg" -v missing="$OUT/missing-symbols.txt" '
    FNR == NR { key = $2 " " $3; val[key] = substr($0, index($0, $4)); next }
    {
      key = $2 " " $3; t = $2
      if (!(t in types)) { types[t] = 1; order[++nt] = t }
      v = (key in val) ? val[key] : ($1 == "int[]" ? "{ }" : "0")
      if (!(key in val)) print pkg " " key >> missing
      body[t] = body[t] "    public static " $1 " " $3 " = " v ";\n"
    }
    END {
      print "package " pkg ";\n\npublic final class R {\n  private R() {}"
      for (i = 1; i <= nt; i++) { t = order[i]; print "  public static final class " t " {\n    private " t "() {}\n" body[t] "  }" }
      print "}"
    }' "$OUT/R.txt" "$d/R.txt" > "$RGEN/${pkg//.//}/R.java"
done

# 5. Robolectric ----------------------------------------------------------------------------------
mkdir -p "$BUILD_DIR/test-classes/com/android/tools"
pkg=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$BASEDIR/src/main/AndroidManifest.xml" | head -1)
{
  echo "android_merged_manifest=$OUT/AndroidManifest.xml"
  echo "android_resource_apk=$OUT/resources.ap_"
  [ -d "$BASEDIR/src/main/assets" ] && echo "android_merged_assets=$BASEDIR/src/main/assets"
  echo "android_custom_package=$pkg"
} > "$BUILD_DIR/test-classes/com/android/tools/test_config.properties"
echo "android-res: done"
