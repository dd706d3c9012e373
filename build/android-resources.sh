#!/usr/bin/env bash
# Does what the Android Gradle plugin would do before javac, with Debian's aapt:
# puts each unpacked AAR's classes on the class path (target/classes, or target/test-classes for
# test AARs), makes R.java for the app and every library package from src/main/res plus each AAR's
# res, packs the resources APK that Robolectric loads, and writes Robolectric's test_config.
set -euo pipefail
framework_res="$1"
T=target
rm -rf "$T/aapt" "$T/generated-sources/r" "$T/aar-dirs"
mkdir -p "$T/aapt/res" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

unpack_classes() { # aar dir, destination
    for jar in "$1"/classes.jar "$1"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    return 0
}

for aar in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
    dir="$T/aar-dirs/$(basename "$(dirname "$aar")")/$(basename "$aar" .aar)"
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
done

res_args=(-S src/main/res)
packages=()
for aar in "$T"/aar-dirs/aars/*/; do
    aar=${aar%/}
    unpack_classes "$aar" "$T/classes"
    packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        copy="$T/aapt/res/$(basename "$aar")"
        cp -r "$aar/res" "$copy"
        # aapt v1 takes ids only as <item type="id" name="x"/>
        { grep -rl '<id name=' "$copy" || true; } | xargs -r sed -i 's|<id name="\([^"]*\)"[^/]*/>|<item type="id" name="\1"/>|g'
        res_args+=(-S "$copy")
    fi
done
for aar in "$T"/aar-dirs/test-aars/*/; do
    [ -d "$aar" ] && unpack_classes "${aar%/}" "$T/test-classes"
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" --auto-add-overlay \
    -I "$framework_res" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"

root=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.telveto
PROPS
