#!/bin/bash
# Prepares the Android parts of the Maven build (generate-sources), in the build directory $1:
# - links src/main/java, less the files named in build/excluded-sources.txt, into $1/src;
# - unpacks each AAR that Maven copied to $1/aar: classes.jar and libs/*.jar into $1/classes,
#   res/ and the manifest's package collected;
# - makes newer AAR resources readable to aapt 1 (build/fixres.py);
# - runs aapt over the app's and the AARs' resources: one R per package in $1/generated-sources/r,
#   and the resource APK $1/resources.ap_ that Robolectric reads.
set -e
T=${1:-target}
rm -rf "$T/ex" "$T/src" "$T/generated-sources/r"
mkdir -p "$T/ex" "$T/classes" "$T/generated-sources/r" "$T/src"
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \)) | sed 's|^\./||' | sort > "$T/all-sources.txt"
grep -v -e '^#' -e '^$' build/excluded-sources.txt | sort > "$T/excluded.txt" || true
comm -23 "$T/all-sources.txt" "$T/excluded.txt" | while read -r f; do
  mkdir -p "$T/src/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "$T/src/$f"
done
S=""; P=""
for a in "$T"/aar/*.aar; do
  n=$(basename "$a" .aar); unzip -qqo "$a" -d "$T/ex/$n" -x "jni/*"
  [ -f "$T/ex/$n/classes.jar" ] && unzip -qqo "$T/ex/$n/classes.jar" -d "$T/classes" -x 'META-INF/*'
  # Kotlin finds top-level functions (viewModels, lifecycleScope, …) through META-INF/*.kotlin_module
  [ -f "$T/ex/$n/classes.jar" ] && { unzip -qqo "$T/ex/$n/classes.jar" 'META-INF/*.kotlin_module' -d "$T/classes" 2>/dev/null || true; }
  for j in "$T/ex/$n"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$T/classes" -x 'META-INF/*'; done
  if [ -d "$T/ex/$n/res" ]; then
    S="$S -S $T/ex/$n/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/ex/$n/AndroidManifest.xml" | head -1)"
  fi
done
python3 build/fixres.py "$T/ex"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res $S $([ -d src/main/assets ] && echo -A src/main/assets) -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${P#:}:tv.velvatra.lib:tv.velvatra.stream.camera2.video:tv.velvatra.stream.firebase" \
  -F "$T/resources.ap_"
python3 build/navres.py "$T/generated-sources/r" src/main/res/xml
find "$T/generated-sources/r" -name R.java | xargs sed -i -E \
  's/(public static final int ColorStateListItem_lStar ?= ?([0-9]+);)/\1 public static final int ColorStateListItem_android_lStar=\2;/'
