#!/usr/bin/env bash
# Debian's aapt makes R (app and library packages) and the resources
# apk from src/main/res and the unpacked aars, and tells Robolectric where they are.
set -e
T=$1
L=../aars/target/aar
S=() P=()
for d in "$L"/*/; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  P+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res "${S[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${P[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$(readlink -f ../src/main/AndroidManifest.xml)
android_custom_package=com.pritatra.newslibrary
P
