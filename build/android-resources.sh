#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs that Maven resolved on the class
# path (test-only AARs on the test class path), then links the app's and the AARs' resources with
# Debian's aapt into target/resources.ap_ and R.java, and tells Robolectric where they are.
set -euo pipefail
t=target
gen=$t/generated-sources/r
mkdir -p "$gen" "$t/aar" "$t/classes" "$t/test-classes/com/android/tools"
framework=/usr/share/android-framework-res/framework-res.apk

runtime=$(tr ':' '\n' < "$t/aars-runtime.txt")
testonly=$(tr ':' '\n' < "$t/aars-test.txt" | grep -vxF -f <(printf '%s\n' "$runtime") || true)

# unpack AAR CLASSDIR: its classes go to CLASSDIR; prints the folder it was unpacked in
unpack() {
    local d=$t/aar/$(basename "$1" .aar)
    [ -d "$d" ] || unzip -qo "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    echo "$d"
}

for aar in $testonly; do unpack "$aar" "$t/test-classes" > /dev/null; done

res=(-S src/main/res)
packages=()
for aar in $runtime; do
    d=$(unpack "$aar" "$t/classes")
    [ -d "$d/res" ] || continue
    # aapt v1 knows neither <id name="x"/> nor a format on an android: attribute.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I "$framework" -J "$gen" --extra-packages "$extra" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
EOF
