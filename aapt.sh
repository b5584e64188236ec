#!/usr/bin/env bash
# Run by Maven in generate-sources, after target/aars.txt is listed: puts each AAR's classes on
# the class path (test-scope ones on the test class path), then makes R and target/resources.ap_
# with Debian's aapt from the app's resources and the AARs' ones, and tells Robolectric where
# they are.
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD
rm -rf target/aars
mkdir -p target/aars target/classes target/test-classes/com/android/tools target/generated-sources/r
res=(-S src/main/res)
packages=""
n=0
while IFS=: read -r group artifact type version scope path || [ -n "$group" ]; do
  [ "$type" = aar ] || continue
  n=$((n + 1))
  dir=target/aars/$n
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$path")
  classes=target/classes
  [ "$scope" = test ] && classes=target/test-classes
  if [ -f "$dir/classes.jar" ]; then
    (cd "$classes" && jar xf "$top/$dir/classes.jar" && rm -rf META-INF)
  fi
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  case ":$packages:" in *":$package:"*) ;; *) packages=${packages:+$packages:}$package ;; esac
done < target/aars.txt
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
  -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.dorvodex.indianpost
PROPERTIES
