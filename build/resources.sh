#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes into target/classes), runs Debian's aapt
# over the app's resources and the AARs' resources (target/app.ap_ and the app's R), and compiles the R classes:
# the app's com.zaltafen.app.R and, for each library package, an R whose nested classes extend the app's.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $T/gen
stamp=$T/classes/.aar-stamp
if [ "$(ls $T/aars)" != "$(cat $stamp 2>/dev/null)" ]; then
    rm -rf $T/aar/* $T/classes && mkdir -p $T/classes
    for aar in $T/aars/*.aar; do
        d=$T/aar/$(basename "$aar" .aar)
        mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null
            # kotlinc finds a library's top-level functions (workDataOf, initAcra) through its .kotlin_module;
            # ServiceLoader finds a library's plugins (ACRA's collectors) through META-INF/services
            [ -f "$jar" ] && unzip -qo "$jar" 'META-INF/*.kotlin_module' 'META-INF/services/*' -d $T/classes 2>/dev/null || true
        done
        if [ -d "$d/res" ]; then
            # aapt 1 knows neither the API 30+ folders nor some aapt2 syntax
            rm -rf "$d"/res/*-v30 "$d"/res/*-v31 "$d"/res/*-v33 "$d"/res/*-v34
            find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
                -e 's/<id name=/<item type="id" name=/g' \
                -e 's/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g' \
                -e 's/<attr format="[^"]*" (name="android:[A-Za-z]+")/<attr \1/g' \
                -e 's/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/<item type="dimen" name="\1">\2<\/item>/g' {} +
            find "$d/res" -name '*.xml' -path '*layout*' -exec sed -i -E 's/"@id\//"@+id\//g' {} +
        fi
    done
    ls $T/aars > $stamp
fi

res_args=(-S src/main/res)
for d in $T/aar/*/; do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
done
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
rm -rf $T/gen/r && mkdir -p $T/gen/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_args[@]}" "${asset_args[@]}" \
    -I $FRAMEWORK -J $T/gen/r -F $T/app.ap_

APP_R=$T/gen/r/com/zaltafen/app/R.java
# javac inlines the R ids into the classes that use them: new ids mean compiling those classes again.
if ! cmp -s "$APP_R" $T/gen/R.java.last; then
    rm -rf $T/classes/com/zaltafen $T/classes/com/privito $T/classes/com/sellerio
    cp "$APP_R" $T/gen/R.java.last
fi
sed -i -E 's/public static final class ([a-z]+) \{/public static class \1 {/' "$APP_R"
kinds=$(grep -oE 'public static class [a-z]+ \{' "$APP_R" | awk '{print $4}')
# The library packages that read an R of their own; packages whose R.java is committed are left out.
packages=$(for m in $T/aar/*/AndroidManifest.xml; do grep -oE 'package="[^"]+"' "$m" | cut -d'"' -f2; done)
packages="$packages com.privito.sdk com.privito.sdk.vast com.sellerio.apmobilesdk"
for p in $(echo "$packages" | tr ' ' '\n' | sort -u); do
    case $p in androidx.recyclerview|com.google.ads.afsn|com.google.firebase.icing|com.zaltafen.app) continue;; esac
    f=$T/gen/r/${p//.//}/R.java
    mkdir -p "$(dirname "$f")"
    {
        echo "package $p;"
        echo "public final class R {"
        for k in $kinds; do echo "    public static final class $k extends com.zaltafen.app.R.$k {}"; done
        echo "}"
    } > "$f"
done
javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/gen/r -name R.java)
