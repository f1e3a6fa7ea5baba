#!/bin/bash
# Android part of the Maven build (called by pom.xml in generate-sources with the build folder):
# unpacks the AARs and puts their classes into the output folders, packages the resources with Debian's aapt,
# merges the assets (with pdf.js from its webjar) and writes Robolectric's test_config.properties.
set -euo pipefail
B="$1"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
TEST_AARS=" monitor espresso-idling-resource "

mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/aars"

for file in "$B"/aar-files/*.aar; do
  name="$(basename "$file" .aar)"
  [ -d "$B/aars/$name" ] || unzip -q -o "$file" -d "$B/aars/$name"
done

res_args=()
packages=()
for aar in "$B"/aars/*/; do
  name="$(basename "$aar")"
  out="$B/classes"
  [[ "$TEST_AARS" == *" $name "* ]] && out="$B/test-classes"
  if [ ! -e "$aar/.unpacked" ]; then
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    # aapt1 does not know <id name="x"/> in values
    if [ -d "$aar/res" ]; then
      find "$aar/res" -path '*/values*' -name '*.xml' -exec \
        sed -i 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
    fi
    touch "$aar/.unpacked"
  fi
  [[ "$TEST_AARS" == *" $name "* ]] && continue
  if [ -d "$aar/res" ]; then
    res_args+=(-S "$aar/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)"
    [ "$pkg" != "androidx.cardview" ] && packages+=("$pkg")
  fi
done

rm -rf "$B/assets" && mkdir -p "$B/assets/pdfviewer/build"
[ -d "$ROOT/src/main/assets" ] && cp -r "$ROOT/src/main/assets/." "$B/assets/"
find "$B/pdfjs" -name 'pdf*.min.js' -exec cp {} "$B/assets/pdfviewer/build/" \;

rm -rf "$B/generated-sources/r" && mkdir -p "$B/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${res_args[@]}" \
  -A "$B/assets" -I "$FRAMEWORK" -J "$B/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$B/resources.ap_"
# The app's own R is the committed one
rm -rf "$B/generated-sources/r/com/elvibex"

cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_merged_assets=$B/assets
android_custom_package=com.elvibex.office.viewer.allfilereader
PROPS
