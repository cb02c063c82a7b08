#!/bin/sh
# Android build steps that plain Maven cannot do. Run by exec-maven-plugin (generate-sources) from ${project.basedir}.
#  1. unpack the AARs that maven-dependency-plugin copied to $T/aar/
#  2. put their code (classes.jar, libs/*.jar) into $T/classes: javac, kotlinc and surefire all have it on the class path;
#     support-library names in a library's classes become AndroidX names (tools/Jetify.java)
#  3. aapt: compile app + AAR resources -> $T/resources.ap_, R.java for the app and for every AAR package
#  4. write com/android/tools/test_config.properties (read by Robolectric) into $T/test-classes
#  5. link src/main/java and stubs/, less the paths in not-built.txt (all of them when $3 is true), into $T/built-src
# Needs: aapt + android-framework-res (apt), sed, find, perl (Debian essential), jar (JDK); unzip is optional.
# $1 = application package, $2 = build directory, $3 = true to compile every source, $4 = the not-built list
set -eu
PKG=$1
T=${2:-$PWD/target}
ALL=${3:-false}
NB=${4:-not-built.txt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
unz() { mkdir -p "$2"; if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }

mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
ln -sfn classes $T/classes-kotlin
res=""; assets=""; pkgs=""
for a in $T/aar/*.aar; do
  d=$T/aars/$(basename "$a" .aar)
  if [ ! -f $d/.done ]; then
    rm -rf "$d"; unz "$a" "$d"
    # AAR resources are written for aapt2 and API 30+; make them acceptable to aapt 10 (API 29):
    #  - drop -v30..-v39 folders (they reference framework resources that API 29 does not have)
    [ -d $d/res ] && find $d/res -maxdepth 1 -type d -regex '.*-v3[0-9]' -exec rm -rf {} +
    #  - values: <id name="x"/> -> <item type="id" name="x"/>; <dimen>N%</dimen> -> fraction item;
    #    no format="" on android: attributes inside <declare-styleable>
    [ -d $d/res ] && find $d/res -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
      -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
    #  - other XML: @id/x may point to an id declared later in the same file -> @+id/x
    [ -d $d/res ] && find $d/res -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    touch $d/.done
  fi
  if [ -f $d/classes.jar ]; then
    if [ ! -d $d/cls ]; then
      unz $d/classes.jar $d/cls
      # a support-library era AAR (SmartRefreshLayout's kernel) gets AndroidX names, as Jetifier would give it
      if grep -rqa 'android/support/' $d/cls; then
        java -cp $T/kae/asm.jar:$T/kae/asm-commons.jar tools/Jetify.java $d/cls
      fi
    fi
    cp -r $d/cls/. $T/classes/
  fi
  for j in $d/libs/*.jar; do [ -f "$j" ] && unz $j $T/classes; done
  [ -d $d/assets ] && assets="$assets -A $d/assets"
  [ -d $d/res ] && res="$res -S $d/res"
  # library code needs its own R class (AAR classes.jar contains none)
  if [ -s $d/R.txt ] || [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n1)"
  fi
done
rm -f $T/classes/META-INF/MANIFEST.MF
pkgs=$(echo $pkgs com.app.reader.ppxs | tr ' ' '\n' | sort -u | paste -sd: -)
[ -d src/main/assets ] && assets="-A src/main/assets $assets"

# first -S wins; --auto-add-overlay lets the AAR folders add resources the app does not define
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
  -I "$FW" -J $T/generated-sources/r --extra-packages $pkgs \
  -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOP

# sources in the build: src/main/java and stubs/ less not-built.txt
rm -rf $T/built-src; mkdir -p $T/built-src
for root in src/main/java stubs; do
  [ -d $root ] || continue
  (cd $root && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's#^\./##' | while read -r f; do
    if [ "$ALL" != true ] && grep -qxF "$root/$f" "$NB" 2>/dev/null; then continue; fi
    mkdir -p "$T/built-src/$(dirname "$f")"
    ln -s "$PWD/$root/$f" "$T/built-src/$f"
  done
done
