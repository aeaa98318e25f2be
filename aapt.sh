#!/bin/bash
# Unpacks the AAR dependencies and runs Debian's aapt: R classes for the app and each AAR, and the
# resource package (target/resources.ap_) that Robolectric reads.
set -e
cd target
rm -rf aar && mkdir -p aar classes test-classes generated-sources/r
res=() pkgs=()
for f in dependency/*/*/*.aar; do
  d=aar/$(basename "$f" .aar) && unzip -qo "$f" -d "$d"
  out=classes; [[ $f == dependency/test/* ]] && out=test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res") pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
