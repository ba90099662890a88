#!/usr/bin/env bash
# Called by Maven in generate-sources: puts each AAR's classes on the class path, makes R with aapt
# from src/main/res and the AARs' resources, and tells Robolectric where the resources are.
set -euo pipefail
target=target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # $1 = an AAR, $2 = the classes folder its classes.jar goes into
  local dir="$target/aar/$(basename "$1" .aar)"
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$1" -d "$dir"; }
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
}

res=(-S src/main/res)
packages=()
for aar in "$target"/aars/main/*.aar; do
  unpack "$aar" "$target/classes"
  dir="$target/aar/$(basename "$aar" .aar)"
  [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# AARs that only the tests use (Robolectric's androidx.test) go on the test class path.
for aar in "$target"/aars/test/*.aar; do
  [ -e "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/design.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$target/design.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.master.design
PROPS
