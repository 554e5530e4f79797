#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, test AARs into target/test-classes)
# and runs Debian's aapt over the app's and the AARs' resources: R.java for the app package,
# the extra packages named by the pom and every AAR package, plus target/resources.ap_ for Robolectric.
# usage: android-res.sh BASEDIR TARGET FRAMEWORK_RES_APK EXTRA_PACKAGES(colon separated)
set -euo pipefail
base=$1; target=$2; framework=$3; extra=$4
stamp=$target/resources.ap_
mkdir -p "$target/tmp"   # java.io.tmpdir of the tests and the start
if [ -f "$stamp" ] && [ -z "$(find "$base/pom.xml" "$base/src/main" "$target/aar" "$target/test-aar" "$0" \
      -path "$base/src/main/java" -prune -o -newer "$stamp" -print 2>/dev/null | head -1)" ]; then
  echo "aapt: up to date"; exit 0
fi
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=(); asset_args=(); pkgs=()
unpack() { # aar dir classes-dest
  local aar=$1 dir=$2 dest=$3
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
  return 0
}
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir=$target/aars/$name
  unpack "$aar" "$dir" "$target/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then asset_args+=(-A "$dir/assets"); fi
  p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/')
  [ -n "$p" ] && pkgs+=("$p")
done
for aar in "$target"/test-aar/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar); unpack "$aar" "$target/aars/test-$name" "$target/test-classes"
done
# a package whose R.java is committed keeps it (public.xml pins its ids) and gets none generated
all=$(printf '%s\n' ${extra//:/ } "${pkgs[@]}" | sort -u | grep -v '^com.bellalia.dgroupdoctorcompany$' |
  while read -r p; do [ -f "$base/src/main/java/${p//.//}/R.java" ] || echo "$p"; done | paste -sd: -)
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets" "${asset_args[@]}")
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  --extra-packages "$all" \
  -F "$stamp.tmp"
mv "$stamp.tmp" "$stamp"
echo "aapt: R for $(find "$target/generated-sources/r" -name R.java | wc -l) packages"
