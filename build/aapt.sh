#!/usr/bin/env bash
# Runs before compiling: puts each AAR's classes on the class paths (the test-only ones on the
# test class path alone), has Debian's aapt write R (for the app, at.juggle.artistgrid and every
# AAR with resources) and the resource apk with the assets, and writes Robolectric's
# test_config.properties for this checkout.
set -euo pipefail
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(); pkgs=at.juggle.artistgrid
for aar in $T/aars/all/*.aar; do
  name=$(basename "$aar" .aar); d=$T/aars/unpacked/$name/
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  out=$T/test-classes; [ -f $T/aars/main/$name.aar ] && out=$T/classes
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d $out || [ $? -eq 11 ]; fi
  done
  if [ $out = $T/classes ] && [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
    res+=(-S "$d"res)
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=wd.videoimage.collagemaker
PROPS
