#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs that Maven copied to target/aar on
# the class paths and makes R and the resource table (target/nhktk.ap_) with Debian's aapt.
set -euo pipefail
t=target
rm -rf $t/aar-res $t/aar-test-classes $t/r
mkdir -p $t/classes $t/aar-test-classes $t/r
res=() pkgs=()
for aar in $t/aar/main/*.aar; do
  d=$t/aar-res/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
for aar in $t/aar/test/*.aar; do
  [ -f "$t/aar/main/$(basename "$aar")" ] && continue
  unzip -p "$aar" classes.jar > $t/aar-test.jar
  unzip -qo $t/aar-test.jar -d $t/aar-test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/r -F $t/nhktk.ap_
