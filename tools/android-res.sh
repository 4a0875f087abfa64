#!/usr/bin/env bash
# The Android build steps Maven has no plugin for. exec-maven-plugin runs this in
# generate-sources, after maven-dependency-plugin copied the AARs to target/aar/{main,test}:
#  1. unpack each AAR and put its classes.jar (and libs/*.jar) into target/classes, or
#     target/test-classes for test-only AARs: Maven puts no AAR on a class path;
#  2. link the app's res with every library's res with aapt, giving R.java for the app
#     package and for each library package, and a resource APK (with the assets);
#  3. write com/android/tools/test_config.properties, where Robolectric finds that APK.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
MANIFEST=src/main/AndroidManifest.xml
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "need Debian's aapt: apt-get install aapt android-framework-res" >&2; exit 1; }

package_of() { grep -o 'package="[^"]*"' "$1" | head -1 | cut -d'"' -f2; }

unpack() {  # unpack <dir-of-aars> <classes-dir>
  local aar d jar
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack "$T/aar/main" "$T/classes"
unpack "$T/aar/test" "$T/test-classes"

# App res first (on a name clash the first -S wins), then each library's res. An R class is
# made for every library with a non-empty R.txt, as the Android Gradle plugin does.
app_package=$(package_of "$MANIFEST")
args=(-S src/main/res)
if [ -d src/main/assets ]; then args+=(-A src/main/assets); fi
packages=()
for d in "$T"/aar/main/*/; do
  d=${d%/}
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then packages+=("$(package_of "$d/AndroidManifest.xml")"); fi
done
extra=$(printf '%s\n' "${packages[@]}" | { grep -vx "$app_package" || true; } | sort -u | paste -sd: -)
if [ -n "$extra" ]; then args+=(--extra-packages "$extra"); fi

rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" "${args[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
{ set +x; } 2>/dev/null

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$app_package
PROPS
