#!/bin/bash
# Unpacks the AARs, puts their classes on the class path and compiles src/main/res with their res
# into R classes and a resource package for Robolectric.
set -e
cd "$(dirname "$0")"
A=target/aar; mkdir -p $A target/classes target/generated-sources/r
libs=(); pkgs=()
for f in target/aar-files/*.aar; do
  d=$A/$(basename "$f" .aar); rm -rf "$d"; unzip -q -o "$f" -d "$d"
  unzip -q -o "$d/classes.jar" -d target/classes -x 'META-INF/*'
  [ -d "$d/res" ] && libs+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${libs[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
