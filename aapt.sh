#!/bin/bash
# Android resources with Debian's aapt (v1) for a Maven build without Gradle.
# exec-maven-plugin runs this in generate-sources, from the project basedir, after
# maven-dependency-plugin copied every AAR to target/aars/<groupId>.<artifactId>.aar.
#  1. unpacks each AAR; its classes.jar (+ libs/*.jar) go into target/classes
#  2. aapt: R.java for the app and for every AAR package, and the resources apk
#     (app res first = highest priority, then AAR res as overlays; app + AAR assets)
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
# Needs: apt-get install -y aapt android-framework-res
set -euo pipefail
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
U=$T/aar-unpacked
GEN=$T/generated-sources/r
APK=$T/app-res.ap_
MANIFEST=$PWD/src/main/AndroidManifest.xml
# R classes that the sources ship themselves (src/main/java/androidx/lifecycle/**/R.java)
OWN_R="androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate"
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$GEN" "$U"; mkdir -p "$GEN" "$U" "$T/classes" "$T/test-classes/com/android/tools"
res=(-S "$PWD/src/main/res")
assets=(); [ -d src/main/assets ] && assets=(-A "$PWD/src/main/assets")
pkgs=()
for a in "$T"/aars/*.aar; do
  [ -f "$a" ] || continue
  d=$U/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 does not know the <id name="x"/> shorthand (lifecycle 2.3+, savedstate 1.1+)
    find "$d/res" -path '*/values*/*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  p=$(pkg_of "$d/AndroidManifest.xml")
  [ -n "$p" ] && [[ " $OWN_R " != *" $p "* ]] && pkgs+=("$p")
done
rm -f "$T/classes/META-INF/MANIFEST.MF"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  "${res[@]}" "${assets[@]}" \
  -J "$GEN" ${extra:+--extra-packages "$extra"} \
  -F "$APK"
{ set +x; } 2>/dev/null

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$(pkg_of "$MANIFEST")
PROPS
