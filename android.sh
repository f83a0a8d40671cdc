#!/bin/bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path, makes R and
# target/resources.apk with Debian's aapt2, and tells Robolectric where they are.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() pkgs=()

# $1: the list of AARs that maven-dependency-plugin wrote; $2: where their classes go.
unpack() {
    for aar in $(tr ':' ' ' < "$1"); do
        d=$T/aar/$(basename "$aar" .aar)
        [ -d "$d" ] && continue
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        if [ -d "$d/res" ] && [ -f "$d/R.txt" ]; then
            aapt2 compile --dir "$d/res" -o "$d/res.zip"
            res+=(-R "$d/res.zip")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
        fi
    done
}
rm -rf $T/aar/*
unpack $T/aars-runtime.txt $T/classes
unpack $T/aars-test.txt $T/test-classes

aapt2 compile --dir src/main/res -o $T/app-res.zip
aapt2 link -o $T/resources.apk -I $FW --manifest src/main/AndroidManifest.xml \
    --java $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    --auto-add-overlay "${res[@]}" -R $T/app-res.zip

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.belraria.bluirays
PROPS
