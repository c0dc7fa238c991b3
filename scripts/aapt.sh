#!/usr/bin/env bash
# Run by the pom (exec-maven-plugin, phase generate-sources): aapt.sh <basedir> <build dir>
# Unpacks the AARs that maven-dependency-plugin listed: their classes.jar (and libs/*.jar) go into
# target/classes (test-scope AARs: target/test-classes) and their res/ is merged with the app's by
# Debian's aapt v1 into target/resources.ap_. R.java is generated for the app and for every library
# package, and Robolectric's test_config.properties is written.
set -euo pipefail
BASE=$1; T=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ] || ! command -v unzip >/dev/null; then
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq
  $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

MANIFEST_SRC=$BASE/src/main/AndroidManifest.xml
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST_SRC" | head -1)
mkdir -p "$T/manifest" "$T/generated-sources/aapt" "$T/classes" "$T/test-classes/com/android/tools"
# aapt v1 does not expand Gradle's placeholders
sed -e "s/\${applicationId}/$PKG/g" "$MANIFEST_SRC" > "$T/manifest/AndroidManifest.xml"

RES_ARGS=(-S "$BASE/src/main/res")   # the first -S wins on conflicts: the app, then the AARs
EXTRA=()
# $1: list written by dependency:build-classpath (':'-separated, no trailing newline)
# $2: folder that gets the classes; $3: "res" to merge the AARs' resources
unpack() {
  local list=() aar d j p
  if [ -s "$1" ]; then IFS=: read -r -a list < "$1" || true; fi
  for aar in "${list[@]}"; do
    # android.arch.core:runtime and android.arch.lifecycle:runtime share a file name
    d=$T/aar/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
    if [ "$3" = res ]; then
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      if [ -n "$p" ] && [ "$p" != "$PKG" ]; then EXTRA+=("$p"); fi
    fi
  done
}
unpack "$T/aars-main.txt" "$T/classes" res
unpack "$T/aars-test.txt" "$T/test-classes" nores

EXTRA_PKGS=$(printf '%s\n' "${EXTRA[@]}" | awk 'NF && !seen[$0]++' | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$T/manifest/AndroidManifest.xml" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$EXTRA_PKGS" \
  -J "$T/generated-sources/aapt" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$T/manifest/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
