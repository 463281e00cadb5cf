#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AAR libraries that Maven copied to
# target/aar, puts their classes in target/classes, and has Debian's aapt make R and
# target/resources.ap_ from the app's manifest, res and assets and the libraries' res.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/classes target/generated-sources/r
res=()
for aar in target/aar/*.aar; do
  dir=target/aar-unpacked/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d target/classes -x 'META-INF/*'; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:com.google.android.material:androidx.recyclerview:androidx.coordinatorlayout:androidx.cardview:androidx.transition:androidx.viewpager2:androidx.vectordrawable:androidx.drawerlayout:androidx.customview:androidx.activity \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
