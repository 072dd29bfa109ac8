#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that it copied to target/aars (their classes
# into target/aar-classes, the rest into target/aar/<name>) and has Debian's aapt make R for the app
# and for each AAR's package, plus target/aapt/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/target"
rm -rf aar aar-classes generated-sources/r && mkdir -p aar aar-classes aapt generated-sources/r
res=() pkgs=()
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "../../$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then (cd aar-classes && jar xf "../$j"); fi
    done
    # androidx AARs (brought by Firebase) repeat the support library's resources
    if [ -d "$d/res" ] && [[ $d != aar/androidx.* ]]; then res+=(-S "target/$d/res"); fi
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
rm -rf aar-classes/META-INF
cd ..
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    -J target/generated-sources/r -F target/aapt/resources.ap_
