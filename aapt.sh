#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/, puts their classes where javac and the tests
# find them, and links the app's resources with every library's: R for all packages, resources.ap_.
set -euo pipefail
target=$1 framework=$2
unpack() { # aar folder, unpack folder, classes folder
  mkdir -p "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$2/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qqo "$jar" -d "$3" -x "META-INF/*"; fi
    done
  done
}
unpack "$target/aar" "$target/aar-unpacked" "$target/classes"
unpack "$target/test-aar" "$target/test-aar-unpacked" "$target/test-classes"
res=() pkgs=()
for dir in "$target"/aar-unpacked/*; do
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
