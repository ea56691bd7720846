#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml, exec-maven-plugin):
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aars: its classes go to target/classes
#     (androidx.test:monitor, which Robolectric needs, to target/test-classes), its resources to the link step;
#  2. links src/main/res with the AARs' resources by Debian's aapt against framework-res.apk, which writes the
#     R classes of the app, of its other R packages and of every library, and the resource package;
#  3. writes com/android/tools/test_config.properties, through which Robolectric finds that package.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
manifest=src/main/AndroidManifest.xml
# R packages that the sources import besides the manifest's own.
project_packages="com.velrotor.reader:com.velrotor.reader.base:resources:com.cleverpush"

# 1. AARs.
mkdir -p "$target/classes" "$target/test-classes" "$target/aar"
res_args=()
packages="$project_packages"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  out="$target/classes"
  case "$name" in monitor-*) out="$target/test-classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$out"; fi
  done
  rm -f "$out/module-info.class" "$out/META-INF/MANIFEST.MF"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # This aapt does not know the bare <id name="x"/> tag of newer AARs.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  case "$out" in *test-classes) ;; *) [ -n "$package" ] && packages="$packages:$package" ;; esac
done

# 2. Resources.
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages" >/dev/null

# 3. Robolectric's view of the resources.
app_package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$manifest" | head -n 1)
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(pwd)/$target/resources.ap_
android_merged_manifest=$(pwd)/$manifest
android_custom_package=$app_package
EOF
