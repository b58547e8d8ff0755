#!/usr/bin/env bash
# Run by exec-maven-plugin at generate-sources (see pom.xml), after maven-dependency-plugin copied
# every AAR dependency to target/aar/main/*.aar (compile scope) and target/aar/test/*.aar (test scope).
#  1. installs Debian's aapt + android-framework-res when missing (needs root, as on CI);
#  2. unzips each AAR; its classes.jar (and libs/*.jar) go into target/classes (main)
#     or target/test-classes (test);
#  3. runs aapt over src/main/res + every AAR's res/ -> target/generated-sources/r/<app pkg>/R.java
#     (and the same R for com.braroro.share and com.tencent.qcloud.ui, whose code reads its own R),
#     target/android/R.txt and target/android/resources.ap_ (read by Robolectric, see
#     src/test/resources/com/android/tools/test_config.properties);
#  4. writes an R.java for each library package that ships a non-empty R.txt, holding only the symbols of
#     that R.txt with the app's final ids.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP_PKG=com.braroro.magicpotato
EXTRA_PKGS=com.braroro.share:com.tencent.qcloud.ui
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK" ]; then
  echo "[android-res] installing Debian packages aapt android-framework-res" >&2
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq >/dev/null
  apt-get install -y -qq aapt android-framework-res >/dev/null
fi

rm -rf "$T/aar/x" "$T/generated-sources/r" "$T/android"
mkdir -p "$T/classes" "$T/test-classes" "$T/android" "$T/generated-sources/r" "$T/aar/x"

unpack() { # $1 = .aar, $2 = where its classes go; prints the unpacked dir
  local x="$T/aar/x/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$x"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  echo "$x"
}

res_args=(-S src/main/res)   # first -S wins on duplicates: the app, then the libraries
lib_rtxt=()                  # "package<TAB>path/R.txt"
for a in "$T"/aar/main/*.aar; do
  x=$(unpack "$a" "$T/classes")
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then res_args+=(-S "$x/res"); fi
  if [ -s "$x/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    lib_rtxt+=("$pkg	$x/R.txt")
  fi
done
for a in "$T"/aar/test/*.aar; do
  if [ -f "$a" ]; then unpack "$a" "$T/test-classes" >/dev/null; fi
done

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK" \
  "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$EXTRA_PKGS" \
  -J "$T/generated-sources/r" \
  --output-text-symbols "$T/android" \
  -F "$T/android/resources.ap_"

# Library R classes: symbols from each library's R.txt, values from the app's R.txt.
printf '%s\n' "${lib_rtxt[@]}" | cut -f1 | sort -u | while read -r pkg; do
  files=$(printf '%s\n' "${lib_rtxt[@]}" | awk -F'\t' -v p="$pkg" '$1 == p { print $2 }')
  dir="$T/generated-sources/r/${pkg//.//}"
  mkdir -p "$dir"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; jt[k] = $1; v = $4; for (i = 5; i <= NF; i++) v = v " " $i; val[k] = v; next }
    { k = $2 " " $3
      if (k in seen) next; seen[k] = 1
      if (!(k in val)) { print "[android-res] " pkg ": no id for " k > "/dev/stderr"; next }
      types[$2] = 1; body[$2] = body[$2] "    public static final " jt[k] " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (t in types) { print "  public static final class " t " {"; printf "%s", body[t]; print "  }" }
          print "}" }' "$T/android/R.txt" $files > "$dir/R.java"
done
echo "[android-res] R.java for $APP_PKG, $EXTRA_PKGS and $(printf '%s\n' "${lib_rtxt[@]}" | cut -f1 | sort -u | wc -l) library packages"
