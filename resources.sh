#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes into target/classes), makes R for
# the app and for each library package and the resource APK with Debian's aapt, and tells
# Robolectric where they are.
set -eu
cd "$(dirname "$0")"
top=$PWD
cd target
rm -rf aar generated-sources/r
mkdir -p aar classes generated-sources/r test-classes/com/android/tools
res=()
packages=()
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -J generated-sources/r -M "$top/src/main/AndroidManifest.xml" \
    -S "$top/src/main/res" "${res[@]}" -A "$top/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk -F app.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/app.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.obvelin.framedesign
END
