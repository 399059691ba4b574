#!/usr/bin/env bash
# Android steps of the Maven build (antrun calls it at generate-sources):
# unpack the AARs onto the class path, run aapt over the app's and the AARs' resources
# (R classes and the resource table), and tell Robolectric where both are.
set -euo pipefail
target=$1
framework=$2
root=$(pwd)
aars=$target/aar
gen=$target/generated-sources/r

rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=(-S "$root/src/main/res")
packages=(com.zennoria.meeting.sdk com.galvonex.meeting.common com.galvonex.mediapicker com.galvonex.im.emoji com.junxin.yzj)
for file in "$target"/aar-files/*.aar; do
    dir=$aars/$(basename "$file" .aar)
    unzip -q -o "$file" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 can't read some forms newer AARs use.
        find "$dir/res" -type d -regex '.*-v3[0-9].*' -prune -exec rm -rf {} +
        find "$dir/res" -name '*.xml' -exec perl -0pi -e '
            s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
            s/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;
            s/(<attr) format="[^"]*" (name="android:[^"]*")/$1 $2/g;
            s/(<attr name="android:[^"]*") format="[^"]*"/$1/g;
        ' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")")
    fi
done

manifest=$root/src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" \
    "${res_args[@]}" -J "$gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=com.zennoria.meeting.app
EOF
