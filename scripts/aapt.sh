#!/usr/bin/env bash
# Joins the AAR libraries into the build: their classes go to target/classes, their resources and
# the app's go through one aapt call that writes R (target/generated-sources/r) and target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
out=target/aar-x
rm -rf "$out" && mkdir -p "$out" target/classes target/test-classes target/generated-sources/r
res=() pkgs=()
for aar in target/aar/*.aar; do
  d="$out/$(basename "$aar" .aar)"
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  case "$aar" in
    # the test libraries Robolectric needs (androidx.test) go to the test classes only
    */androidx.test.*) unzip -qo "$d/classes.jar" -d target/test-classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; continue ;;
  esac
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
