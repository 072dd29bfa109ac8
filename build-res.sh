#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that it copied to target/aars (their classes
# into target/aar-classes, the rest into target/aar/<name>) and has Debian's aapt make R for the app
# and for each AAR's package, plus target/aapt/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/target"
rm -rf aar aar-classes aar-androidx generated-sources/r
mkdir -p aar aar-classes aar-androidx aapt generated-sources/r
res=() pkgs=()
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "../../$f")
    # androidx AARs (brought by Firebase and Robolectric) go beside the others, only for running:
    # on kotlinc's class path, androidx Fragment would take the place of the support library's in
    # the synthetic view accessors.
    out=aar-classes && [[ $d == aar/androidx.* ]] && out=aar-androidx
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then (cd $out && jar xf "../$j"); fi
    done
    # and their resources repeat the support library's
    if [ -d "$d/res" ] && [[ $d != aar/androidx.* ]]; then res+=(-S "target/$d/res"); fi
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
rm -rf aar-classes/META-INF aar-androidx/META-INF
cd ..
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    -J target/generated-sources/r -F target/aapt/resources.ap_
