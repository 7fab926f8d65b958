#!/usr/bin/env bash
# Android resource step for a plain-Maven build (run by exec-maven-plugin in generate-sources).
#  1. unpacks every AAR listed by dependency:build-classpath (target/aar-main.txt, target/aar-test.txt)
#     into target/aar/<name>/ and puts its classes.jar (+ libs/*.jar) on the Maven class path by
#     extracting them into target/classes (main AARs) or target/test-classes (test-only AARs);
#  2. runs Debian's aapt (API 29 framework-res) over the app res + the AARs' res:
#     R.java for the app package and for every AAR package that has R symbols (--extra-packages),
#     and a resources APK (resources.arsc + compiled XML + assets) for Robolectric's binary resources.
set -euo pipefail
basedir=$1            # ${project.basedir}
target=$2             # ${project.build.directory}
framework_res=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aapt=${AAPT:-aapt}
# a fresh machine: Debian's aapt and its API 29 framework resources, installed when missing
if ! command -v "$aapt" >/dev/null || [ ! -f "$framework_res" ] || ! command -v unzip >/dev/null; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

main=$basedir/src/main
gen=$target/generated-sources/r
aars=$target/aar
rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes"

res_args=(-S "$main/res")      # aapt: the first -S given wins on conflicts, so the app comes first
asset_args=()
if [ -d "$main/assets" ]; then asset_args+=(-A "$main/assets"); fi
extra_pkgs=()

unpack() {                     # $1 = list written by dependency:build-classpath, $2 = class dir
  local aar name dir jar pkg
  if [ ! -s "$1" ]; then return 0; fi
  while IFS= read -r aar || [ -n "$aar" ]; do   # the list has no final newline
    if [ -z "$aar" ]; then continue; fi
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    rm -f "$2/META-INF/MANIFEST.MF"
    if [ "$2" != "$target/classes" ]; then continue; fi   # test-only AARs: classes only
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt2 accepts <id name="x"/>, aapt 1 only <item type="id" name="x"/>
      find "$dir/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ]; then asset_args+=(-A "$dir/assets"); fi
    if [ -s "$dir/R.txt" ]; then                          # the library's code uses its own R class
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
      extra_pkgs+=("$pkg")
    fi
  done < <(tr ':' '\n' < "$1")   # Maven's resolution order: dependents before their dependencies
}
unpack "$target/aar-main.txt" "$target/classes"
unpack "$target/aar-test.txt" "$target/test-classes"

cmd=("$aapt" package -f -m --auto-add-overlay --no-crunch
     -M "$main/AndroidManifest.xml"
     "${res_args[@]}"
     "${asset_args[@]}"
     -I "$framework_res"
     -J "$gen"
     --output-text-symbols "$target"
     -F "$target/resources.ap_")
if [ ${#extra_pkgs[@]} -gt 0 ]; then cmd+=(--extra-packages "$(IFS=:; echo "${extra_pkgs[*]}")"); fi
printf '%q ' "${cmd[@]}" > "$target/aapt-command.txt"
echo >> "$target/aapt-command.txt"
"${cmd[@]}"
