#!/usr/bin/env bash
# Unpacks the AAR libraries, makes R with Debian's aapt and writes Robolectric's config.
# Run by Maven (generate-sources) from the project root, after the AAR lists are written to target/.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/assets" \
    "$T/test-classes/com/android/tools"

tr ':' '\n' < "$T/aars-main.txt" | grep . > "$T/aars-main.lst" || true
tr ':' '\n' < "$T/aars-test.txt" | grep . | grep -vxFf "$T/aars-main.lst" > "$T/aars-test.lst" || true

unpack_classes() { # jar, destination: unzip exits 1 on an empty jar (a warning only)
    unzip -qqo "$1" -d "$2" 2>/dev/null || [ $? -eq 1 ]
}

res_args=(-S src/main/res)
packages=()
while read -r aar; do
    d="$T/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unpack_classes "$d/classes.jar" "$T/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unpack_classes "$j" "$T/classes"; done
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    packages+=("$pkg")
    if [ -d "$d/res" ]; then
        # aapt v1: plain <id/> tags, android: attrs redeclared with a format, ids used before they are made
        find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
            -e 's#<id name="([^"]*)"( )?/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        if [ -f "$d/R.txt" ]; then
            mkdir -p "$d/res/values"
            { echo '<resources>'
              awk '$2=="id"{print "<item type=\"id\" name=\"" $3 "\"/>"}' "$d/R.txt"
              echo '</resources>'; } > "$d/res/values/zz_declared_ids.xml"
        fi
        res_args+=(-S "$d/res")
    fi
done < "$T/aars-main.lst"

while read -r aar; do
    d="$T/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unpack_classes "$d/classes.jar" "$T/test-classes"
done < "$T/aars-test.lst"

# Only the library packages whose R is referenced get an R class
used=()
for p in "${packages[@]}"; do
    path=${p//./\/}
    if grep -rqsl "$path/R\\$" "$T/classes" || grep -rqs "import $p\\.R\$\|$p\\.R\\." src stubs; then
        used+=("$p")
    fi
done
extra=$(IFS=:; echo "${used[*]}")

[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res_args[@]}" -A "$T/assets" \
    -J "$T/generated-sources/r" --extra-packages "$extra" --output-text-symbols "$T" \
    -F "$T/resources.ap_"

root=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_custom_package=com.talmeno.backgrounds
EOF
