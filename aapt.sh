#!/bin/bash
# Puts each AAR's classes on the class path (test AARs on the test class path) and makes R with aapt.
set -e
cd target
mkdir -p classes test-classes generated-sources/r
res=() packages=()
for aar in aar/*.aar aar-test/*.aar; do
    [ -e "$aar" ] || continue
    [[ $aar == aar-test/* && -e aar/$(basename "$aar") ]] && continue
    dir=unpacked/$(basename "$aar" .aar)
    out=classes; [[ $aar == aar-test/* ]] && out=test-classes
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [[ $aar == aar/* ]] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
