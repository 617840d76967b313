#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, runs
# Debian's aapt over src/main/res and the AARs' res (resource apk + the AARs' R classes), and
# writes Robolectric's test_config.properties.
# Usage: build/aapt.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$(realpath -m "$1")
framework=$2
root=$(pwd)
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/aapt" "$target/test-classes/com/android/tools"
res_args=(-S "$root/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
	dir="$target/aar/$(basename "$aar" .aar)"
	rm -rf "$dir" && mkdir -p "$dir"
	(cd "$dir" && jar xf "$aar")
	for classes in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$classes" ] && (cd "$target/classes" && jar xf "$classes" && rm -rf META-INF)
	done
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		res_args+=(-S "$dir/res")
	fi
	packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
	-M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$root/src/main/assets" \
	-I "$framework" --extra-packages "$extra" \
	-J "$target/generated-sources/aapt" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=ro.example.tipexpert.wc2014
PROPS
