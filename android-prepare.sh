#!/bin/sh
# Puts each AAR's classes on the class path and builds R with Debian's aapt (see README).
# $1: Maven's target directory.
set -e
root=$(cd "$(dirname "$0")" && pwd)
cd "$1"
mkdir -p aar classes generated-sources/r
res="" packages=""
for j in aars/*.jar; do
  (cd classes && jar xf "../$j")
done
for a in aars/*.aar; do
  n=$(basename "$a" .aar)
  if [ ! -d "aar/$n" ]; then
    mkdir -p "aar/$n" && (cd "aar/$n" && jar xf "../../$a")
    for j in "aar/$n/classes.jar" "aar/$n"/libs/*.jar; do
      [ -f "$j" ] && (cd classes && jar xf "../$j")
    done
    # Debian's aapt (v1) wants ids as <item type="id">
    find "aar/$n" -path '*/res/values*' -name '*.xml' -exec sed -i 's|<id name=\("[^"]*"\)/>|<item type="id" name=\1/>|g' {} +
  fi
  if [ -d "aar/$n/res" ] && [ -n "$(ls -A "aar/$n/res")" ]; then
    res="$res -S aar/$n/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml" | head -1)"
  fi
done
python3 "$root/jetify.py" classes/com/scwang classes/org/eclipse/paho/android
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" $res -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
