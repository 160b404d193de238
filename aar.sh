#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR dependency, puts its classes into
# target/classes (the test AARs' into target/test-classes) and makes R for the project and every
# AAR with Debian's aapt, plus target/resources.ap_ for Robolectric.
# $1: the main AARs, $2: the test AARs, each a ':'-separated list of files (from pom.xml).
set -eu
cd "$(dirname "$0")"
out=target/aar
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r
res=() pkgs=(com.zl.yztfaceplugin)
IFS=: read -ra main <<< "$1"
IFS=: read -ra test <<< "${2:-}"
unpack() { # aar, classes dir
  dir="$out/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
}
for aar in "${test[@]}"; do unpack "$aar" target/test-classes; done
for aar in "${main[@]}"; do
  unpack "$aar" target/classes
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [ -d "$dir/res" ]; then
    # aapt 1 reads an id only as <item type="id" .../>
    grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
    res+=(-S "$dir/res")
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
