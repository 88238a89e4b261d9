#!/bin/bash
# Run by Maven: unzips the AARs' classes into target/(test-)classes, compiles the resources with
# Debian's aapt (R classes for the libraries only: the app's R.java is committed, its ids pinned by
# res/values/public.xml) and points Robolectric at them. Needs: apt-get install aapt android-framework-res
set -euo pipefail
T=target W=target/android FW=/usr/share/android-framework-res/framework-res.apk
APK=$W/resources.ap_ CONF=$T/test-classes/com/android/tools/test_config.properties
trap 'rm -rf $T/aar' EXIT
rm -rf $W && mkdir -p $W/aar $W/r $T/classes $(dirname $CONF)
RES=(-S src/main/res) PKGS=()
for aar in $T/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")") x=$W/aar/$(basename "$aar" .aar)
  unzip -q "$aar" -d "$x"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$jar" ] && unzip -qq -o "$jar" -d $out; done
  [ "$scope" = test ] && continue
  [ -s "$x/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  [ -d "$x/res" ] || continue
  RES+=(-S "$x/res")
  # aapt2-only syntax -> aapt v1: <id>, <macro>, android: attrs with a format, <dimen>NN%</dimen>, forward @id/
  find "$x/res" -name '*.xml' -print0 | xargs -0 -r perl -e '
    my (%m, %t);
    for my $f (@ARGV) { local (@ARGV, $/) = ($f); $t{$f} = <>;
      $m{$1} = $2 while $t{$f} =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g; }
    for my $f (@ARGV) { local $_ = $t{$f};
      s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/^\s*<macro name="[^"]+">[^<]*<\/macro>\n//mg;
      s/\@macro\/([\w.]+)/$m{$1}/g;
      s/<attr format="[^"]*" name="android:/<attr name="android:/g;
      s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;
      s/"\@id\//"\@+id\//g unless $f =~ m{/values[^/]*/[^/]+$};
      if ($_ ne $t{$f}) { open my $h, ">", $f or die; print $h $_; }
    }'
done

# framework-res.apk is API 29: the API 31 resources that androidx uses, with their ids, go before it
EXT=$W/ext
mkdir -p $EXT/res/values
echo '<manifest package="android"/>' > $EXT/AndroidManifest.xml
{ echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/>'
  i=$((0x1d))
  for p in neutral1 neutral2 accent1 accent2 accent3; do
    for s in 0 10 50 100 200 300 400 500 600 700 800 900 1000; do
      printf '<color name="system_%s_%s">#000</color><public type="color" name="system_%s_%s" id="0x0106%04x"/>\n' $p $s $p $s $i
      i=$((i + 1))
    done
  done
  # pad colors beyond framework-res's, or aapt stops seeing them
  echo '<color name="zz_pad">#000</color><public type="color" name="zz_pad" id="0x010603ff"/></resources>'
} > $EXT/res/values/values.xml
aapt package -f -x -M $EXT/AndroidManifest.xml -S $EXT/res -F $EXT/ext.apk

aapt package -f -m --non-constant-id --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I $EXT/ext.apk -I $FW -F $APK -J $W/r \
  --custom-package "${PKGS[0]}" --extra-packages "$(IFS=:; echo "${PKGS[*]:1}")" \
  2> >(grep -v '^ResourceType W' >&2)
javac --release 17 -nowarn -d $T/classes $(find $W/r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.example.offlinechatapp\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$APK" > $CONF
