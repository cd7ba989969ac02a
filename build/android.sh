#!/usr/bin/env bash
# Unpacks the aars that Maven copied into target/aars/<scope> and, for the main scope, builds R and the
# compiled resources with Debian's aapt (packages aapt and android-framework-res).
#   bash build/android.sh main|test
set -eu
cd "$(dirname "$0")/.."
scope=$1
t=target
classes=$t/classes; [ "$scope" = test ] && classes=$t/test-classes
mkdir -p "$classes"
res_args=(); packages=
for aar in "$t"/aars/"$scope"/*.aar; do
  [ -e "$aar" ] || continue
  # The test scope's copy holds the main aars too: those are in target/classes already.
  [ "$scope" = test ] && [ -e "$t/aars/main/$(basename "$aar")" ] && continue
  dir=$t/aar/$(basename "$aar" .aar)
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$classes"
  for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qqo "$jar" -d "$classes"; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 takes neither aapt2's <id name="x"/> nor android:lStar (API 31; framework-res here is API 29).
    find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g; /android:lStar/d; s# android:lStar="[^"]*"##g' {} +
    res_args+=(-S "$dir/res")
    packages=${packages:+$packages:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
[ "$scope" = main ] || exit 0
rm -rf $t/generated-sources/r; mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
  -J $t/generated-sources/r -F $t/magapp.ap_
# androidx.core reads R.styleable.ColorStateListItem_android_lStar: same index as ColorStateListItem_lStar.
core_r=$t/generated-sources/r/androidx/core/R.java
idx=$(sed -n 's/.*int ColorStateListItem_lStar *= *\([0-9]*\);.*/\1/p' "$core_r")
sed -i "s/\(public static final int ColorStateListItem_lStar *= *$idx;\)/\1\n        public static final int ColorStateListItem_android_lStar = $idx;/" "$core_r"
