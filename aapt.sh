#!/usr/bin/env bash
# Run by Maven (pom.xml, generate-sources) after copy-dependencies has put the AARs in target/aar and
# target/aar-test: puts their classes on the class path and makes every R and target/resources.ap_
# with Debian's aapt (packages aapt and android-framework-res).
set -euo pipefail
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r
unpack() { # $1: an AAR, $2: where its classes go
  local d=$t/aar-x/$(basename "$1" .aar) jar
  unzip -qo "$1" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  echo "$d"
}
for aar in $t/aar-test/*.aar; do unpack "$aar" $t/test-classes >/dev/null; done
res=() pkgs=()
for aar in $t/aar/*.aar; do
  d=$(unpack "$aar" $t/classes)
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  [ -d "$d/res" ] || continue
  # Debian's aapt (v1) takes an id only as <item type="id" .../>.
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
  res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
